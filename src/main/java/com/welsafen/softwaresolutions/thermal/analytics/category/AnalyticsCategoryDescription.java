/*
 * String constants for analytics event categories, written as readable phrases with spaces; the
 * values are reported as they stand, so editing one splits that category in collected data.
 */
package com.welsafen.softwaresolutions.thermal.analytics.category;

public class AnalyticsCategoryDescription {
    /**
     * ANALYZE_IMAGE matches AnalyticsActionLocation.ANALYZE_IMAGE letter for letter, so the same
     * string can appear as both a category and a location.
     */
    public static final String ANALYZE_IMAGE = "Analyze Image";
    public static final String SAVE_IMAGE = "Save Image";
    public static final String REGISTER_PRODUCT = "Register Product";
    public static final String SEND_FEEDBACK = "Send Feedback";
    public static final String RATE_APP = "Rate App";
    public static final String RELATED_APP = "Related App";
    /**
     * These two share wording with AnalyticsActionTrigger's CAMERA_CONNECTED and
     * CAMERA_DISCONNECTED but use spaces instead of hyphens, so category and action strings are
     * not interchangeable.
     */
    public static final String CAMERA_CONNECTED = "Camera Connected";
    public static final String CAMERA_DISCONNECTED = "Camera Disconnected";
    public static final String CHANGE_UNIT_OF_MEASURE = "Change Unit Of Measure";
    public static final String CREATE_PROJECT = "Create Project";
    public static final String DATA_SUMMARY = "Data Summary";
    public static final String DELETE_IMAGES = "Delete Images";
    public static final String DELETE_IMAGES_FROM_CAMERA = "Delete Images From Camera";
    public static final String DELETE_PROJECT = "Delete Project";
    public static final String DENY_PRODUCT_REGISTRATION = "Deny Product Registration";
    public static final String DOWNLOAD_APP = "Download App";
    public static final String EDIT_PROJECT_NAME = "Edit Project Name";
    public static final String IMPORT_IMAGES = "Import Images";
    public static final String OPEN_PRODUCT_REGISTRATION_NOTIFICATION = "Open Product Registration Notification";
    public static final String ORGANIZE_IMAGES = "Organize Images";
    public static final String SAVE_PROJECT = "Save Project";
    public static final String SCHEDULE_NOTIFICATION_TO_REGISTER_PRODUCT = "Schedule Notification To Register Product";
    public static final String SHARE_IMAGES = "Share Images";
    public static final String SHARE_PROJECT = "Share Project";
    public static final String VIEW_PDP = "View PDP";
}
