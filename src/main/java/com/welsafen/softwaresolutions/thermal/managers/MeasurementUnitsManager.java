/*
 * Converts lengths between meters, feet and inches, and maps pixel distances on a sketch to
 * measurements through a scale: unitValue units span pixelsForUnit pixels. changeUnit converts
 * unitValue into the new unit, and zoom rescales pixelsForUnit. The sketch-update methods convert
 * stored sketches into a new unit and also overwrite this manager's scale as they go. Because the
 * class is a singleton, that scale is shared by every caller.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeasurementUnitsManager {
    public enum Unit {
        meters,
        feet,
        inches
    }

    private final float metersPerFoot = 0.3048f;
    private final float feetPerMeter = 3.28084f;

    private final float inchesPerMeter = 39.37008f;
    private final float metersPerInch = 0.0254f;

    private final float feetPerInch = 0.083333336f;
    private final float inchesPerFoot = 12.0f;

    private float sketchWidthInPixels;
    /**
     * -1 marks the scale as unset. Until setPixelsForUnit runs, pixel conversions give negative
     * results.
     */
    private float pixelsForUnit = -1;
    private float unitValue = 1; // value in Unit units
    private Unit currentUnit;

    @Inject
    public MeasurementUnitsManager() {
        currentUnit = Unit.meters;
    }

    /**
     * Only unitValue is converted and pixelsForUnit is kept. For example, 1 meter becomes 3.28084
     * feet, so the same pixel span now reads in feet.
     */
    public void changeUnit(Unit to) {
        unitValue = convertValue(unitValue, currentUnit, to);
        currentUnit = to;
    }

    public float convertValue(float value, Unit from, Unit to) {
        if (from == to)
            return value;

        // When from differs from to, each of the six enum pairs reaches a return here.
        switch (from) {
            case meters:
                switch (to) {
                    case inches: return value * inchesPerMeter;
                    case feet: return value * feetPerMeter;
                }
                break;
            case feet:
                switch (to) {
                    case meters: return value * metersPerFoot;
                    case inches: return value * inchesPerFoot;
                }
                break;
            case inches:
                switch (to) {
                    case meters: return value * metersPerInch;
                    case feet: return value * feetPerInch;
                }
        }

        // it should not come here
        return Float.NaN;
    }


    public float convertValue(float value, Unit to) {
        return convertValue(value, currentUnit, to);
    }

    /**
     * For example, with unitValue 2 and pixelsForUnit 100, 250 pixels give 250*2/100 = 5 units.
     */
    public float fromPixelsToMeasurement(float pixels) {
        return pixels * unitValue / pixelsForUnit;
    }

    public float fromMeasurementToPixels(float measurement) {
        return measurement * pixelsForUnit / unitValue;
    }

    /**
     * The given unit value is converted to toUnit before scaling. For example, 1 meter per 100 px
     * and 50 px in feet give 50*3.28084/100 ≈ 1.64.
     */
    public float fromPixelsToMeasurement(float pixels,
                                         float pixelsForUnit,
                                         float unitValue, Unit unit, Unit toUnit) {
        return pixels * convertValue(unitValue, unit, toUnit) / pixelsForUnit;
    }

    public float getPixelsForUnit() {
        return pixelsForUnit;
    }

    /**
     * Any unrecognised string falls back to meters, while a null string throws
     * NullPointerException in the switch.
     */
    public Unit getUnit(String unitString) {
        switch (unitString) {
            case "m":
                return Unit.meters;
            case "in":
                return Unit.inches;
            case "ft":
                return Unit.feet;
            default:
                return Unit.meters;
        }
    }

    public static String getStringifyUnit(Unit unit) {
        switch (unit) {
            case meters:
                return "m";
            case feet:
                return "ft";
            case inches:
                return "in";
            default:
                return null;
        }
    }

    public Unit getCurrentUnit() {
        return currentUnit;
    }

    /**
     * The factor is 1/1728 (12*12*12 cubic inches per cubic foot).
     */
    public static float getCubicFeetFromCubicInch(float cubicInches) {
        return cubicInches * 0.000578703703703704f;
    }

    /**
     * The factor is 1/144 square inches per square foot.
     */
    public static float getSquareFeetFromSquareInch(float squareInches) {
        return squareInches * 0.00694444444444444f;
    }

    public float getUnitValue() {
        return unitValue;
    }

    public float getConversionRatio() {
        return unitValue / pixelsForUnit;
    }

    /**
     * Inches get an empty suffix, and getCubicUnitMail below does the same.
     */
    public String getSquareUnitMail(Unit unit) {
        switch (unit) {
            case meters:
                return "m2";
            case feet:
                return "ft2";
            default:
                return "";
        }
    }

    public String getCubicUnitMail(Unit unit) {
        switch (unit) {
            case meters:
                return "m3";
            case feet:
                return "ft3";
            default:
                return "";
        }
    }

    /**
     * Every unit other than meters, inches included, gets the feet default.
     */
    public float getDefaultValue(Unit unit) {
        return unit == Unit.meters ? 15f : 50f;
    }

    public float getDefaultMinValue(Unit unit) {
        return unit == Unit.meters ? 1f : 3f;
    }


    /**
     * currentValue is the sketch width in units. For example, unitValue 1, a width of 1000 px and
     * pixelsForUnit 500 give 2 m, which is not below 1, so zoom is allowed. Zooming out is never
     * blocked.
     */
    public boolean isZoomExceeded(boolean zoomIn, Unit unit) {
        float currentValue = unitValue * sketchWidthInPixels / pixelsForUnit;

        return (currentValue < getDefaultMinValue(unit)) && zoomIn;
    }

    /**
     * A factor above 1 raises pixels per unit, so the same pixel span reads as a smaller
     * measurement.
     */
    public void zoom(float zoomFactor) {
        pixelsForUnit *= zoomFactor;
    }

    public void setPixelsForUnit(float pixelsForUnit) {
        this.pixelsForUnit = pixelsForUnit;
    }

    public void setUnitValue(float unitValue) {
        this.unitValue = unitValue;
    }

    public void setSketchWidthInPixels(float width) {
        this.sketchWidthInPixels = width;
    }

    /**
     * The update method always returns the sketch it was given, so the result holds every input
     * sketch. Those sketches are changed in place.
     */
    public List<Sketch> updateSketchMeasurementsIfUnitChanged(List<Sketch> sketches, final Unit unit) {
        List<Sketch> updated = new ArrayList<>();
        for (Sketch sketch : sketches) {
            Sketch updatedSketch = updateSketchMeasurementIfUnitIsDifferentThan(sketch, unit);
            if (updatedSketch != null) {
                updated.add(updatedSketch);
            }
        }
        return updated;
    }

    public Sketch updateSketchMeasurementIfUnitIsDifferentThan(Sketch sketch, final Unit newUnit) {
        // Nothing changes when the units already match or the shape has no lines. The stored unit
        // string is then also left as it was.
        if (newUnit != getUnit(sketch.getMeasurementUnit())) {
            SketchShape shape = sketch.getShape();
            if (shape.getLines().size() > 0) {
                float newSketchUnitValue = sketch.getUnit();
                Unit oldUnit = getUnit(sketch.getMeasurementUnit());
                newSketchUnitValue = convertValue(newSketchUnitValue, oldUnit, newUnit);
                //set unit value and conversion ratio for unit change
                setUnitValue(newSketchUnitValue);
                // The manager keeps the scale of the last sketch converted.
                setPixelsForUnit(sketch.getPpu());

                for (int i = 0; i < shape.getLines().size(); i++) {
                    SketchLine line = shape.getLines().get(i);
                    // Measurements of zero or less are left unconverted, and the same holds for
                    // the height below.
                    if (line.getMeasurement() > 0) {
                        line.setMeasurement(convertValue(line.getMeasurement(), oldUnit, newUnit));
                    }
                }
                if (shape.getHeight() > 0) {
                    shape.setHeight(convertValue(shape.getHeight(), oldUnit, newUnit));
                }

                sketch.setUnit(newSketchUnitValue);
                sketch.setMeasurementUnit(getStringifyUnit(newUnit));
            }
        }
        return sketch;
    }


}
