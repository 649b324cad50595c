/*
 * Fills the context field of a MeasurementLabel.Builder from a Provider of Context, taking one
 * value from the provider on each injectMembers call.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeasurementLabel_Builder_MembersInjector implements MembersInjector<MeasurementLabel.Builder> {

    private final Provider<Context> contextProvider;

    public MeasurementLabel_Builder_MembersInjector(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;

    }

    public static MembersInjector<MeasurementLabel.Builder> create(Provider<Context> contextProvider) {
        return new MeasurementLabel_Builder_MembersInjector(contextProvider);
    }

    @Override
    public void injectMembers(MeasurementLabel.Builder instance) {
        injectMContext(instance, contextProvider.get());

    }

    /**
     * Assigns the package-private field directly, which works because this class is in the same
     * package as the Builder.
     */
    public static void injectMContext(MeasurementLabel.Builder instance, Context context) {
        instance.context = context;
    }

}
