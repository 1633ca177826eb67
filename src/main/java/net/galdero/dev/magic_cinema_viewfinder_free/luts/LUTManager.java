package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.galdero.dev.magic_cinema_viewfinder_free.Application;
import net.galdero.dev.magic_cinema_viewfinder_free.StaticLUTList;

/**
 * LUT ids: the built-in LUTs of StaticLUTList come first, then the custom LUT images (PNG strips in
 * the same layout) found in the "luts" folder of the app's files.
 */
public class LUTManager {

    public static final String CUSTOM_LUT_FOLDER = "luts";

    /** The built-in list itself, not a copy. */
    public static int[] mLut3D = StaticLUTList.mLut3D;

    public static boolean isBuiltInLUTId(int id) {
        // Ids 0 to mLut3D.length - 1 are built-in; every higher id is a custom LUT.
        return id >= 0 && id < mLut3D.length;
    }

    public static int convertGeneralIDToCustomLUTId(int id) {
        // With 10 built-in LUTs, general id 12 gives custom index 2.
        return id - mLut3D.length;
    }

    /** Reads the custom LUT folder anew, in name order. */
    public static CustomLUTList getCustomLUTList() {
        CustomLUTList list = new CustomLUTList();
        // listFiles returns null when the folder does not exist; the list is then empty.
        File[] files = new File(Application.mApplicationContext.getFilesDir(), CUSTOM_LUT_FOLDER).listFiles();
        if (files != null) {
            // All files share one folder, so path order is name order and custom ids stay fixed
            // while the folder is unchanged.
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().toLowerCase().endsWith(".png")) list.add(new CustomLUT(f));
            }
        }
        return list;
    }

    public static class CustomLUTList extends ArrayList<CustomLUT> {
        public CustomLUT getItem(int i) {
            return get(i);
        }
    }

    public static class CustomLUT {
        private final File file;

        CustomLUT(File file) {
            this.file = file;
        }

        public String getName() {
            // Drops the four characters of the extension; only names ending in ".png" are listed.
            return file.getName().substring(0, file.getName().length() - 4);
        }

        /** Null when the image cannot be read. */
        public Bitmap getLUTbitmap() {
            return BitmapFactory.decodeFile(file.getPath());
        }
    }
}
