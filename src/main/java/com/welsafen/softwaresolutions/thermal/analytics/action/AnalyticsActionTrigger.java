/*
 * String constants naming user actions and app events for analytics; each value is sent as
 * written, so changing one changes the recorded event name and breaks continuity with earlier
 * data.
 */
package com.welsafen.softwaresolutions.thermal.analytics.action;

public class AnalyticsActionTrigger {

    /**
     * Most values follow a Subject-Verb pattern ending in Tap or Click; both endings appear, so
     * match the existing value rather than the constant name when adding similar events.
     */
    public static final String APP_FIRST_OPEN = "App-FirstOpened";
    public static final String NOTIFICATION_CLICK = "Notification-Click";
    public static final String SEND_FFEDBACK_CLICK = "SendFeedback-Tap";
    public static final String RATE_AND_REVIEW_CLICK = "RateAndReview-Tap";
    public static final String NO_THANKS_CLICK = "NoThanks-Click";
    public static final String REMIND_ME_LATER_CLICK = "RemindMeLater-Click";
    public static final String REGISTER_CLICK = "Register-Click";
    public static final String RELATED_APP_CLICK = "RelatedApp-Tap";
    public static final String RELATED_APP_INSTALL_CLICK = "RelatedApp-Install-Tap";
    public static final String RELATED_APP_CANCEL_CLICK = "RelatedApp-Cancel-Tap";
    public static final String RELATED_APP_OPEN_CLICK = "RelatedApp-Open-Tap";
    public static final String RELATED_APP_REGISTER_PRODUCT_CLICK = "RelatedApp-RegisterProduct-Tap";
    public static final String RELATED_APP_VIEW_PRODUCT_DETAILS_CLICK = "RelatedApp-ViewProductDetails-Tap";

    /**
     * Constants from here on cover the thermal camera and project screens, while the group above
     * covers first launch, notifications, feedback, rating and related apps.
     */
    public static final String BACK_TAP = "Back-Tap";
    public static final String CAMERA_CONNECTED = "Camera-Connected";
    public static final String CAMERA_DISCONNECTED = "Camera-Disconnected";
    public static final String COLOR_PALETTE_TAP = "ChangePalette-Tap";
    public static final String UNIT_OF_MEASURE_TAP = "UnitOfMeasure-Tap";
    public static final String CLEAR_TAP = "Clear-Tap";
    public static final String SAVE_TAP = "Save-Tap";
    public static final String REDO_TAP = "Redo-Tap";
    public static final String UNDO_TAP = "Undo-Tap";
    public static final String SHARE_TAP = "Share-Tap";
    public static final String DELETE_TAP = "Delete-Tap";
    public static final String IMPORT_TAP = "Import-Tap";
    public static final String NEW_PROJECT_TAP = "NewProject-Tap";
    public static final String EDIT_NAME_TAP = "EditName-Tap";
    public static final String DELETE_SPOT_TAP = "DeleteSpot-Tap";
    public static final String DELETE_AREA_TAP = "DeleteArea-Tap";
    /**
     * Constant names and values do not always match in wording, as here and at EMAIL_TAP, so
     * search by value when tracing an event in collected data.
     */
    public static final String ADD_NOTE_ON_SPOT = "AddSpotNotes";
    public static final String EMAIL_TAP = "SendEmail-Tap";
    public static final String SHOW_VISUAL_IMAGE_TAP = "ShowVisualImage-Tap";
    public static final String PROJECT_TAP = "Project-Tap";
    public static final String MOVE_TO_PROJECT_TAP = "MoveToProject-Tap";
    public static final String SAVE_TO_PHOTO_LIBRARY = "SaveToPhotoLibrary-Tap";
    public static final String EXCEDEED_MAX_EMAIL_ATTACHMENT_SIZE = "EmailAttachmentMaxSizeExceeded";
}
