/*
 * Fixed integer sizes for laying out a shared thermal image: image width and height, padding,
 * palette height and stroke, separator stroke and header height.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

public class ThermalImageShareDimensions {

    public static final int THERMAL_IMAGE_PADDING_TOP_BOTTOM = 0;
    public static final int THERMAL_IMAGE_WIDTH = 960;
    public static final int THERMAL_IMAGE_HEIGHT = 720;
    public static final int COLOR_PALETTE_HEIGHT = 20;
    public static final int COLOR_PALETTE_BLACK_LINE_STROKE = 2;
    public static final int RED_LINE_SEPARATOR_STROKE = 2;
    public static final int TOP_HEADER_HEIGHT = 200;

}
