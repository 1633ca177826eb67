/*
 * Robolectric tests of the guides menu on an 800 x 400 dp landscape screen at mdpi, where one dp
 * is one pixel, so layout margins can be compared as plain pixel counts. Each activity test starts
 * the viewfinder through TestDevice.start, opens the menu dialog with the guides button and clicks
 * rows by position. Rows 0 to 3 are grid modes, the rows after them are frame guides, and a free
 * user gets one more row at the end. The choices are read back from static state on
 * FullscreenActivity and UserStatus. The last test draws a SpecialEffectsView alone into a bitmap
 * to check where the grid lines land.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.click;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.margins;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.rowColor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import net.galdero.dev.magic_cinema_viewfinder_free.widgers.SpecialEffectsView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class GuidesTest {

    /**
     * UserStatus.adsOff is static, and twoPartListHighlightsAndEnds sets it to true, so it is
     * reset here to keep every later test on the free menu with its premium row.
     */
    @After
    public void freeUser() {
        UserStatus.adsOff = false;
    }

    /**
     * VENICE 2 at 35 mm as in ViewfinderTest (half sizes 279.72 x 187.00 px) with the 2.39 guide:
     * guideIndexY = 187.00 / (279.72 / 2.39) = 1.59777, so the guide's shift is
     * 200 - 187.00 / 1.59777 = 82 and the top marks stand at 82 - 6 = 76.
     */
    @Test
    public void choosingAGuideRatioMovesTheFrameGuides() {
        // TestDevice.start resets theCameraBody to the default body, so the pixel figures in the
        // doc comment do not depend on which test ran before.
        FullscreenActivity a = TestDevice.start().get();
        ListView list = openMenu(a);
        // Position 8 is guide index 4 once the four grid rows are skipped, which is the guide ID
        // asserted below.
        click(list, 4 + 4);                                 // grids first, then "2.39 (scope)"

        assertEquals(2.39f, FullscreenActivity.theCameraBody.getFrameGuideAspectRatio(), 0);
        assertEquals(4, FullscreenActivity.theCameraBody.getFrameGuideAspectRatioID());
        assertEquals(30, margins(a.findViewById(R.id.topLeftMark)).leftMargin);
        assertEquals(76, margins(a.findViewById(R.id.topLeftMark)).topMargin);
        assertEquals(312, margins(a.findViewById(R.id.bottomLeftMark)).topMargin);

        View group = a.findViewById(R.id.frame_guide_group);
        // No background yet: the blink only starts once the main looper's clock is advanced.
        assertEquals(null, group.getBackground());
        // Two seconds of simulated time let all three blinks run, so the state checked next is the
        // one left after the blink.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the triple blink sets a black background and clears it when it ends
        assertTrue(group.getBackground() instanceof ColorDrawable);
        // A ColorDrawable of color 0 is fully transparent, so the background that is left draws
        // nothing over the preview.
        assertEquals(0, ((ColorDrawable) group.getBackground()).getColor());
        assertEquals(View.VISIBLE, group.getVisibility());
    }

    @Test
    public void twoPartListHighlightsAndEnds() {
        FullscreenActivity a = TestDevice.start().get();
        ListView list = openMenu(a);
        // 4 grid modes, 5 guides, "more guides"; no grid (0) and the 1.78 guide (2) are current
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(a.getResources().getColor(R.color.grids_menu_item_color), rowColor(list, 0));
        // Guide rows start at 4, so 4 + 2 is the current 1.78 guide, drawn in yellow.
        assertEquals(0xFFFFFF00, rowColor(list, 4 + 2));
        // Row 5 is guide 1, which is not current, so it stays white.
        assertEquals(0xFFFFFFFF, rowColor(list, 5));

        click(list, 2);                                    // golden ratio grid
        SpecialEffectsView grid = a.findViewById(R.id.special_effects);
        assertTrue(grid.isActive());
        // The special effect ID equals the grid row's position, here 2.
        assertEquals(2, FullscreenActivity.theCameraBody.getFrameSpecialEffectID());
        // The menu is built anew each time it opens, so the reopened list marks the golden ratio
        // row as current.
        list = openMenu(a);
        assertEquals(a.getResources().getColor(R.color.grids_menu_item_color), rowColor(list, 2));

        // The first guide row switches frame guides off, and the corner marks are then hidden.
        click(list, 4);                                    // no guide: coefficient 1
        assertFalse(FullscreenActivity.theCameraBody.areFrameGuidesVisible());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.topLeftMark).getVisibility());

        // In the free list of 10 rows the last position is 9, which opens the premium dialog
        // instead of choosing a guide.
        click(openMenu(a), 9);                             // past the guides: the premium window
        AlertDialog premium = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        assertEquals(a.getString(R.string.premium_title),
                ((TextView) premium.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        UserStatus.adsOff = true;                          // paid: more guides, no last row
        // A paid user sees 9 guide rows and no premium row: 4 + 9 = 13.
        assertEquals(4 + 9, openMenu(a).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridModesDrawInsideTheMargins() {
        // The view is built on the application context with no activity, so its size comes only
        // from the layout call below.
        SpecialEffectsView grid = new SpecialEffectsView(RuntimeEnvironment.getApplication());
        grid.layout(0, 0, 300, 150);
        // Margins of 30 px on each side and 15 px at top and bottom leave a 240 x 120 px area for
        // the grid.
        grid.setMargins(30, 15);
        grid.setStrongColor(true);
        grid.setMode(SpecialEffectsView.SPECIAL_EFFECTS_MODE_THIRDS);
        Bitmap b = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(b));
        // thirds of 240 px from the 30 px margin: lines at 110 and 190, from y 15 to 135
        assertTrue((b.getPixel(110, 75) >>> 24) > 0);
        // x = 100 lies between the margin and the first line, so it stays empty.
        assertEquals(0, b.getPixel(100, 75) >>> 24);
        assertTrue((b.getPixel(190, 75) >>> 24) > 0);
        // y = 5 is above the 15 px top margin, so the lines do not reach it.
        assertEquals(0, b.getPixel(110, 5) >>> 24);

        // Mode 0 switches the grid off.
        grid.setMode(0);
        assertFalse(grid.isActive());
        try {
            // Valid modes are 0 to 3, so 4 must be rejected with an IllegalArgumentException.
            grid.setMode(4);
            fail("no fifth mode");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * latestDialogList reads the list from the most recently shown dialog, so the button click
     * must come right before it.
     */
    private static ListView openMenu(FullscreenActivity a) {
        a.findViewById(R.id.btn_guides).performClick();
        return TestDevice.latestDialogList();
    }


}
