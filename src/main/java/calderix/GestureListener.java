/*
 * Turns Android GestureDetector callbacks into GestureData events and passes them to a host
 * CaldeRix object, which must also implement OnGestureDetectedListener. Vertical scroll distance
 * and vertical fling velocity are forwarded with their type codes. Show-press sends STOP_Y with a
 * zero value, and long press sends LONG_PRESS. Down and tap callbacks send nothing and return
 * false.
 */
package calderix;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final String TAG = "GestureListener";

    /**
     * Type codes that receivers read from GestureData.gestureType; their values are 1, 2, 3 and
     * 10.
     */
    public static final int GESTURE_SCROLL_Y = 1;
    public static final int GESTURE_FLING_Y = 2;
    public static final int STOP_Y = 3;
    public static final int LONG_PRESS = 10;

    private OnGestureDetectedListener hostViewListener;

    public GestureListener(CaldeRix hostViewActivity) {
        try {
            // The cast fails when the host does not implement the interface, and the exception is
            // rethrown with a message that names the host.
            hostViewListener = (OnGestureDetectedListener) hostViewActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(hostViewActivity.toString() + " must implement OnGestureDetectedListener");
        }
    }

    public interface OnGestureDetectedListener {
        public void OnGestureDetected(GestureData data);
    }

    /**
     * Fires when the finger is held down on the screen
     */
    @Override
    public void onLongPress(MotionEvent e) {
        hostViewListener.OnGestureDetected(new GestureData(LONG_PRESS, 0.0f, 0.0f));
    }

    /**
     * Dragging finger over screen
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only distanceY is forwarded. GestureDetector reports it as the distance moved since the
        // previous scroll callback, not since the first touch.
        hostViewListener.OnGestureDetected(new GestureData(GESTURE_SCROLL_Y, 0, distanceY));

        // Returning false tells the code that called GestureDetector that the event was not
        // consumed.
        return false;
    }

    /**
     * Flinging
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // GestureDetector reports velocityY in pixels per second, and it arrives in
        // GestureData.deltaY.
        hostViewListener.OnGestureDetected(new GestureData(GESTURE_FLING_Y, 0, velocityY));

        return false;
    }

    /**
     * A user has touched the screen, but hasn't moved or released their finger, yet
     */
    @Override
    public void onShowPress(MotionEvent e) {
        // The finger is down but has not moved yet, so the event carries a zero delta.
        hostViewListener.OnGestureDetected(new GestureData(STOP_Y, 0, 0.0f));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
