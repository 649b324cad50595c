/*
 * Holds the string keys and fixed values used as analytics labels: a product name, keys for
 * camera, image, project, area and spot counts, spot flags, palette and unit settings, and the two
 * temperature unit values. Every member is a public static final String, so callers read them
 * directly without making an instance.
 */
package com.welsafen.softwaresolutions.thermal.analytics.label;

public class AnalyticsLabelConstants {

    public static final String PRODUCT_NAME = "Thermal Imagers";

    public static final String CAMERA_MODEL = "CameraModel";
    public static final String IMAGES = "Images";
    public static final String PROJECT_IMAGES_MAX = "ProjectImagesMax";
    public static final String PROJECT_IMAGES_AVG = "ProjectImagesAvg";
    public static final String PROJECTS = "Projects";
    public static final String AREAS = "Areas";
    public static final String SPOTS = "Spots";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String COLD_SPOT_ACTIVE = "ColdSpotActive";
    public static final String HOT_SPOT_ACTIVE = "HotSpotActive";



    public static final String PALETTE = "Palette";
    public static final String CELSIUS = "Celsius";
    public static final String FAHRENHEIT = "Fahrenheit";

    public static final String UNIT_OF_MEASURE = "UnitOfMeasure";
    public static final String CAMERA_CONNECTED = "CameraConnected";
    public static final String IS_SAMPLE = "IsSample";
}
