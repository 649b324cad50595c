package com.welsafen.softwaresolutions.thermal.managers.helpers;

import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

public class VectorMath {

    /**
     * Scales referenceLine's measurement by length ratio, e.g. measurement 10 at length 50 with
     * virtualLine length 25 gives 5. Returns NaN for a null referenceLine.
     */
    public static float calculateVirtualMeasurement(SketchLine virtualLine, SketchLine referenceLine) {
        float finalMeasurement = Float.NaN;

        if (referenceLine != null) {
            float virtualDistance = GeometryTools.lineDistance(virtualLine);
            float originalDistance = GeometryTools.lineDistance(referenceLine);
            float originalMeasurement = referenceLine.getMeasurement();
            finalMeasurement = (originalMeasurement * virtualDistance) / originalDistance;
        }

        return finalMeasurement;
    }
}
