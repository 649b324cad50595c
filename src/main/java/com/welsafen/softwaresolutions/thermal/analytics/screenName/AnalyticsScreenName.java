/*
 * Gathers the screen names reported to analytics as public static final Strings, one per app
 * screen such as the project lists, image import, image editing, analysis and settings; callers
 * reference them directly without an instance.
 */
package com.welsafen.softwaresolutions.thermal.analytics.screenName;

public class AnalyticsScreenName
{
    public static final String CHOOSE_PROJECT = "Choose Project";
    public static final String PROJECTS = "Projects";
    public static final String PROJECT = "Project";
    public static final String NEW_PROJECT = "New Project";
    public static final String MOVE_IMAGES_TO = "Move Images To";
    public static final String IMPORT_IMAGES_FROM_CAMERA = "Import Images From Camera";
    public static final String EDIT_PROJECT = "Edit Project";
    public static final String EDIT_IMAGE = "Edit Image";
    public static final String IMAGE_ANALYSIS = "Analyze Image";
    public static final String SETTINGS = "Settings";
}
