/*
 * Process-wide static flags and constants shared between activities: user preferences, image
 * saving options, request codes, preview size text and the current camera id. The mutable fields
 * have no synchronization and keep their values only while the process lives.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class Global {
    public static final boolean globalLUTdebugging = false;
    public static boolean should_auto_rotate;

    public Global() {
    }

    // services
    public static boolean global_pref_location_service_on;

    // preferences
    public static boolean global_pref_prompt_when_editing = true;
    public static boolean global_pref_long_click_edit_sticky = true;
    public static boolean global_pref_sticky_strength_harder_on = true;
    public static boolean global_pref_package_manager_longclick_on;
    public static boolean global_pref_change_camera_icon_onscreen;
    public static boolean global_pref_haptic_feedback=true;


    // test activity preferences
    public static boolean test_pref_premium_activated;

    // IAB success purchase flag
    public static final int IAB_PURCHASE_ACTION = 1001;

    //activity control statuses
    public final static int SETTINGS_ACTIVITY = 1;
    /**
     * Request code distinct from SETTINGS_ACTIVITY, so results from the two activities can be told
     * apart.
     */
    public final static int CALIBRATED_ANGLE_ACTION = 2;

    /**
     * Static, so every reader sees the last id written by any class.
     */
    public static int globalCurrentCameraId;

    // camera preview sizes
    public static StringBuffer globalPreviewSizes = new StringBuffer();

    /**
     * Image saving options. Metadata and bright guides default to true, and the others default to
     * false.
     */
    public static boolean use_png_format;
    public static boolean crop_images_to_frame_guide;
    public static boolean include_meta_data = true;
    public static boolean keep_images_small;
    public static boolean keep_guides_bright=true;
}
