/*
 * Robolectric tests of the camera-body picker, on an 800 x 400 dp landscape mdpi screen where a dp
 * is a pixel. They pick bodies through the two-list dialog, check the id to group and model
 * mapping both ways, and enter a custom sensor size. They then check the frame-mark margins that
 * follow from the chosen body. Results are read from the static FullscreenActivity.theCameraBody,
 * and the static UserStatus.adsOff is reset after each test so paid status cannot leak into the
 * next one.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.idle;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.click;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.margins;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.rowColor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.galdero.dev.magic_cinema_viewfinder_free.widgers.CameraSelectDialog_DoubleTable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class CameraBodyTest {

    @After
    public void freeUser() {
        // Static flag; customSensorSizeIsAskedSavedAndUsed sets it, and leaving it set would add
        // the custom group in later tests.
        UserStatus.adsOff = false;
    }

    /**
     * RED KOMODO 6K, 27.03 x 14.26 mm, 35 mm, 60 degrees, 632 x 400 px: tan = 13.515 / 35.1229 =
     * 0.38479; half width = 632 * 0.38479 / 1.15470 = 210.61 px, half height = 210.61 / 1.89551 =
     * 111.11 px; the sensor is wider than the 1.78 guide: guideIndexX = 1.89551 / 1.78 = 1.06489.
     * Guide shifts: 316 - 210.61 / 1.06489 = 118, 200 - 111.11 = 88; marks 6 px.
     */
    @Test
    public void pickingABodyInAnotherGroupMovesTheFrameMarks() {
        FullscreenActivity a = TestDevice.start().get();
        a.findViewById(R.id.btn_camera).performClick();
        CameraSelectDialog_DoubleTable dialog = (CameraSelectDialog_DoubleTable) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.camGroupSelectView), 2);   // RED, the last group
        click(dialog.findViewById(R.id.camModelSelectView), 1);   // KOMODO 6K
        // Runs the work posted by the click, such as closing the dialog and relayout, before the
        // checks.
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("RED KOMODO 6K", FullscreenActivity.theCameraBody.getCameraName());
        // The last group, model 1, maps to id 8.
        assertEquals(8, FullscreenActivity.theCameraBody.getCameraID());
        // The marks are 6 px, so they sit inside the guide corner: 118 - 6 = 112 across and 88 - 6
        // = 82 down. The right edge is 316 + 197.78 = 513.78, which gives 514.
        assertEquals(112, margins(a.findViewById(R.id.topLeftMark)).leftMargin);
        assertEquals(82, margins(a.findViewById(R.id.topLeftMark)).topMargin);
        assertEquals(514, margins(a.findViewById(R.id.topRightMark)).leftMargin);
        assertEquals(306, margins(a.findViewById(R.id.bottomLeftMark)).topMargin);
    }

    /** Camera id 5 (ARRI ALEXA 35) is group 1, model 1; group 0, model 2 is id 2. */
    @Test
    public void cameraIdsMapToGroupAndModelPositionsAndBack() {
        FullscreenActivity a = TestDevice.start().get();
        // Selects id 5 directly, so the dialog must open on that body's group and model.
        a.cameraSelected(5);
        a.findViewById(R.id.btn_camera).performClick();
        CameraSelectDialog_DoubleTable dialog = (CameraSelectDialog_DoubleTable) ShadowDialog.getLatestDialog();
        ListView groups = dialog.findViewById(R.id.camGroupSelectView);
        ListView models = dialog.findViewById(R.id.camModelSelectView);
        assertEquals(3, groups.getAdapter().getCount());
        // Opaque yellow, 0xFFFFFF00, marks the row of the current selection, group 1 here.
        assertEquals(0xFFFFFF00, rowColor(groups, 1));
        assertEquals(3, models.getAdapter().getCount());
        assertEquals("ARRI ALEXA 35", models.getAdapter().getItem(1));
        assertEquals(0xFFFFFF00, rowColor(models, 1));

        click(groups, 0);
        // Clicking a group reloads the model list: group 0 has 4 models, group 1 has 3.
        assertEquals(4, models.getAdapter().getCount());
        click(models, 2);
        assertEquals("Sony FX3", FullscreenActivity.theCameraBody.getCameraName());
        assertEquals(2, FullscreenActivity.theCameraBody.getCameraID());
        // The aspect ratio is width over height: 35.6 / 23.8 = 1.4958.
        assertEquals(35.6f / 23.8f, FullscreenActivity.theCameraBody.getSensorAspectRatio(), 1e-6);

        Locale before = Locale.getDefault();
        a.findViewById(R.id.btn_camera).performClick();
        // Closing with no pick must leave the default Locale as it was.
        ShadowDialog.getLatestDialog().onBackPressed();     // closed with no pick
        idle();
        assertEquals(before, Locale.getDefault());
    }

    /** Paid users get the custom sensor as a last group; a portrait size is refused. */
    @Test
    public void customSensorSizeIsAskedSavedAndUsed() {
        // Set before start, so the dialog is built with the fourth, custom group.
        UserStatus.adsOff = true;
        FullscreenActivity a = TestDevice.start().get();
        a.findViewById(R.id.btn_camera).performClick();
        CameraSelectDialog_DoubleTable dialog = (CameraSelectDialog_DoubleTable) ShadowDialog.getLatestDialog();
        ListView groups = dialog.findViewById(R.id.camGroupSelectView);
        assertEquals(4, groups.getAdapter().getCount());
        // The label shows the stored custom size, 36 x 24 mm before any entry.
        assertEquals(a.getString(R.string.custom_sensor) + " 36 x 24", groups.getAdapter().getItem(3));

        // 20 x 30 is portrait and refused: the stored width stays 0.036, which is 36 mm kept in
        // metres, and the body stays id 0.
        enterCustomSize(groups, "20", "30");
        assertEquals(0.036f, new PrefsHelper(a.getSharedPreferences("MY_PREFS", 0)).getCustomSensorWidth(), 0);
        assertEquals(0, FullscreenActivity.theCameraBody.getCameraID());

        a.findViewById(R.id.btn_camera).performClick();
        groups = ShadowDialog.getLatestDialog().findViewById(R.id.camGroupSelectView);
        // 30 x 20 is accepted. It is stored in metres, selects id 9, and halves the width to 15
        // mm.
        enterCustomSize(groups, "30", "20");
        PrefsHelper prefs = new PrefsHelper(a.getSharedPreferences("MY_PREFS", 0));
        assertEquals(0.03f, prefs.getCustomSensorWidth(), 1e-7);
        assertEquals(0.02f, prefs.getCustomSensorHeight(), 1e-7);
        assertEquals(9, FullscreenActivity.theCameraBody.getCameraID());
        assertEquals(15, FullscreenActivity.theCameraBody.sensorHalfWidth, 1e-5);
        assertEquals(1.5f, FullscreenActivity.theCameraBody.getSensorAspectRatio(), 1e-6);
        // 30 x 20 mm: half width 233.75 px, the 1.78 guide is wider: guideIndexY = 1.18667
        assertEquals(76, margins(a.findViewById(R.id.topLeftMark)).leftMargin);
        assertEquals(62, margins(a.findViewById(R.id.topLeftMark)).topMargin);
    }

    /**
     * Opens the custom-size prompt through group 3 and types into its fields. The fields have no
     * ids, so they are reached through the focused EditText's parent, with width as child 0 and
     * height as child 1. The positive button confirms.
     */
    private static void enterCustomSize(ListView groups, String width, String height) {
        click(groups, 3);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout fields = (LinearLayout) ((EditText) ask.findViewById(android.R.id.content).getRootView()
                .findFocus()).getParent();
        ((EditText) fields.getChildAt(0)).setText(width);
        ((EditText) fields.getChildAt(1)).setText(height);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }


}
