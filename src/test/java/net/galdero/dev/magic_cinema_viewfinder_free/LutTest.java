/*
 * Tests of colour grading with lookup tables, run in native graphics mode so bitmaps hold real
 * pixels. A LUT is chosen through the LUT menu dialog by position. Graded output is then checked
 * in two ways: preview frames go through the shadow camera's callback and come back in an image
 * view, and single bitmaps go straight through RenderScriptManager.applyLUT2Bitmap. Custom LUTs
 * are PNG strips written into the app's custom LUT folder; they are listed after the built-in rows
 * and addressed by ids past the built-in ones.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.click;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.idle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LutTest {

    /**
     * A grey NV21 frame (Y 136, U = V = 128) is RGB 136, grid point 8 of the 16-point Busby cube,
     * which holds the grey halfway to Busby's tint (255, 170, 60): (196, 153, 98).
     */
    @Test
    public void chosenLUTGradesThePreviewFrames() throws Exception {
        FullscreenActivity a = TestDevice.start().get();
        chooseLUT(a, 1);
        // NV21 holds a full-size Y plane of 640 * 480 bytes followed by interleaved chroma at
        // quarter resolution, 640 * 480 / 2 bytes, which gives 1.5 bytes per pixel.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 136);
        // Chroma bytes of 128 mean no colour, so every pixel decodes to the same neutral grey.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        shadowOf(FullscreenActivity.preview.getCamera()).invokePreviewCallback(frame);

        ImageView graded = a.findViewById(R.id.camera_preview_callback_image);
        // The graded image is not shown until the main looper runs, so this loop waits up to 200 *
        // 20 ms = 4 s and idles the looper on each pass before giving up.
        for (int i = 0; i < 200 && graded.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, graded.getVisibility());
        Bitmap shown = ((BitmapDrawable) graded.getDrawable()).getBitmap();
        assertEquals(640, shown.getWidth());
        // Both opposite corners are checked, so the whole frame must be graded, not just its first
        // pixels.
        assertEquals(Color.rgb(196, 153, 98), shown.getPixel(0, 0));
        assertEquals(Color.rgb(196, 153, 98), shown.getPixel(639, 479));

        // Row 0 switches grading off, and the graded image view is hidden again.
        chooseLUT(a, 0);
        assertEquals(View.INVISIBLE, graded.getVisibility());
    }

    /**
     * A 2-point custom LUT whose slice is the output red and whose column is the output blue
     * swaps red and blue; ids past the built-in ones are custom, a missing one keeps the cube.
     */
    @Test
    public void stripLayoutCustomIdsAndIdentity() throws Exception {
        FullscreenActivity a = TestDevice.start().get();
        File folder = new File(a.getFilesDir(), LUTManager.CUSTOM_LUT_FOLDER);
        folder.mkdirs();
        // The 4 x 2 strip holds a two-point cube: x / 2 is the slice (output red), x % 2 the
        // column (output blue) and y the row (output green). For example, pixel (2, 1) is rgb(255,
        // 255, 0).
        Bitmap swap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                swap.setPixel(x, y, Color.rgb(255 * (x / 2), 255 * y, 255 * (x % 2)));
            }
        }
        // The PNG is written before the menu opens, so the menu can list it.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "swap.png"))) {
            swap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Ids up to 10 are built-in, and 11 is the first custom id, which maps to custom index 0.
        assertTrue(LUTManager.isBuiltInLUTId(10));
        assertFalse(LUTManager.isBuiltInLUTId(11));
        assertEquals(0, LUTManager.convertGeneralIDToCustomLUTId(11));

        ListView list = openLUTMenu(a);
        // Eleven built-in rows, ids 0 to 10, plus the one custom file make 12 rows.
        assertEquals(12, list.getAdapter().getCount());
        // The custom row shows the file name without its .png extension.
        assertEquals("swap", list.getAdapter().getItem(11));
        click(list, 11);

        Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.rgb(200, 100, 30));
        photo.setPixel(1, 0, Color.rgb(0, 255, 51));
        RenderScriptManager rs = RenderScriptManager.getInstance(a, FullscreenActivity.preview);
        Bitmap out = rs.applyLUT2Bitmap(photo);
        // With only two grid points, these exact results show that values between the points are
        // interpolated linearly, so any colour has its red and blue swapped, e.g. (200, 100, 30)
        // becomes (30, 100, 200).
        assertEquals(Color.rgb(30, 100, 200), out.getPixel(0, 0));
        assertEquals(Color.rgb(51, 255, 0), out.getPixel(1, 0));

        // Id 12 is custom index 1, for which no file exists yet, and the swap cube stays active.
        rs.setActiveLUTid(12);                               // no such custom LUT
        assertEquals(Color.rgb(30, 100, 200), rs.applyLUT2Bitmap(photo).getPixel(0, 0));

        try (FileOutputStream png = new FileOutputStream(new File(folder, "x_identity.png"))) {
            BitmapFactory.decodeResource(a.getResources(), R.drawable.nolut).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The same id is set again once the second file exists, and this time it loads that file.
        rs.setActiveLUTid(12);                               // now there is one: identity
        Bitmap same = rs.applyLUT2Bitmap(photo);
        for (int x = 0; x < 2; x++) {
            int p = photo.getPixel(x, 0), q = same.getPixel(x, 0);
            // Shifts 0, 8 and 16 compare blue, green and red, and each is allowed to differ by 1;
            // alpha is not compared.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals((p >> shift) & 0xFF, (q >> shift) & 0xFF, 1);
            }
        }
    }

    private static void chooseLUT(FullscreenActivity a, int position) {
        click(openLUTMenu(a), position);
    }

    /**
     * The LUT button's dialog must be the latest one shown, because latestDialogList reads its
     * list from that dialog.
     */
    private static ListView openLUTMenu(FullscreenActivity a) {
        a.findViewById(R.id.btn_luts).performClick();
        return TestDevice.latestDialogList();
    }

}
