/*
 * Dagger factory for ThumbnailBuilder. Each get() call takes a context, a units manager and a
 * prefs manager from its three providers and constructs a new builder, so nothing is cached here.
 * create() is a static shorthand for the constructor.
 */
package com.welsafen.softwaresolutions.thermal.view.builders;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThumbnailBuilder_Factory implements Factory<ThumbnailBuilder>
{
	private final Provider<Context> contextProvider;
	private final Provider<MeasurementUnitsManager> unitsManagerProvider;
	private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

	public ThumbnailBuilder_Factory(
			Provider<Context> contextProvider,
			Provider<MeasurementUnitsManager> unitsManagerProvider,
			Provider<SharedPrefsManager> sharedPrefsManagerProvider)
	{
		this.contextProvider = contextProvider;
		this.unitsManagerProvider = unitsManagerProvider;
		this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
	}

	@Override
	public ThumbnailBuilder get()
	{
		// The providers are queried on every call, so their own scoping decides whether
		// dependencies are shared between builders.
		return new ThumbnailBuilder(contextProvider.get(), unitsManagerProvider.get(),
				sharedPrefsManagerProvider.get());
	}

	public static ThumbnailBuilder_Factory create(Provider<Context> contextProvider,
			Provider<MeasurementUnitsManager> unitsManagerProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider)
	{
		return new ThumbnailBuilder_Factory(contextProvider, unitsManagerProvider, sharedPrefsManagerProvider);
	}
}
