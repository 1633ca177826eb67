/*
 * Reciprocal variant of the scale mapping: offset = f² / d. The inverse has the same form, d = f²
 * / offset, so both directions share one formula.
 */
package calderix;

public class ScaleCalculatorReversed extends ScaleCalculator {
    public ScaleCalculatorReversed(float focalLengthPowered2) {
        super(focalLengthPowered2);
    }

    @Override
    public float calculateScaleOffset(float focusDistance, float minFocusDistance, float focalLength) {
        if (focusDistance < minFocusDistance) {
            throw new IllegalArgumentException("ScaleCalculator | calculateScaleOffset: ERROR: focusDistance = " + focusDistance + " < minFocusDistance = " + minFocusDistance);
        }

        /*
         * offset = focalLengthPowered2 / focusDistance
         */
        return focalLengthPowered2/focusDistance;
    }

    @Override
    public float calculateFocusDistance(float scaleOffset, float focalLength) {
        if (scaleOffset < 0) {
            throw new IllegalArgumentException("ScaleCalculator calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
        }

        // For example, with f² = 100, a distance of 4 gives offset 25, and offset 25 returns 4. An
        // offset of zero passes the check and gives Infinity.
        return  focalLengthPowered2/scaleOffset;
    }
}
