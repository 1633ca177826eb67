package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.margins;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calderix.CaldeRix;

/**
 * At mdpi one dp is one pixel, so the 800 x 400 screen and every margin below are plain pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class ViewfinderTest {

    /**
     * Sony VENICE 2 8K (35.9 x 24.0 mm), 35 mm, focus 10 m, phone angle 60 degrees, preview
     * 632 x 400 px (800 less the 56 px toolbar and the 112 px wheel):
     * tan = 17.95 / (35 * 285.714 / 284.714) = 0.51106; half width = 632 * 0.51106 / (2 tan 30)
     * = 279.72 px; half height = 279.72 / 1.4958 = 187.00 px. The 1.78 guide is wider than the
     * sensor, so guideIndexY = 187.00 / (279.72 / 1.78) = 1.18997; both scales are above 1.
     * Guide shifts: 316 - 279.72 = 36, 200 - 157.14 = 42; crop shifts 36 and 13; marks 6 px.
     */
    @Test
    public void startShowsFrameMarksForDefaultBodyAndFocalLength() {
        FullscreenActivity a = TestDevice.start().get();
        assertEquals(632, a.findViewById(R.id.camera_preview).getWidth());
        assertEquals(400, a.findViewById(R.id.camera_preview).getHeight());

        // Guide shifts less the 6 px mark: 36 - 6 = 30 left, 42 - 6 = 36 top.
        assertEquals(30, margins(a.findViewById(R.id.topLeftMark)).leftMargin);
        assertEquals(36, margins(a.findViewById(R.id.topLeftMark)).topMargin);
        // 596 = 632 - 36, the right guide edge; 352 = 400 - 42 - 6.
        assertEquals(596, margins(a.findViewById(R.id.topRightMark)).leftMargin);
        assertEquals(352, margins(a.findViewById(R.id.bottomLeftMark)).topMargin);
        assertEquals(12, a.findViewById(R.id.upperCrop).getLayoutParams().height);
        assertEquals(35, a.findViewById(R.id.leftCrop).getLayoutParams().width);
        assertEquals(View.VISIBLE, a.findViewById(R.id.topLeftMark).getVisibility());

        ViewGroup wheel = a.findViewById(R.id.wheel_layout);
        assertTrue(wheel.getChildAt(1) instanceof CaldeRix);
    }

    /** Each phone camera has its own angle: the calibrated one when saved, else the camera's. */
    @Test
    public void switchButtonCyclesCamerasWithTheirOwnAngles() {
        FullscreenActivity a = TestDevice.start().get();
        TestDevice.addCameras(3);
        // Only camera 2 gets a saved angle, stored under the name the activity reads from.
        new PrefsHelper(a.getSharedPreferences("MY_PREFS", 0)).saveHorAngle(2, 55);
        View switchButton = a.findViewById(R.id.btn_switch);

        // Camera 1 has no saved angle, so the camera's own 70 degrees applies.
        switchButton.performClick();
        assertEquals(1, Global.globalCurrentCameraId);
        assertEquals(70, FullscreenActivity.mOverlay.getHorViewAngle(), 1e-6);
        switchButton.performClick();
        assertEquals(55, FullscreenActivity.mOverlay.getHorViewAngle(), 1e-6);
        // With three cameras the third click wraps back to camera 0, whose angle is 60.
        switchButton.performClick();
        assertEquals(0, Global.globalCurrentCameraId);
        assertEquals(60, FullscreenActivity.mOverlay.getHorViewAngle(), 1e-6);
    }
}
