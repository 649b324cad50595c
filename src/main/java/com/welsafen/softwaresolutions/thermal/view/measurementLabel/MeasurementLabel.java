/*
 * Holds a finished label in two forms: the Spanned text for display and the raw HTML it was parsed
 * from. It also provides the Builder that makes labels. Builder.with must come first, since it
 * creates the LabelConfig and has the context injected through the application component. The
 * setters then change that config, and build passes it to the generator the factory picks by unit.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

import android.content.Context;
import android.text.Spanned;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import javax.inject.Inject;

public class MeasurementLabel {
    private Spanned spannedString;
    private String htmlString;

    public MeasurementLabel(Spanned spannedString, String htmlString) {
        this.spannedString = spannedString;
        this.htmlString = htmlString;
    }

    public String getHtmlString() {
        return htmlString;
    }

    public Spanned getSpannedString() {
        return spannedString;
    }

    public static class Builder {

        /**
         * -1 means no index; generators add a "#n: " prefix only for values above it.
         */
        public static final int DEFAULT_INDEX = -1;

        @Inject
        Context context;

        LabelConfig config;

        /**
         * Creates the builder together with its config, so every setter below relies on this
         * having been called.
         */
        public static Builder with(float measurementValue, MeasurementUnitsManager.Unit measurementUnit) {
            Builder builder = new Builder();

            // Injection supplies the context that build hands to the generator for its resource
            // lookups.
            WelsafenSketchApplication.component().inject(builder);

            builder.config = new LabelConfig();
            builder.config.setMeasurementValue(measurementValue);
            builder.config.setMeasurementUnit(measurementUnit);

            return builder;
        }

        /**
         * Each call creates a fresh generator and label from the config as it stands, so the
         * builder can be adjusted and built again.
         */
        public MeasurementLabel build() {
            return LabelGeneratorFactory.getGenerator(context, this.config.getMeasurementUnit()).generate(this.config);
        }

        public Builder setIndex(int index) {
            this.config.setIndex(index);

            return this;
        }

        public Builder setNoDecimals(boolean noDecimals) {
            this.config.setNoDecimals(noDecimals);

            return this;
        }

        public Builder setWithCubicUnit(boolean withCubicUnit) {
            this.config.setWithCubicUnit(withCubicUnit);
            // Square and cubic are exclusive; turning cubic on clears square.
            if (withCubicUnit) {
                this.config.setWithSquareUnit(false);
            }

            return this;
        }

        public Builder setWithExtraDecimals(boolean withExtraDecimals) {
            this.config.setWithExtraDecimals(withExtraDecimals);

            return this;
        }

        public Builder setWithSquareUnit(boolean withSquareUnit) {
            this.config.setWithSquareUnit(withSquareUnit);
            // Turning square on clears cubic, so only one area or volume flag stays set.
            if (withSquareUnit) {
                this.config.setWithCubicUnit(false);
            }

            return this;
        }

    }
}
