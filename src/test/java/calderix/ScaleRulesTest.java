/*
 * Unit tests for the scale calculators. They check that each mapping turns a distance into a scale
 * offset and back, and that too-small distances and negative offsets are refused. They also check
 * that the sticky proximity and capture radii shrink with a weaker hardness, that edits keep the
 * sticky list sorted and capped at 20, and that alternative mode multiplies the stored values by
 * its coefficient.
 */
package calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ScaleRulesTest {

    /** Each mapping at f^2 = 100, by hand, and back again. */
    @Test
    public void mappingsAndTheirInverses() {
        ScaleCalculator[] calcs = {new ScaleCalculator(100), new ScaleCalculatorLinear(100),
                new ScaleCalculatorReversed(100), new ScaleCalculatorLn(100)};
        // Expected offsets at distance 16, in the same order as calcs.
        float[] offsetAt16 = {50, 84, 6.25f, (float) (100 - Math.log(16))};
        for (int i = 0; i < calcs.length; i++) {
            // Absolute tolerance of 1e-4 for the forward mapping.
            assertEquals(offsetAt16[i], calcs[i].calculateScaleOffset(16, 2, 0), 1e-4);
            for (float d : new float[]{2, 7.5f, 35, 90}) {
                float back = calcs[i].calculateFocusDistance(calcs[i].calculateScaleOffset(d, 2, 0), 0);
                // The tolerance is relative to d, so at 90 the round trip may drift by 0.009.
                assertEquals(calcs[i].getClass().getSimpleName() + " at " + d, d, back, d * 1e-4);
            }
            try {
                // A distance of 1 must throw; fail is reached only when it does not.
                calcs[i].calculateScaleOffset(1, 2, 0);
                fail("distance below the minimum");
            } catch (IllegalArgumentException expected) {
            }
            try {
                calcs[i].calculateFocusDistance(-1, 0);
                fail("negative offset");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /** 35 is a default sticky value; radii are hardness x 2.5 % (near) and x 1.3 % (captured). */
    @Test
    public void stickyProximityAndCaptureFollowHardness() {
        StickyValues sticky = new StickyValues(new ScaleCalculator(100));
        sticky.setStickyHardnessFactor(CaldeRix.STICKY_STRENGTH_STANDARD);
        assertTrue(sticky.proximity(35.2f));               // 0.2 < 0.25 * 2.5 * 0.352 = 0.22
        assertEquals(35, sticky.getProximityValue(), 0);
        assertFalse(sticky.isCloseEnoughToBeCaptured(35.2f)); // 0.2 > 0.25 * 1.3 * 0.352 = 0.114
        assertTrue(sticky.isCloseEnoughToBeCaptured(35.1f));
        // 36 lies 1.0 from 35, far outside the 0.22 radius.
        assertFalse(sticky.proximity(36));

        sticky.setStickyHardnessFactor(CaldeRix.STICKY_STRENGTH_WEAK);
        assertFalse(sticky.proximity(35.2f));              // 0.2 > 0.12 * 2.5 * 0.352 = 0.106
        sticky.disable();
        // Once disabled, even the exact value 35 is not sticky.
        assertFalse(sticky.proximity(35));
    }

    /** The sticky list stays ordered, takes no 21st value, and ignores a bad erase index. */
    @Test
    public void stickyListEditing() {
        ScaleCalculator calc = new ScaleCalculator(100);
        // The default list already holds 20 values, the cap, so it has no free slot.
        assertEquals(20, calc.getScaleValuesCount());
        assertFalse(calc.isRoomForNewValue());
        // Adding to a full list is ignored silently; the count stays 20.
        calc.addElement(40);
        assertEquals(20, calc.getScaleValuesCount());

        calc.eraseStickyValue(calc.whichStickyValue(35));
        // Index 99 is out of range and ignored, so only the erase of 35 counts: 20 - 1 = 19.
        calc.eraseStickyValue(99);
        assertEquals(19, calc.getScaleValuesCount());
        assertEquals(-1, calc.indexOf(35));
        // firstLesserElement returns the index of the largest value below 40, here 24. Inserting
        // at that index + 1 keeps the list ordered, with 50 next.
        int before = calc.firstLesserElement(40);
        assertEquals(24, calc.getScaleValue(before), 0);
        calc.addElement(before + 1, 40);
        assertEquals(40, calc.getScaleValue(before + 1), 0);
        assertEquals(50, calc.getScaleValue(before + 2), 0);
        // -1 means no stored value lies below 2.
        assertEquals(-1, calc.firstLesserElement(2));
        // 40.5 still matches the new 40, while 39.9 does not.
        assertTrue(calc.isStickyValue(40.5f));
        assertFalse(calc.isStickyValue(39.9f));
    }

    /** In alternative mode the values are the stored ones times the coefficient, once. */
    @Test
    public void alternativeModeLooksUpScaledValues() {
        ScaleCalculator calc = new ScaleCalculator(100);
        calc.initiateDisabledAlternativeMode();
        calc.setAlternativeArray(new ArrayList<>(Arrays.asList(1f, 5f, 10f)));
        // With coefficient 2, lookups see 2, 10 and 20.
        calc.enableAlternativeMode(2);
        assertEquals(10, calc.getScaleValue(1), 0);
        // 20.5 matches 20 = 10 x 2 at index 2. 10 is found at index 1, and it is also the largest
        // value below 15.
        assertEquals(2, calc.whichStickyValue(20.5f));
        assertEquals(1, calc.indexOf(10));
        assertEquals(1, calc.firstLesserElement(15));
    }
}
