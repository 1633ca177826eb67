/*
 * Drives the legacy android.hardware.Camera API from a SurfaceView. openCamera opens the camera,
 * records its zoom and preview-size facts, registers this view as the frame callback and starts
 * the preview. The surface callbacks restart or stop the preview as the surface appears, changes
 * or goes away, and releaseCamera undoes openCamera. A frame reaches the RenderScriptManager
 * singleton only while that singleton is bound to this preview, and graded bitmaps come back
 * through outload into the overlay ImageView. Each open appends a line to the shared
 * Global.globalPreviewSizes buffer.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live camera preview: opens camera Global.globalCurrentCameraId, shows it on this surface and
 * hands each preview frame to the LUT renderer while a LUT is active.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null whenever no camera is open, which is why each surface callback checks it first.
     */
    private Camera mCamera;
    private final ImageView callbackImage;
    private boolean isZoomSupported;
    /**
     * When the opened camera has no zoom, these zoom fields keep the values of an earlier camera,
     * so callers should check getIsZoomSupported first.
     */
    private List<Integer> zoom_ratios = new ArrayList<>();
    private int max_zoom_factor;
    private int zoom_factor;
    private int actualPreviewWidth;
    private int actualPreviewHeight;

    public Preview(Context context, ImageView callbackImage) {
        super(context);
        this.callbackImage = callbackImage;
        getHolder().addCallback(this);
    }

    /**
     * Returns the opened camera, or null when it cannot be opened.
     */
    public Camera openCamera() {
        try {
            // Camera.open throws RuntimeException when the camera is busy or missing; the caller
            // gets null and the field stays null.
            mCamera = Camera.open(Global.globalCurrentCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
            return null;
        }
        Camera.Parameters params = mCamera.getParameters();
        isZoomSupported = params.isZoomSupported();
        // Reset first, so a camera without zoom reports level 0.
        zoom_factor = 0;
        if (isZoomSupported) {
            zoom_ratios = params.getZoomRatios();
            max_zoom_factor = params.getMaxZoom();
            // The zoom level is an index into getZoomRatios, whose entries are ratios in
            // hundredths (100 means 1x).
            zoom_factor = params.getZoom();
        }
        Camera.Size size = params.getPreviewSize();
        actualPreviewWidth = size.width;
        actualPreviewHeight = size.height;
        placePreviewInfo("Camera " + Global.globalCurrentCameraId + " preview " + actualPreviewWidth + " x " + actualPreviewHeight);
        // The callback is registered before the preview starts, so the first frame is delivered.
        mCamera.setPreviewCallback(this);
        // If the surface is not valid yet, the display is attached later, when surfaceCreated or
        // surfaceChanged calls startPreview again.
        startPreview(getHolder());
        return mCamera;
    }

    public void releaseCamera() {
        if (mCamera == null) return;
        // The callback is cleared before stop and release, so no frame is handed on for a released
        // camera.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public Camera getCamera() {
        return mCamera;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // The display is attached only to a live surface. Any failure is written to the info
            // buffer instead of being thrown.
            if (holder.getSurface() != null && holder.getSurface().isValid()) mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            placePreviewInfo("Preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview restarts here because the camera may have been opened before the surface
        // existed.
        if (mCamera != null) startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A resize or format change restarts the preview on the same holder.
        if (mCamera != null) startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is only stopped here, not released; releaseCamera must still be called.
        if (mCamera != null) mCamera.stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The instance is looked up for every frame. A frame is dropped when there is no manager,
        // when the manager is bound to another preview, or when the LUT id is 0.
        RenderScriptManager rs = RenderScriptManager.getInstance(getContext(), this);
        if (rs != null && rs.hostPreview == this && rs.mLUTid != 0) rs.loadIn(data);
    }

    /**
     * Shows a graded frame over the preview, unless the LUT was switched off meanwhile.
     */
    public void outload(Bitmap bitmap) {
        RenderScriptManager rs = RenderScriptManager.getInstance(getContext(), this);
        if (bitmap == null || rs == null || rs.mLUTid == 0) return;
        callbackImage.setImageBitmap(bitmap);
        callbackImage.setVisibility(View.VISIBLE);
    }

    public void placePreviewInfo(String info) {
        // Each call adds one line; nothing in this class ever clears the buffer.
        Global.globalPreviewSizes.append(info).append('\n');
    }

    public void setCameraParameters(Camera.Parameters params) {
        // Ignored when no camera is open.
        if (mCamera != null) mCamera.setParameters(params);
    }

    public boolean getIsZoomSupported() {
        return isZoomSupported;
    }

    public List<Integer> getZoom_ratios() {
        return zoom_ratios;
    }

    public int getMax_zoom_factor() {
        return max_zoom_factor;
    }

    public int getZoom_factor() {
        return zoom_factor;
    }

    public void setZoom_factor(int zoom_factor) {
        // Only stores the level; the camera's zoom changes when the caller passes it in parameters
        // through setCameraParameters.
        this.zoom_factor = zoom_factor;
    }

    public int getActualPreviewWidth() {
        return actualPreviewWidth;
    }

    public int getActualPreviewHeight() {
        return actualPreviewHeight;
    }
}
