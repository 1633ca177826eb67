/*
 * Decides whether a scale position is near one of a ScaleCalculator's sticky values, using
 * tolerances that are a percentage of the position, scaled by a hardness factor. proximity scans
 * the values in list order and records the first match in currentStickyValueIndex.
 * getProximityValue and isCloseEnoughToBeCaptured then work from that recorded index, so proximity
 * has to run first. Disabling affects only proximity.
 */
package calderix;

public class StickyValues {
    public static final float GETAWAY_SPEED_INDEX = 20;
    public static final double PROXIMITY_RADIUS = 2.5;  // radius in percents when sticky value is detected (aka magnetic force field)
    public static final double CAPTURE_RADIUS = 1.3;

    private int currentStickyValueIndex = 0;
    private boolean proximityDetected = false;
    private ScaleCalculator mCalc;
    private boolean enabled = true;

    /**
     * Specifies hardness of stickies. Default - 0.25
     */
    private float stickyHardnessFactor = 0.25f;


    public StickyValues(final ScaleCalculator calc) {
        this.mCalc = calc;
    }


    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }


    private float getStickyValue(int i) {
        return mCalc.getScaleValue(i);
    }

    private int getStickyValueArraySize() {
        return mCalc.getScaleValuesCount();
    }

    public float getProximityValue() {
        if (proximityDetected)
            return getStickyValue(currentStickyValueIndex);
        else
            return 0;
    }

    public boolean proximity(float LinCoordinateLeftEdge_NoOffset) {
        if (!enabled) return false;

        if (getStickyValueArraySize() > 0) {
            for (int i = 0; i < getStickyValueArraySize(); i++) {
                // The tolerance is hardness × 2.5% of the position. For example, at position 100
                // with hardness 0.25, the tolerance is 0.625, so a sticky value of 100.5 matches.
                if (Math.abs(LinCoordinateLeftEdge_NoOffset - getStickyValue(i)) <
                        ((double) stickyHardnessFactor * PROXIMITY_RADIUS * (double) LinCoordinateLeftEdge_NoOffset / 100)) {
                    proximityDetected = true;
                    currentStickyValueIndex = i;

                    return true;
                }
            }
        }

        // On a miss, the recorded index resets to 0, and getProximityValue returns 0.
        proximityDetected = false;
        currentStickyValueIndex = 0;

        return false;
    }

    public boolean isCloseEnoughToBeCaptured(float distance) {
        // The capture tolerance uses 1.3% instead of 2.5%, so it is tighter: 0.325 at distance 100
        // with the default hardness.
        return Math.abs(getStickyValue(currentStickyValueIndex) - distance) < ((double) stickyHardnessFactor * CAPTURE_RADIUS * (double) distance / 100);
    }

    public boolean isCloseEnoughToScaleValue(float distance, int nthScaleValue) {
        return Math.abs(getStickyValue(nthScaleValue) - distance) < ((double) stickyHardnessFactor * CAPTURE_RADIUS * (double) distance / 100);
    }


    public void setStickyHardnessFactor(float stickyHardnessFactor) {
        this.stickyHardnessFactor = stickyHardnessFactor;
    }

    public float getStickyHardnessFactor() {
        return stickyHardnessFactor;
    }
}
