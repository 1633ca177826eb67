/*
 * Sets up the same single camera as TestDevice.addCameras(1), inline, but uses an xhdpi screen, so
 * the saved picture has twice the pixels of the mdpi tests. It asserts nothing: after one preview
 * frame and two draws it only writes the screenshot and prints the body, focal length, camera,
 * preview size and each frame mark's margins for a person to read.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app under Robolectric, playing the device's part: one back camera with a 60 degree
 * view angle, the camera permission granted, a landscape phone screen. Saves a picture of the
 * window to target/viewfinder.png and prints what the viewfinder shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The camera info must be registered before Camera.open(0) can return camera 0.
        ShadowCamera.addCameraInfo(0, back);
        Camera camera = Camera.open(0);
        // The view angle is set through the camera's parameters before it is released, so the app
        // can read it when it opens camera 0 itself.
        camera.getParameters().set("horizontal-view-angle", "60");
        camera.release();
        // The permission is granted before the activity is built, so start-up opens the camera
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An all-zero buffer of NV21 size for 640 x 480 drives the preview callback once.
        shadowOf(FullscreenActivity.preview.getCamera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();

        // the window gets focus, as on a phone; the wheel then places its pointer on the next frame
        View window = activity.getWindow().getDecorView();
        window.dispatchWindowFocusChanged(true);
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        shadowOf(Looper.getMainLooper()).idle();
        window.draw(new Canvas(picture));
        // The path is relative to the working directory.
        File png = new File("target/viewfinder.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        View preview = activity.findViewById(R.id.camera_preview);
        System.out.println("Camera body:    " + FullscreenActivity.theCameraBody.getCameraName()
                + " (sensor half width " + FullscreenActivity.theCameraBody.sensorHalfWidth + " mm)");
        System.out.println("Focal length:   " + activity.focalLength + " mm");
        System.out.println("Phone camera:   " + Global.globalCurrentCameraId + ", view angle "
                + FullscreenActivity.mOverlay.getHorViewAngle() + " degrees");
        System.out.println("Preview area:   " + preview.getWidth() + " x " + preview.getHeight() + " px");
        // The four corner marks' margins are where the frame is drawn.
        for (int id : new int[]{R.id.topLeftMark, R.id.topRightMark, R.id.bottomLeftMark, R.id.bottomRightMark}) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) activity.findViewById(id).getLayoutParams();
            System.out.println("Frame mark " + activity.getResources().getResourceEntryName(id)
                    + ": left " + p.leftMargin + ", top " + p.topMargin);
        }
        System.out.println("Screenshot:     " + png.getAbsolutePath());
    }
}
