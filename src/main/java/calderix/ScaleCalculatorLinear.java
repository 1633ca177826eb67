/*
 * Linear variant of the scale mapping: offset = f² − d, inverted by d = f² − offset, so each unit
 * of focus distance moves the offset by one unit.
 */
package calderix;

public class ScaleCalculatorLinear extends ScaleCalculator {
    public ScaleCalculatorLinear(float focalLengthPowered2) {
        super(focalLengthPowered2);
    }

    @Override
    public float calculateScaleOffset(float focusDistance, float minFocusDistance, float focalLength) {
        if (focusDistance < minFocusDistance) {
            throw new IllegalArgumentException("ScaleCalculator | calculateScaleOffset: ERROR: focusDistance = " + focusDistance + " < minFocusDistance = " + minFocusDistance);
        }

        /*
         * offset = focalLengthPowered2 - focusDistance
         */
         return focalLengthPowered2 - focusDistance;
    }

    @Override
    public float calculateFocusDistance(float scaleOffset, float focalLength) {
        if (scaleOffset < 0) {
            throw new IllegalArgumentException("ScaleCalculator calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
        }

        // For example, with f² = 100, a distance of 30 gives offset 70, and offset 70 returns 30.
        // Offsets above f² give negative distances.
        return focalLengthPowered2 - scaleOffset;
    }
}
