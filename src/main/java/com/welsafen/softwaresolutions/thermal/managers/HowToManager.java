/*
 * Loads the how-to entries for three help sections (drawing, overlay and sketchbooks) from JSON
 * string resources chosen by the current measurement unit. Each getter reads both the imperial and
 * the metric string and picks one by the unit from SharedPrefsManager. It parses that string
 * through HowToSourceProvider and caches the resulting list in a field. All three getters follow
 * this pattern; only the resource ids and the cache field differ.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.utils.BaseSourceProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HowToManager {
    Context context;
    MeasurementUnitsManager measurementUnitsManager;
    SharedPrefsManager sharedPrefsManager;

    /**
     * Caches that stay null until the matching getter first runs; after that the stored list is
     * returned as is, so a later unit change does not reload it.
     */
    List<HowToItem> sketchbooksItems;
    List<HowToItem> overlayItems;
    List<HowToItem> drawingItems;

    @Inject
    public HowToManager(Context context, MeasurementUnitsManager measurementUnitsManager, SharedPrefsManager sharedPrefsManager) {
        this.context = context;
        this.measurementUnitsManager = measurementUnitsManager;
        this.sharedPrefsManager = sharedPrefsManager;
    }

    public List<HowToItem> getDrawingItems() {
        if (drawingItems == null) {
            String json = context.getResources().getString(R.string.how_to_drawing_imperial);
            String metricJson = context.getResources().getString(R.string.how_to_drawing_metric);
            // inches and feet keep the imperial JSON, meters switches to the metric one, and any
            // other unit passes null to the provider.
            switch (sharedPrefsManager.getCurrentMeasurementUnit()) {
                case inches:
                case feet:
                    break;
                case meters:
                    json = metricJson;
                    break;
                default:
                    json = null;
                    break;
            }
            // A new list is filled from the provider's getAll and stored; every later call returns
            // this same list object.
            drawingItems = new ArrayList<>();
            drawingItems.addAll(new HowToSourceProvider(context, json).getAll());
        }

        return drawingItems;
    }

    public List<HowToItem> getOverlayItems() {
        if (overlayItems == null) {
            String json = context.getResources().getString(R.string.how_to_overlay_imperial);
            String metricJson = context.getResources().getString(R.string.how_to_overlay_metric);

            // Same unit choice as in getDrawingItems, applied to the overlay resources.
            switch (sharedPrefsManager.getCurrentMeasurementUnit()) {
                case inches:
                case feet:
                    break;
                case meters:
                    json = metricJson;
                    break;
                default:
                    json = null;
                    break;
            }
            overlayItems = new ArrayList<>();
            overlayItems.addAll(new HowToSourceProvider(context, json).getAll());
        }

        return overlayItems;
    }

    public List<HowToItem> getSketchbooksItems() {
        if (sketchbooksItems == null) {
            String json = context.getResources().getString(R.string.how_to_sketchbooks_imperial);
            String metricJson = context.getResources().getString(R.string.how_to_sketchbooks_metric);

            // Same unit choice as in getDrawingItems, applied to the sketchbooks resources.
            switch (sharedPrefsManager.getCurrentMeasurementUnit()) {
                case inches:
                case feet:
                    break;
                case meters:
                    json = metricJson;
                    break;
                default:
                    json = null;
                    break;
            }

            sketchbooksItems = new ArrayList<>();
            sketchbooksItems.addAll(new HowToSourceProvider(context, json).getAll());
        }

        return sketchbooksItems;
    }

    /**
     * Parses the given JSON into HowToItem objects through BaseSourceProvider, using a type
     * reference bound to this manager instance.
     */
    class HowToSourceProvider extends BaseSourceProvider<HowToItem> {
        public HowToSourceProvider(Context context, String json) {
            super(context, json, new HowToItemListTypeReference(HowToManager.this));
        }
    }

    /**
     * Holder for one how-to entry as read from the JSON: a title, a description, drawable names as
     * strings and a drawing flag. It implements Serializable, so any field added here must be
     * serializable too.
     */
    public static class HowToItem implements Serializable {
        private String title;
        private String description;
        private List<String> drawables;
        private boolean drawing;


        public String getDescription() {
            return description;
        }

        public List<String> getDrawables() {
            return drawables;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDrawing() {
            return drawing;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDrawables(List<String> drawables) {
            this.drawables = drawables;
        }

        public void setDrawing(boolean drawing) {
            this.drawing = drawing;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
