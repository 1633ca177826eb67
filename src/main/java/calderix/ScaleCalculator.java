/*
 * Converts a focus distance to a scale offset and back, and keeps an insertion-ordered list of up
 * to twenty sticky scale values. The base formula is offset = f² / d^(1/4), where f² is supplied
 * already squared; subclasses replace both directions. Alternative mode swaps in a second list and
 * multiplies every value read through getScaleValue by a coefficient. addElement divides by the
 * same coefficient, so a value that is added reads back unchanged. Call setAlternativeArray before
 * enableAlternativeMode; otherwise the active list becomes null and the count reads as 0.
 */
package calderix;

import java.util.ArrayList;
import java.util.List;

import net.galdero.dev.magic_cinema_viewfinder_free.Utils;

public class ScaleCalculator {
    private final String TAG = "ScaleCalculator";
    /**
     * A value matches a sticky value when it lies in [sticky, sticky + 0.99).
     */
    public static final double STICKY_VALUE_DETECTION_THRESHOLD = 0.99;

    /**
     * Protected so the subclass formulas can use it directly.
     */
    protected float focalLengthPowered2;
    private final int STICKY_VALUES_MAX_NUMBER = 20;

    private List<Float> stickyValuesArray;
    private List<Float> alternativeStickyValuesArray;  // values used while alternative mode is enabled

    private float alternativeValueCoeff;   // multiplier applied to nominal values in alternative mode
    private boolean alternativeEnabled;

    /**
     * Holds the main list while alternative mode is active, and restores it when that mode is
     * disabled.
     */
    private List<Float> backupOfMainStickyValuesArray;

    public ScaleCalculator(float focalLengthPowered2) {
        // Callers pass the focal length already squared; both formulas use it directly.
        this.focalLengthPowered2 = focalLengthPowered2;
        // The default fill has exactly STICKY_VALUES_MAX_NUMBER entries, so isRoomForNewValue is
        // false until a value is erased.
        fillScaleValues();

        alternativeValueCoeff = 1.0f;
        alternativeEnabled = false;
        alternativeStickyValuesArray = null;
    }

    public float calculateScaleOffset(final float focusDistance, float minFocusDistance, float focalLength) {
        float pow4;
        if (focusDistance < minFocusDistance) {
            throw new IllegalArgumentException(TAG + " | calculateScaleOffset: ERROR: focusDistance = " + focusDistance + " < minFocusDistance = " + minFocusDistance);
        }

        /*
         * offset = f^2 / focusDistance^(1/4)
         */
        pow4 = (float) Math.sqrt(Math.sqrt(focusDistance));  // calculate focus distance ^ (1/4)
        // For example, with f² = 100 and d = 16, the fourth root is 2, so the offset is 50.
        return focalLengthPowered2 / pow4;
    }

