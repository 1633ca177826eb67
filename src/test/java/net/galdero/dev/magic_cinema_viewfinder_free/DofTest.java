/*
 * Robolectric tests of the depth-of-field dialog and the CameraBody values behind it. They check
 * the hyperfocal distance and the near and far limits against worked numbers, in metres and in
 * feet. They also check that switching to feet relabels the wheel scale but keeps the marks placed
 * in metres, and that the chosen aperture survives closing the dialog. Further checks cover
 * infinity past the hyperfocal distance, the circle-of-confusion choices, and a banner that only
 * free users see; adsOff is reset after each test.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.idle;

import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class DofTest {

    @After
    public void freeUser() {
        // Static flag set by infinityPastHyperfocalAndCircleOfConfusionChoices; it is reset so the
        // banner check in other tests starts as a free user.
        UserStatus.adsOff = false;
    }

    /**
     * 35 mm at f/4 with the 0.029 mm circle of confusion: H = 0.035^2 / (4 * 0.000029) + 0.035 =
     * 10.595 m; focused at 3 m: near = 3 * 10.560 / (10.595 + 3 - 0.07) = 2.342 m, far =
     * 3 * 10.560 / (10.595 - 3) = 4.171 m; in feet 7.68 and 13.68.
     */
    @Test
    public void nearAndFarLimitsInMetresAndFeet() {
        FullscreenActivity a = TestDevice.start().get();
        a.findViewById(R.id.btn_dof).performClick();
        idle();
        AppCompatDialog dialog = a.dofDialog;
        // The wheel opens at 3 m, the focus distance used in the worked numbers.
        assertEquals(3, a.dofWheel.getCurrFocusDistance(), 0.002);
        assertEquals(10.595f, FullscreenActivity.theCameraBody.hyperfocalDistance, 0.001);
        assertEquals(2.342f, FullscreenActivity.theCameraBody.nearDOF, 0.001);
        assertEquals(4.171f, FullscreenActivity.theCameraBody.farDOF, 0.002);
        assertEquals("Near: 2.34 m", text(dialog, R.id.dof_near));
        assertEquals("Far: 4.17 m", text(dialog, R.id.dof_far));
        // The near and far limits are handed to the wheel as its auxiliary range, read here
        // through reflection.
        assertTrue(a.dofWheel.isNeed4AuxiliaryRangeDisplay());
        assertEquals(FullscreenActivity.theCameraBody.nearDOF, (float) ReflectionHelpers.getField(a.dofWheel, "lowerAuxRangeLimit"), 0);
        assertEquals(FullscreenActivity.theCameraBody.farDOF, (float) ReflectionHelpers.getField(a.dofWheel, "higherAuxRangeLimit"), 0);

        dialog.findViewById(R.id.dof_feet).performClick();
        idle();
        assertEquals("Near: 7.68 ft", text(dialog, R.id.dof_near));
        assertEquals("Far: 13.68 ft", text(dialog, R.id.dof_far));
        assertEquals(2, a.dofWheel.mScaleCalc.getNominalScaleValue(0), 0);     // labels in feet
        // A 2 ft label sits at 2 x 0.3048 = 0.6096 m.
        assertEquals(0.6096f, a.dofWheel.mScaleCalc.getScaleValue(0), 1e-6);  // placed in metres
        // The unit choice is kept on the body, so the dialog reopens in feet.
        assertEquals(CameraBody.METRICS_FEET, FullscreenActivity.theCameraBody.dof_dialog_metrics);

        ((Spinner) dialog.findViewById(R.id.dof_aperture)).setSelection(2); // f/2.8
        idle();
        // Dismiss and reopen: the aperture must come back from dof_last_aperture, both on the body
        // and in the spinner.
        dialog.dismiss();
        a.findViewById(R.id.btn_dof).performClick();
        idle();
        assertEquals(2.8f, FullscreenActivity.theCameraBody.dof_last_aperture, 0);
        assertEquals("2.8", ((Spinner) a.dofDialog.findViewById(R.id.dof_aperture)).getSelectedItem());
        assertEquals("Near: 8.23 ft", text(a.dofDialog, R.id.dof_near));  // H = 15.121 m, near 2.507 m
    }

    /** Past the hyperfocal distance the far limit is infinity; choice 2 is 35.9 mm / 4000 px. */
    @Test
    public void infinityPastHyperfocalAndCircleOfConfusionChoices() {
        CameraBody body = new CameraBody();
        // Focus at 20 m is past H = 10.595 m: near = 20 x 10.560 / (10.595 + 20 - 0.07) = 6.919 m.
        FullscreenActivity.computeDOF(body, 35, 4, 0.000029f, 20);
        assertEquals(6.919f, body.nearDOF, 0.001);
        // -1 stands for infinity in both farDOF and depthDOF.
        assertEquals(-1, body.farDOF, 0);
        assertEquals(-1, body.depthDOF, 0);

        FullscreenActivity a = TestDevice.start().get();
        a.findViewById(R.id.btn_dof).performClick();
        idle();
        // A free user gets exactly one AdView in the banner slot.
        assertEquals(1, ((ViewGroup) a.dofDialog.findViewById(R.id.dof_ad_layout)).getChildCount());
        assertTrue(((ViewGroup) a.dofDialog.findViewById(R.id.dof_ad_layout)).getChildAt(0) instanceof AdView);
        ((Spinner) a.dofDialog.findViewById(R.id.dof_coc)).setSelection(2);
        idle();
        // A circle of confusion of 35.9 mm / 4000 = 0.008975 mm gives H = 0.035^2 / (4 x
        // 0.000008975) + 0.035 = 34.158 m.
        assertEquals(34.158f, FullscreenActivity.theCameraBody.hyperfocalDistance, 0.002);
        // 40 m lies past the new H of 34.158 m, so the far text becomes ∞.
        a.dofWheel.setCurrentFocusDistance(40);
        idle();
        assertEquals("Far: ∞", text(a.dofDialog, R.id.dof_far));
        a.dofDialog.dismiss();

        UserStatus.adsOff = true;                            // paid: no DOF banner
        a.findViewById(R.id.btn_dof).performClick();
        idle();
        assertEquals(0, ((ViewGroup) a.dofDialog.findViewById(R.id.dof_ad_layout)).getChildCount());
    }

    private static String text(AppCompatDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
