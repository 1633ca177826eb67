package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Plays the device's part for the tests: cameras with a view angle, the camera permission. */
class TestDevice {

    /** Adds back cameras 0 .. count-1, camera i with a view angle of 60 + 10 i degrees. */
    static void addCameras(int count) {
        // Each camera is opened and released only to set its view-angle parameter.
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(i, info);
            Camera camera = Camera.open(i);
            camera.getParameters().set("horizontal-view-angle", String.valueOf(60 + 10 * i));
            camera.release();
        }
        // Camera 0 is made current whatever the previous test chose.
        Global.globalCurrentCameraId = 0;
    }

    /** Starts the viewfinder with one camera and the camera permission, laid out. */
    static ActivityController<FullscreenActivity> start() {
        FullscreenActivity.theCameraBody = null; // the default body, as at a first start
        addCameras(1);
        // Granted before the build, so no permission request is made at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup runs create, start, resume and makes the window visible.
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        // Work the activity posts while starting finishes before the test looks.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row position of a list, as a finger would, and lets the app answer. */
    static void click(ListView list, int position) {
        // A fresh row view is passed, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static int rowColor(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label)).getCurrentTextColor();
    }

    /** The list that a toolbar button's menu dialog shows. */
    static ListView latestDialogList() {
        // The list is the first child of the dialog's content view; another dialog layout would
        // break this cast.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    static String snackbarText(FullscreenActivity a) {
        // Throws if no snackbar has been shown, since the view is then missing.
        TextView t = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t.getText().toString();
    }

    static ViewGroup.MarginLayoutParams margins(View v) {
        return (ViewGroup.MarginLayoutParams) v.getLayoutParams();
    }
}