    /**
     * Inverts the base formula as (f² / offset)^4. For example, 100 / 50 = 2 and 2^4 = 16. An
     * offset of zero passes the check, and the float division then gives Infinity.
     */
    public float calculateFocusDistance(final float scaleOffset, float focalLength) {
        float pow4, pow2;
        if (scaleOffset < 0) {
            throw new IllegalArgumentException(TAG + " calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
        }

        float ratio = focalLengthPowered2 / scaleOffset;
        pow2 = ratio * ratio;
        pow4 = pow2 * pow2;

        return pow4;
    }

    /**
     * Create standard scale values
     */
    public void fillScaleValues() {
        emptyStickyList();

        final float values[] = {2f, 3f, 4f, 5f, 6f, 7f, 8f, 10f, 12f, 14f, 18f, 24f, 35f, 50f, 70f, 90f, 105f, 135f, 200f, 300f};
        for (int i = 0; i < values.length; i++) {
            stickyValuesArray.add(values[i]);
        }
    }

    public void enableAlternativeMode(float alternativeValueCoeff) {
        this.alternativeValueCoeff = alternativeValueCoeff;
        // The coefficient updates on every call, but the lists swap only on the first transition,
        // so repeated calls do not overwrite the backup with the alternative list.
        if (alternativeEnabled == false) {
            backupOfMainStickyValuesArray = stickyValuesArray;
            stickyValuesArray = alternativeStickyValuesArray;
        }
        alternativeEnabled = true;
    }


    public void disableAlternativeMode() {

        alternativeValueCoeff = 1.0f;
        if (alternativeEnabled == true) {
            // Edits made while in alternative mode are written back to the alternative list, so
            // the next enable sees them.
            alternativeStickyValuesArray = stickyValuesArray;
            stickyValuesArray = backupOfMainStickyValuesArray;
        }
        alternativeEnabled = false;
    }

    public void initiateDisabledAlternativeMode() {
        alternativeEnabled = false;
        alternativeValueCoeff = 1.0f;
        // Records the current list as the backup without swapping, so it starts out as the state
        // that disable returns to.
        backupOfMainStickyValuesArray = stickyValuesArray;
    }

    public void setAlternativeArray(ArrayList<Float> arr) {
        alternativeStickyValuesArray = arr;
    }

    public void emptyStickyList() {
        stickyValuesArray = new ArrayList<Float>();
    }

    public void emptyAlternativeStickyList() {
        alternativeStickyValuesArray = new ArrayList<Float>();
    }

    public void eraseStickyValue(int index) {
        // An out-of-range index is ignored without error.
        if (index >= 0 && index <= stickyValuesArray.size() - 1)
            stickyValuesArray.remove(index);
    }

    public void addNewValue(float value) {
        stickyValuesArray.add(value);
    }

    /**
     * @return total number of stickies
     */
    public int getScaleValuesCount() {
        try {
            // A null list throws here; the exception is caught and 0 is returned.
            return stickyValuesArray.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public List getScaleValuesList() {
        if (stickyValuesArray == null)
            return null;

        // Returns the live list, so changes to it change the calculator; getScaleValueListClone
        // returns a shallow copy instead.
        return stickyValuesArray;
    }

    public List getScaleValueListClone() {
        if (stickyValuesArray == null)
            return null;

        return new ArrayList(stickyValuesArray);
    }

    public float getScaleValue(final int index) {
        float value;

        try {
            value = stickyValuesArray.get(index);
        } catch (Exception e) {
            // Any failure, including a null list, is rethrown as IndexOutOfBoundsException.
            throw new IndexOutOfBoundsException(TAG + "| getScaleValue ( " + index + " ) | " + e.getStackTrace());
        }

        // For example, a stored 10 with a coefficient of 1.5 reads as 15.
        return value * alternativeValueCoeff;
    }

    public float getNominalScaleValue(final int index) {
        float value;

        try {
            value = stickyValuesArray.get(index);
        } catch (Exception e) {
            throw new IndexOutOfBoundsException(TAG + "| getScaleValue ( " + index + " ) | " + e.getStackTrace());
        }

        return value;
    }

    public boolean isStickyValue(float value) {
        for (int i = 0; i < getScaleValuesCount(); i++)
            if (equalToStickyValue(value, i))
                return true;

        return false;
    }

    public boolean equalToStickyValue(float value, int index) {
        final float stickyValue = getScaleValue(index);

        // For example, with a sticky value of 12, an input of 12.5 matches and 11.9 does not.
        return (value - stickyValue < STICKY_VALUE_DETECTION_THRESHOLD && value >= stickyValue);
    }

    public int whichStickyValue(float value) {
        for (int i = 0; i < getScaleValuesCount(); i++) {
            // getScaleValue already applies the coefficient; matching compares integer parts
            // after truncation.
            if ((int) getScaleValue(i) == (int) value) {
                // The first matching index wins. For example, with a coefficient of 1.5, a stored
                // 7 reads as 10.5, which truncates to 10, so an input of 10.9 matches it.
                return i;
            }

            if (Math.abs(getScaleValue(i) - value) < 0.0005)   // debug check
                Utils.toasterLong(TAG + " whichStickyValue was CLOSE but not true");
        }

        return -1;
    }

    /**
     * @param value
     * @return return first sticky value that is lower than "value"
     */
    public int firstLesserElement(float value) {
        // Scans from the end. On an ascending list this gives the largest value below the input,
        // but the class itself never sorts the list.
        for (int i = getScaleValuesCount() - 1; i > -1; i--) {
            if (getScaleValue(i) < value) {
                return i;
            }
        }

        return -1;
    }

    public void addElement(float value) {
        if (isRoomForNewValue())
            stickyValuesArray.add(value / alternativeValueCoeff);
    }

    /**
     * add Element at specific position
     */
    public void addElement(int position, float value) {
        if (isRoomForNewValue())
            stickyValuesArray.add(position, value / alternativeValueCoeff);
    }

    public boolean isRoomForNewValue() {
        return (getScaleValuesCount() < STICKY_VALUES_MAX_NUMBER);
    }

    /**
     * @return last index of an element equal to value, or -1
     */
    public int indexOf(int value) {
        for (int i = getScaleValuesCount() - 1; i > -1; i--) {
            // Compares the scaled value to the int exactly and returns the last matching index.
            if (value == getScaleValue(i)) {
                return i;
            }

            if (Math.abs(getScaleValue(i) - value) < 0.0005)   // debug check
                Utils.toasterLong(TAG + " indexOf was CLOSE but not true");
        }

        return -1;
    }
}
