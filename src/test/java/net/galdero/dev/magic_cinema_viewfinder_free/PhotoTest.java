/*
 * Tests of taking and saving pictures. savePicture takes JPEG bytes, crops them to the rectangle
 * cropRectangle gives for the current overlay, and can save them as PNG or scale them down. It
 * writes EXIF GPS tags from MyLocationManager's last location and an orientation taken from the
 * last sensor reading, then shows a snackbar whose action opens the file. The crop follows the
 * frame marks unless Global.crop_images_to_frame_guide is set, in which case it follows the guide.
 * The Global switches are static, so they are restored after each test.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.galdero.dev.magic_cinema_viewfinder_free.TestDevice.idle;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.galdero.dev.magic_cinema_viewfinder_free.widgers.GPS;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    @After
    public void restoreGlobals() {
        // These flags are static and outlive a test, so each one set by a test is cleared here.
        Global.crop_images_to_frame_guide = false;
        Global.use_png_format = false;
        Global.keep_images_small = false;
    }

    /**
     * VENICE 2 at 35 mm (ViewfinderTest): the frame's shifts are 36 of 632 px and 13 of 400 px, so
     * a 1264 x 800 picture keeps x 72..1192 and y 26..774: 1120 x 748, with EXIF GPS and
     * orientation, announced with a Show action that opens it.
     */
    @Test
    public void pictureIsCroppedToTheFrameSavedAndShown() throws Exception {
        // Fine location is granted before the activity starts, and a last location is set below,
        // so the saved file can carry GPS tags.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FullscreenActivity a = TestDevice.start().get();
        Location here = new Location("test");
        here.setLatitude(48.8583);
        here.setLongitude(-2.2945);
        MyLocationManager.getInstance().lastLocation = here;
        // With gravity along -y, the asserted EXIF orientation is ROTATE_270.
        a.OnSensorChanged(new float[]{0, -9.8f, 0});

        // The frame shifts give 36 / 632 * 1264 = 72 and 13 / 400 * 800 = 26, so x runs 72..1192
        // and y 26..774.
        File saved = a.savePicture(jpeg(1264, 800));
        // Idling lets the snackbar that announces the save appear before it is read.
        idle();
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1120, photo.getWidth());
        assertEquals(748, photo.getHeight());
        assertTrue(saved.getName().endsWith(".jpg"));

        ExifInterface exif = new ExifInterface(saved.getPath());
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        assertEquals(48.8583, latLong[0], 1e-4);
        assertEquals(-2.2945, latLong[1], 1e-4);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        TextView action = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(a.getString(R.string.photo_saved), TestDevice.snackbarText(a));
        // The snackbar action starts a VIEW intent for the saved file's URI, which is recorded by
        // the shadow activity.
        action.performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, show.getAction());
        assertEquals(Uri.fromFile(saved), show.getData());
    }

    /**
     * The 2.39 guide at 35 mm (GuidesTest): indexes 39/632, 85/400, 593/632, 315/400 of the
     * preview. At 28 mm the frame (half sizes 349.89 x 233.91 px) is larger than the preview, so
     * the preview shrinks by 0.855 and the indexes (0, 0.17, 0.98997, 0.8) are of the frame, whose
     * shifts are -33 of 632 and -33 of 400: the guide then spans y 0.11555..0.8495 of the picture.
     */
    @Test
    public void cropRectanglesInBothOverlayBranches() {
        FullscreenActivity a = TestDevice.start().get();
        a.setFrameGuideOverlay(4);                          // 2.39
        // Without the guide switch, the crop follows the frame marks, not the 2.39 guide.
        assertEquals(new Rect(72, 26, 1192, 774), a.cropRectangle(1264, 800));
        Global.crop_images_to_frame_guide = true;
        a.updateOverlay();
        // The indexes scale to the picture: 39 / 632 * 1264 = 78, 85 / 400 * 800 = 170, 593 / 632
        // * 1264 = 1186 and 315 / 400 * 800 = 630.
        assertEquals(new Rect(78, 170, 1186, 630), a.cropRectangle(1264, 800));

        // Setting the focal length directly has no effect until updateOverlay recomputes the
        // frame.
        a.focalLength = 28;
        a.updateOverlay();
        assertTrue(FullscreenActivity.mOverlay.isOutOfBounds());
        // The guide's y span 0.11555..0.8495 of 800 px rounds to 92..680, and the frame covers the
        // full width.
        assertEquals(new Rect(0, 92, 1264, 680), a.cropRectangle(1264, 800));
        Global.crop_images_to_frame_guide = false;
        a.updateOverlay();
        // With the frame larger than the preview and no guide crop, the whole picture is kept.
        assertEquals(new Rect(0, 0, 1264, 800), a.cropRectangle(1264, 800));
    }

    @Test
    public void emptyPictureEndsInAMessageAndPngIsKeptSmall() throws Exception {
        FullscreenActivity a = TestDevice.start().get();
        // Robolectric's camera hands back an empty picture, so the shutter ends in the failure
        // snackbar.
        a.findViewById(R.id.btn_shutter).performClick();   // Robolectric's camera hands an empty picture
        idle();
        assertEquals(a.getString(R.string.photo_failed), TestDevice.snackbarText(a));
        // Bytes that do not decode to a picture give null and no file.
        assertNull(a.savePicture(new byte[]{1, 2, 3}));

        Global.use_png_format = true;
        Global.keep_images_small = true;
        // At twice the 1264 x 800 size, the frame is 2240 x 1496; scaled to 1280 wide, the height
        // is 1496 * 1280 / 2240 = 854.86, which rounds to 855.
        File saved = a.savePicture(jpeg(2528, 1600));      // frame 2240 x 1496, scaled to 1280 wide
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1280, photo.getWidth());
        assertEquals(855, photo.getHeight());
    }

    @Test
    public void exifGpsStringsAndOrientation() {
        // 12.5 degrees is 12 degrees, 30 minutes and 0 seconds, and the seconds are written in
        // thousandths.
        assertEquals("12/1,30/1,0/1000,", GPS.convert(12.5));
        // The sign is dropped here and carried by the reference letter: 0.2578125 * 60 = 15.46875
        // minutes, and 0.46875 * 60 = 28.125 seconds, written as 28125/1000.
        assertEquals("33/1,15/1,28125/1000,", GPS.convert(-33.2578125)); // 15.46875 min, 28.125 s
        assertEquals("S", GPS.latitudeRef(-0.1));
        // Exactly zero counts as north.
        assertEquals("N", GPS.latitudeRef(0));
        assertEquals("W", GPS.longitudeRef(-2.2945));
        // These readings show the dominant gravity axis and its sign choosing the orientation: +x
        // gives normal, -x gives 180, and +y gives 90.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, FullscreenActivity.exifOrientation(new float[]{9.8f, 0.5f, 0}));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_180, FullscreenActivity.exifOrientation(new float[]{-9.8f, 0, 0}));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, FullscreenActivity.exifOrientation(new float[]{1, 9.8f, 0}));
    }

    /**
     * A solid grey picture looks the same after any crop or scale, so only the sizes need
     * checking.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
