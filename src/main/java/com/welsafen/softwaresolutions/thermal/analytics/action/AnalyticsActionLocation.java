/*
 * String names of app screens and areas used as location values in analytics events; each string
 * is what gets reported, so editing one renames that location in collected data.
 */
package com.welsafen.softwaresolutions.thermal.analytics.action;

public class AnalyticsActionLocation {

    public static final String PROJECT = "Project";
    public static final String PROJECTS = "Projects";
    public static final String WELSAFEN_THERMAL = "WELSAFEN Thermal";

    public static final String NOTIFICATIONS = "Notifications";
    public static final String PRODUCT_REGISTRATION_INVITATION_POP_UP = "Product Registration Invitation Pop-Up";
    public static final String SETTINGS = "Settings";
    public static final String ANALYZE_IMAGE = "Analyze Image";
    public static final String CHOOSE_PROJECT = "Choose Project";
    public static final String EDIT_PROJECT = "Edit Project";
    public static final String IMPORT = "Import";

}
