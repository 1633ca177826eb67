/*
 * Robolectric tests of the calibration guide and the introduction. The viewfinder starts the guide
 * for a result and passes its current horizontal angle. The guide works out an angle from three
 * measured sides and returns it, then the viewfinder saves it for camera 0, applies it to the
 * overlay, moves the frame marks, and uses it again at the next start. Bad input keeps the guide
 * open with a toast, and the last introduction page finishes through its button.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.idle;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.margins;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class GuideActivitiesTest {

    /**
     * Sides 2 and 2 with 2.5 between the marks: sin(angle / 2) = sqrt(2.5^2 / (4 * 2 * 2)) =
     * 0.625, so the angle is 2 * 38.68 = 77 degrees; it is saved for camera 0, moves the marks and
     * is used at the next start.
     */
    @Test
    public void calibrationReturnsTheAngleAndTheViewfinderKeepsIt() {
        FullscreenActivity a = TestDevice.start().get();
        // Baseline margin at the default 60 degree angle.
        int markAt60 = margins(a.findViewById(R.id.topLeftMark)).leftMargin;
        a.findViewById(R.id.btn_calibrate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Global.CALIBRATED_ANGLE_ACTION, started.requestCode);
        // The current angle travels as a double extra under "horAngle".
        assertEquals(60, started.intent.getDoubleExtra("horAngle", 0), 1e-6);

        CalibrationGuideActivity guide = Robolectric.buildActivity(CalibrationGuideActivity.class, started.intent).setup().get();
        idle();
        // The guide shows the received angle in its text.
        assertTrue(((TextView) guide.findViewById(R.id.textScreen1Compound)).getText().toString().contains(" 60 "));
        Intent result = calculate(guide, "2", "2", "2.5");
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        // 2 x asin(0.625) = 77.36 degrees; the result is read as an int extra, giving 77.
        assertEquals(77, result.getIntExtra("CAL_AN", 0));

        // Feeds the guide's result back to the viewfinder as if the guide had returned.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(77, new PrefsHelper(a.getSharedPreferences("MY_PREFS", 0)).getHorAngle(0), 0);
        assertEquals(77, FullscreenActivity.mOverlay.getHorViewAngle(), 1e-6);
        int markAt77 = margins(a.findViewById(R.id.topLeftMark)).leftMargin;
        assertTrue(markAt77 > markAt60);                 // a wider phone angle: a smaller frame

        // A fresh start must read the saved 77 and lay the marks out the same way.
        FullscreenActivity again = TestDevice.start().get();
        assertEquals(77, FullscreenActivity.mOverlay.getHorViewAngle(), 1e-6);
        assertEquals(markAt77, margins(again.findViewById(R.id.topLeftMark)).leftMargin);
    }

    /** No triangle (3 > 1 + 1), an angle under 10 degrees, and no number are all refused. */
    @Test
    public void wrongOrOutOfRangeSidesAreRefused() {
        TestDevice.start();
        Intent intent = new Intent().putExtra("horAngle", 60.0);
        CalibrationGuideActivity guide = Robolectric.buildActivity(CalibrationGuideActivity.class, intent).setup().get();
        idle();
        // 3 exceeds 1 + 1, so there is no triangle. 10, 10, 0.5 gives sin(angle / 2) = sqrt(0.25 /
        // 400) = 0.025, about 2.9 degrees, under 10. "x" is not a number.
        String[][] bad = {{"1", "1", "3"}, {"10", "10", "0.5"}, {"x", "1", "1"}};
        for (String[] sides : bad) {
            calculate(guide, sides[0], sides[1], sides[2]);
            // Each refused input leaves the guide open and shows wrong_values.
            assertFalse(guide.isFinishing());
            assertEquals(guide.getString(R.string.wrong_values), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void introductionPagesEndWithTheirButton() {
        FullscreenActivity a = TestDevice.start().get();
        a.findViewById(R.id.btn_help).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), started.getComponent().getClassName());

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, started).setup().get();
        idle();
        ViewPager pager = intro.findViewById(R.id.introPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(intro.findViewById(R.id.dot_general));
        // Jumps to the last of the 4 pages, index 3, without animation so the end button is laid
        // out at once.
        pager.setCurrentItem(3, false);
        idle();
        intro.findViewById(R.id.endIntroButton).performClick();
        assertTrue(intro.isFinishing());
    }

    /**
     * Moves to page 2, where the three side fields are, fills them, presses calculate, and returns
     * whatever result intent the guide has set.
     */
    private static Intent calculate(CalibrationGuideActivity guide, String one, String second, String connecting) {
        ViewPager pager = guide.findViewById(R.id.calibGuidePager);
        pager.setCurrentItem(2, false);
        idle();
        ((EditText) guide.findViewById(R.id.oneSide)).setText(one);
        ((EditText) guide.findViewById(R.id.secondSide)).setText(second);
        ((EditText) guide.findViewById(R.id.connectingSide)).setText(connecting);
        guide.findViewById(R.id.calculateAngle).performClick();
        idle();
        return shadowOf(guide).getResultIntent();
    }
}
