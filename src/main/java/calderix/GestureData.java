/*
 * Holds one gesture event for a listener: a gesture-type code and a vertical amount, with the
 * horizontal amount set to zero.
 */
package calderix;

public class GestureData {
    int gestureType;
    float deltaY;
    private float deltaX;

    public GestureData(int gestureType, float pointerId, float scrollOffset_delta_ThisEvent) {
        this.gestureType = gestureType;
        this.deltaY = scrollOffset_delta_ThisEvent;
        this.deltaX = 0.0f;
    }
}
