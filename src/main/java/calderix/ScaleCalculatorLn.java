/*
 * Logarithmic variant of the scale mapping: offset = f² − ln d, inverted by d = e^(f² − offset),
 * so equal ratios of distance give equal steps of offset.
 */
package calderix;

public class ScaleCalculatorLn extends ScaleCalculator {

    public ScaleCalculatorLn(float focalLengthPowered2) {
        super(focalLengthPowered2);
    }

    @Override
    public float calculateScaleOffset(float focusDistance, float minFocusDistance, float focalLength) {
        if (focusDistance < minFocusDistance) {
            throw new IllegalArgumentException("ScaleCalculator | calculateScaleOffset: ERROR: focusDistance = " + focusDistance + " < minFocusDistance = " + minFocusDistance);
        }

        /*
         * offset = focalLengthPowered2 - ln(focusDistance)
         */

        return (float) (focalLengthPowered2 - Math.log(focusDistance));
    }

    @Override
    public float calculateFocusDistance(float scaleOffset, float focalLength) {
        if (scaleOffset < 0) {
            throw new IllegalArgumentException("ScaleCalculator calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
        }

        // For example, with f² = 10, a distance of e² ≈ 7.39 gives offset 8, and exp(10 − 8)
        // returns about 7.39.
        return (float) (Math.exp(focalLengthPowered2 - scaleOffset));
    }
}
