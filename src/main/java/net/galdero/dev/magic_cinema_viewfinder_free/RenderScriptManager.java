/*
 * Turns camera preview frames into LUT-graded bitmaps with RenderScript, and applies the same 3D
 * LUT to still bitmaps. One shared instance owns the RenderScript context, a YUV-to-RGB intrinsic
 * and a 3D LUT intrinsic. forwardPreviewSize sizes a ring of three output bitmaps plus an
 * intermediate RGBA allocation. setActiveLUTid builds the LUT cube from a strip image. Each loadIn
 * starts a task on a two-thread executor; under the instance lock the task converts the byte
 * frame, grades it into the next ring slot, and hands that bitmap to the preview on the UI thread.
 * Frames are dropped until the allocations exist.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsic3DLUT;
import androidx.renderscript.ScriptIntrinsicYuvToRGB;
import androidx.renderscript.Type;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

public class RenderScriptManager {

    private static RenderScript mRS;
    private ScriptIntrinsicYuvToRGB theYuvToRGBIntrinsic;

    /**
     * Size of the output ring, so the bitmap just handed to the preview is rewritten only three
     * frames later.
     */
    private final int NUM_BITMAPS = 3;
    private Allocation[] mOutAllocations;
    private Allocation tmpOut;
    Allocation tmpIn;
    private Bitmap[] mBitmapsOut;
    /**
     * Ring slot for the next frame; it is read and advanced only inside the synchronized block.
     */
    private int mCurrentBitmap = 0;
    /**
     * Keep track of the AsyncTask currently in-flight.
     */
    private RenderScriptTask mLatestTask = null;

    /**
     * Tasks skip their frame and return -1 until this is set by createAllocations.
     */
    private boolean areAllocationsCreated = false;
    private ScriptIntrinsic3DLUT mScriptlut;
    /**
     * A value of 0 makes applyLUT2Bitmap return its input unchanged.
     */
    int mLUTid = 0;
    /**
     * Byte length of the current tmpIn; -1 forces tmpIn to be created on the first frame.
     */
    int currentLength = -1;
    /**
     * Cube built by setActiveLUTid and read by both the preview path and applyLUT2Bitmap.
     */
    Allocation mAllocCube;
    Context mContext;
    private static RenderScriptManager rsManager = null;
    Preview hostPreview;


    private RenderScriptManager(Context context, Preview host) {
        mContext = context;
        hostPreview = host;

        mRS = RenderScript.create(context);
        theYuvToRGBIntrinsic = ScriptIntrinsicYuvToRGB.create(mRS,
                Element.U8_4(mRS));
        mScriptlut = ScriptIntrinsic3DLUT.create(mRS, Element.U8_4(mRS));
        // Allocates at once only if the preview already knows its size; otherwise this waits for a
        // later forwardPreviewSize call.
        if (host.getActualPreviewWidth() != 0
                && host.getActualPreviewHeight() != 0) {
            forwardPreviewSize(host.getActualPreviewWidth(),
                    host.getActualPreviewHeight());
        }

    }

    public boolean isMRSnull() {
        return mRS == null || DUAL_THREAD_EXECUTOR == null;
    }

    public void forwardPreviewSize(int width, int height) {
        hostPreview.placePreviewInfo("Forwarded size " + width + " x "
                + height);
        if (width > 0 && height > 0) {
            try {
                createAllocations(width, height);
            } catch (OutOfMemoryError e) {
                ((FullscreenActivity) mContext).totalView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                mContext,
                                mContext.getString(R.string.LUT_out_of_memory),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }

    /**
     * Locks the same monitor as the filtering block, so a resize cannot swap buffers while a frame
     * is being filtered.
     */
    private synchronized void createAllocations(int width, int height)
            throws OutOfMemoryError {
        hostPreview.placePreviewInfo("Allocations for = " + width + " x "
                + height);
        if (mRS != null && width != 0 && height != 0) {
            // Old allocations are destroyed before being replaced, so a resize releases the
            // previous native buffers.
            if (mOutAllocations != null) for (Allocation old : mOutAllocations) old.destroy();
            if (tmpOut != null) tmpOut.destroy();
            mBitmapsOut = new Bitmap[NUM_BITMAPS];
            for (int bmpIndex = 0; bmpIndex < NUM_BITMAPS; bmpIndex++) {
                mBitmapsOut[bmpIndex] = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            }

            mOutAllocations = new Allocation[NUM_BITMAPS];
            for (int allocIndex = 0; allocIndex < NUM_BITMAPS; allocIndex++) {
                mOutAllocations[allocIndex] = Allocation.createFromBitmap(mRS,
                        mBitmapsOut[allocIndex]);
            }
            // Target of the YUV conversion and source of the LUT pass, sized like the output
            // bitmaps; at 1280 x 720 each ARGB_8888 buffer takes 1280*720*4 = 3,686,400 bytes.
            Type.Builder yuvType = new Type.Builder(mRS,
                    Element.RGBA_8888(mRS)).setX(width).setY(height);
            tmpOut = Allocation.createTyped(mRS, yuvType.create(),
                    Allocation.USAGE_SCRIPT);
            areAllocationsCreated = true;
        }
    }

    public static RenderScriptManager getInstance(Context context,
                                                  Preview host) {
        // Lazy creation; if the constructor throws, the field stays null and the next call tries
        // again.
        if (rsManager == null) {
            try {
                rsManager = new RenderScriptManager(context, host);
            } catch (Exception e) {
                rsManager = null;
            }
        }
        return rsManager;
    }

    /**
     * Drops the current instance and destroys the shared context, then builds a new instance,
     * whose constructor replaces mRS.
     */
    public static void forceRenew(Context context, Preview host) {
        if (rsManager != null) {
            rsManager.mContext = null;
            rsManager = null;
            mRS.finish();
            mRS.destroy();
        }
        try {
            rsManager = new RenderScriptManager(context, host);
        } catch (Exception e) {
            rsManager = null;
        }
    }

    /**
     * Every frame starts a new task. Nothing cancels earlier ones, the two-thread executor bounds
     * how many run at once, and their filtering runs one at a time.
     */
    public void loadIn(byte[] bytes) {
        mLatestTask = new RenderScriptTask(bytes);
        mLatestTask.executeOnExecutor(RenderScriptManager.DUAL_THREAD_EXECUTOR);
    }

    private class RenderScriptTask extends AsyncTask<Void, Integer, Integer> {

        byte[] inArrays;

        boolean issued = false;

        public RenderScriptTask(byte[]... params) {
            inArrays = params[0];
        }

        @Override
        protected Integer doInBackground(Void... v) {
            int index = -1;
            if (!isCancelled() && areAllocationsCreated) {
                // One frame at a time: the ring index and the intermediate allocations are shared.
                synchronized (RenderScriptManager.this) {
                    issued = true;
                    index = mCurrentBitmap;
                    try {
                        performFilter(inArrays, mOutAllocations[index],
                                mBitmapsOut[index]);
                    } catch (Exception e) {
                        // A failed frame is skipped; its ring slot keeps its bitmap for later
                        // frames.
                        index = -1;
                    }

                    // Advances even after a failed frame, so the next frame always writes the
                    // following slot.
                    mCurrentBitmap = (mCurrentBitmap + 1) % NUM_BITMAPS;
                }
            }
            return index;
        }

        /**
         * Called on the UI thread; -1 means no bitmap was produced, so the view keeps its previous
         * frame.
         */
        void updateView(Integer result) {
            if (result != -1) {
                hostPreview.outload(mBitmapsOut[result]);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            updateView(result);
        }

        @Override
        protected void onCancelled(Integer result) {
            // Even if cancelled, update the view once filtering has already run
            if (issued) {
                updateView(result);
            }
        }
    }

    private void performFilter(byte[] currentArray, Allocation outAllocation,
                               Bitmap mBitmapOut) {
        if (mRS == null) {
            return;
        }
        // The input allocation is rebuilt only when the frame's byte length changes, for example
        // after a preview resize.
        if (currentLength != currentArray.length) {
            if (tmpIn != null) tmpIn.destroy();
            tmpIn = getTempAlloc(currentArray.length);
            currentLength = currentArray.length;
        }
        tmpIn.copyFrom(currentArray);
        theYuvToRGBIntrinsic.setInput(tmpIn);
        // The first pass converts the YUV bytes into tmpOut, and the second grades tmpOut into the
        // slot's allocation through the current cube.
        theYuvToRGBIntrinsic.forEach(tmpOut);
        mScriptlut.setLUT(mAllocCube);
        mScriptlut.forEach(tmpOut, outAllocation);
        outAllocation.copyTo(mBitmapOut);
    }

    private Allocation getTempAlloc(int length) {
        Type.Builder sourceType = new Type.Builder(mRS, Element.U8(mRS))
                .setX(length);
        return Allocation.createTyped(mRS, sourceType.create(),
                Allocation.USAGE_SCRIPT);
    }

    static final private ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    public static final Executor DUAL_THREAD_EXECUTOR = Executors
            .newFixedThreadPool(2, sThreadFactory);

    public Bitmap applyLUT2Bitmap(Bitmap bitmap) {
        if (mRS == null ) {
            return bitmap;
        }
        if (mLUTid == 0) {
            return bitmap;
        }
        // Both allocations are local and destroyed after the copy; the input bitmap is left
        // untouched and a new bitmap of the same size and config is returned.
        Allocation bmpIn = Allocation.createFromBitmap(mRS, bitmap);
        Allocation bmpOut = Allocation.createTyped(mRS, bmpIn.getType());

        mScriptlut.setLUT(mAllocCube);
        mScriptlut.forEach(bmpIn, bmpOut);

        Bitmap forSaving = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());
        bmpOut.copyTo(forSaving);
        bmpIn.destroy();
        bmpOut.destroy();
        return forSaving;
    }

    public void setActiveLUTid(int id) {
        if(mRS == null) return;
        // The id is stored before loading, so if a custom LUT fails to load, mLUTid changes while
        // the previous cube stays in use.
        mLUTid = id;
        Bitmap usedBitmap;
        // Built-in ids index LUTManager.mLut3D directly; other ids are mapped into the custom LUT
        // list.
        if (LUTManager.isBuiltInLUTId(mLUTid)) {
            usedBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    LUTManager.mLut3D[mLUTid]);
        } else {
            try {
                int customLUTid = LUTManager.convertGeneralIDToCustomLUTId(mLUTid);
                usedBitmap = LUTManager.getCustomLUTList().getItem(customLUTid).getLUTbitmap();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RENDERSCRIpT", " error with BITMAP = "
                        + e.getMessage());
                usedBitmap = null;
            }
            if (usedBitmap == null)
                return;
        }

        int ww = usedBitmap.getWidth();
        int wh = usedBitmap.getHeight();
        // The image is read as a horizontal strip of square slices; a 256 x 16 image gives
        // dimension 16, that is 16 slices of 16 x 16.
        int dimension = ww / wh;

        int current = 0;
        int[] pixels = new int[ww * wh];
        int[] rspixels = new int[ww * wh];

        usedBitmap.getPixels(pixels, 0, ww, 0, 0, ww, wh);
        for (int slice = 0; slice < dimension; slice++) {
            for (int i = 0; i < dimension; i++) {
                for (int j = 0; j < dimension; j++) {
                    // Reads row i, column j of the given slice; for slice 2, row 3, column 5 of a
                    // 256 x 16 strip the index is 3*256 + 5 + 2*16 = 805.
                    int value = pixels[i * ww + j + slice * wh];
                    // swap red and blue channels, force opaque alpha
                    value =
                            0xFF000000 | (value & 0x0000FF00) |
                                    ((value << 16) & 0x00FF0000) |
                                    ((value >> 16) & 0x000000FF);
                    // Example: 0x00112233 becomes 0xFF332211. The write order makes j the
                    // fastest-changing axis, then i, then slice.
                    rspixels[current++] = value;

                }
            }
        }
        // Builds a dimension-cubed 3D type whose x, y and z follow j, i and slice, matching the
        // fill order above.
        Type.Builder tb = new Type.Builder(mRS, Element.U8_4(mRS));
        tb.setX(dimension).setY(dimension).setZ(dimension);
        Type t3d = tb.create();


        mAllocCube = Allocation.createTyped(mRS, t3d);
        // An unchecked copy is needed because an int array is written into a four-byte U8_4
        // element allocation.
        mAllocCube.copyFromUnchecked(rspixels);
    }

}
