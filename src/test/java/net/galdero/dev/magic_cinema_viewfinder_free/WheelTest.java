/*
 * Robolectric tests that drive the activity's focal-length wheel, either with real touch events or
 * by passing GestureData straight to OnGestureDetected. They then check what follows: the
 * activity's focal length, the frame marks and label, listener callbacks, vibration, the pointer's
 * dialogs and the lock state. Each test starts a fresh activity through TestDevice.start and runs
 * the main looper (idle or idleFor) before asserting. Two static flags on Global are changed by
 * tests and put back after each one.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.idle;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.margins;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import calderix.CaldeRix;
import calderix.GestureData;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class WheelTest {

    /**
     * Both flags are static fields of Global, so a value set by one test would carry into later
     * tests. Setting both back to true after every test keeps each test's starting state the same.
     */
    @After
    public void restoreGlobals() {
        Global.global_pref_sticky_strength_harder_on = true;
        Global.global_pref_prompt_when_editing = true;
    }

    @Test
    public void dragOnWheelChangesFocalLengthOfOverlay() {
        FullscreenActivity a = TestDevice.start().get();
        int markBefore = margins(a.findViewById(R.id.topLeftMark)).leftMargin;
        CaldeRix wheel = a.focalLengthWheel;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // Ten moves, 20 ms apart and each 20 px lower, take the pointer from y 300 to y 500. The
        // up event at 220 ms ends the drag at y 500.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, 300 + 20 * i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, 500, 0));
        idle();

        // dragging down brings longer focal lengths to the pointer: a narrower field
        assertTrue(a.focalLength > 40);
        // A delta of 0 means the activity's focal length must equal the wheel's current value
        // exactly, not merely be close to it.
        assertEquals(wheel.getCurrFocusDistance(), a.focalLength, 0);
        assertTrue(margins(a.findViewById(R.id.topLeftMark)).leftMargin > markBefore);
        // The label must end with the rounded focal length and " mm"; for example 50.4 would need
        // a label ending in "50 mm".
        assertTrue(((TextView) a.findViewById(R.id.focal_length_tv)).getText().toString()
                .endsWith(Math.round(a.focalLength) + " mm"));
    }

    /** A drag reports its start, and a fling that slows to a stop reports its finish. */
    @Test
    public void dragReportsStartAndFlingReportsFinish() {
        FullscreenActivity a = TestDevice.start().get();
        final List<String> events = new ArrayList<>();
        // Each callback is recorded by name, so the assertions can check both which events came
        // and in what order.
        a.focalLengthWheel.setOnScaleMovedListener(new CaldeRix.OnScaleMovedListener() {
            public void onScaleMoved(CaldeRix scale, float value) {
                events.add("move");
            }

            public void onScaleStartedMove(CaldeRix scale) {
                events.add("start");
            }

            public void onScaleFinishedMove(CaldeRix scale) {
                events.add("finish");
            }
        });
        a.focalLengthWheel.OnGestureDetected(new GestureData(1, 0, 20));
        idle();
        // After the first gesture only "start" is in the list: no move or finish has been reported
        // yet.
        assertEquals(Arrays.asList("start"), events);
        a.focalLengthWheel.OnGestureDetected(new GestureData(3, 0, 0));
        // idleFor advances the main looper's clock by two seconds and runs every task due by then,
        // so a finish posted with a delay is still recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("start", "finish"), events);

        // Clearing the list lets the fling's events be checked on their own.
        events.clear();
        a.focalLengthWheel.OnGestureDetected(new GestureData(2, 0, 2000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the order is fixed here: start first, finish last and at least one move somewhere.
        // The number of moves is left open.
        assertEquals("start", events.get(0));
        assertTrue(events.contains("move"));
        assertEquals("finish", events.get(events.size() - 1));
    }

    @Test
    public void stickyValueCapturesAndVibratesByHardness() {
        FullscreenActivity a = TestDevice.start().get();
        // 35.1 sits just beside 35, which the pointer test below shows is a sticky value at start.
        a.focalLengthWheel.setCurrentFocusDistance(35.1f);
        a.focalLengthWheel.OnGestureDetected(new GestureData(1, 0, 0.5f));
        idle();
        assertEquals(35, a.focalLength, 0);
        // Robolectric's shadow Vibrator records the duration of the last vibration; here it must
        // be 50 ms.
        assertEquals(50, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Global.global_pref_sticky_strength_harder_on = false;
        // A new activity is started for the second half, so the first half's wheel and focal
        // length do not carry over.
        a = TestDevice.start().get();
        a.focalLengthWheel.setCurrentFocusDistance(35.1f);
        a.focalLengthWheel.OnGestureDetected(new GestureData(1, 0, 0.5f));
        idle();
        // With a delta of 0.05, this passes only if the focal length ends more than 0.05 away from
        // 35. That shows no capture took place.
        assertNotEquals(35, a.focalLength, 0.05);
    }

    @Test
    public void pointerClicksExplainThenEditStickyValues() {
        FullscreenActivity a = TestDevice.start().get();
        CaldeRix wheel = a.focalLengthWheel;
        ViewGroup wheelLayout = a.findViewById(R.id.wheel_layout);
        // Child 2 of the wheel layout is used as the pointer; child 1 is the CaldeRix wheel
        // itself.
        android.view.View pointer = wheelLayout.getChildAt(2);

        pointer.performClick();
        // The first click also clears the never-clicked flag.
        assertFalse(a.getNeverClickedYellowTriangle());
        assertDialogSays(a.getString(R.string.sticky_explanation_title));

        pointer.performLongClick();                       // at 35, a sticky value: erase
        assertDialogSays(a.getString(R.string.erase_sticky_header));
        // assertDialogSays has already pressed the positive button. Erasing 35 drops the count
        // from 20 to 19, and indexOf then gives -1 for 35.
        assertEquals(19, wheel.mScaleCalc.getScaleValuesCount());
        assertEquals(-1, wheel.mScaleCalc.indexOf(35));

        wheel.setCurrentFocusDistance(40);
        pointer.performLongClick();                       // add, in order
        assertDialogSays(a.getString(R.string.add_new_sticky_title));
        // With 24 just before 40 and 50 just after it, the new value has been placed in sorted
        // order, bringing the count back to 20.
        int at = wheel.mScaleCalc.indexOf(40);
        assertEquals(24, wheel.mScaleCalc.getScaleValue(at - 1), 0);
        assertEquals(50, wheel.mScaleCalc.getScaleValue(at + 1), 0);

        wheel.setCurrentFocusDistance(40.995f);            // past the sticky zone of 40
        pointer.performLongClick();
        assertDialogSays(a.getString(R.string.there_is_already));

        wheel.setCurrentFocusDistance(42);                 // 20 values again: no room
        pointer.performLongClick();
        assertDialogSays(a.getString(R.string.no_room_title));
        // The count is still 20 after the no-room dialog is confirmed, so nothing was added.
        assertEquals(20, wheel.mScaleCalc.getScaleValuesCount());
    }

    @Test
    public void longPressAndToolbarButtonLockTheWheel() {
        FullscreenActivity a = TestDevice.start().get();
        CaldeRix wheel = a.focalLengthWheel;
        wheel.OnGestureDetected(new GestureData(10, 0, 0));
        idle();
        // Both the wheel and the toolbar button must show the lock.
        assertTrue(wheel.isLocked());
        assertTrue(a.lockButton.isActivated());
        assertNull(a.lockButton.getDrawable());            // no image hides the locked colour
        assertEquals(a.getColor(R.color.accentColor2), ((ColorDrawable) a.lockButton.getBackground()).getColor());
        assertEquals(a.getString(R.string.wheel_locked), TestDevice.snackbarText(a));

        // While the wheel is locked, this gesture must leave the focal length at its starting
        // value of 35.
        wheel.OnGestureDetected(new GestureData(1, 0, 200));
        idle();
        assertEquals(35, a.focalLength, 0);

        // Each click of the toolbar button flips the lock: the first one unlocks and the second
        // locks again.
        a.lockButton.performClick();
        assertFalse(wheel.isLocked());
        assertFalse(a.lockButton.isActivated());
        a.lockButton.performClick();
        assertTrue(wheel.isLocked());
    }

    /**
     * Takes the latest dialog Robolectric has recorded and checks that it is showing with the
     * given appcompat title. It then presses the positive button and checks that the dialog
     * closed. Callers therefore check any change the dialog makes only after it has been
     * confirmed. A dialog that is not an AlertDialog fails the cast.
     */
    private static void assertDialogSays(String title) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView titleView = d.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(title, titleView.getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
    }

}
