package com.welsafen.softwaresolutions.thermal.managers.helpers;

import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

public class VectorMath {

    /**
     * Scales virtualLine's measurement by length ratio, e.g. measurement 10 at length 50 with
     * magnitude length 25 gives 5. Returns NaN for a null virtualLine.
     */
    public static float calculateVirtualMeasurement(SketchLine magnitude, SketchLine virtualLine) {
        float finalMeasurement = Float.NaN;

        if (virtualLine != null) {
            float virtualDistance = GeometryTools.lineDistance(magnitude);
            float originalDistance = GeometryTools.lineDistance(virtualLine);
            float originalMeasurement = virtualLine.getMeasurement();
            finalMeasurement = (originalMeasurement * virtualDistance) / originalDistance;
        }

        return finalMeasurement;
    }
}
