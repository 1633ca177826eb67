/*
 * Converts a simulated cine lens (viewfinder focal length and frame size) into on-screen geometry
 * over the camera preview: where the frame's corner marks, aspect-ratio frame guides and shaded
 * crop bands go, which camera zoom step to use, and how much padding shrinks the preview. setAngle
 * must first store the device's horizontal view angle, either directly or through setCamera and
 * setDefaultAngle. setPixelWidth and setPixelHeight must also supply the overlay size. update
 * reads sensor ratio, anamorphic and adapter factors from FullscreenActivity.theCameraBody and
 * computes the frame's half-size in pixels. It may zoom the camera, then lays out the views either
 * at those margins or, when the frame exceeds the screen, inside a preview scaled down by
 * indexScale. Results stay in fields that the getters expose.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Overlay {

    private static final int OVERLAY_CORNER_WIDTH = 4;
    private static final int OVERLAY_CORNER_LINE = 1;

    private static final int OVERLAY_CORNER_WIDTH_W = 12;
    private static final int OVERLAY_CORNER_LINE_W = 4;

    /**
     * Tangent of half the device's horizontal angle, written only by setAngle; while it is 0,
     * update returns before touching any view.
     */
    double indeviceHalfHorizAngleTan; //знаменатель
    double indeviceHorViewAngle; //Угол в радианах --- Кол-во градусов * Пи/180
    private double indeviceAspectRatio;

    /**
     * Margins of the frame guides from the screen edges, worked out like Hshift/Vshift but with
     * the frame half-size divided by guideIndexX/guideIndexY.
     */
    private int HshiftFrameGuide, VshiftFrameGuide;

    /**
     * Pixels between each screen edge and the simulated frame after any zoom; negative when the
     * frame is larger than the screen on that axis.
     */
    int Hshift, Vshift;
    /**
     * When false, the corner marks and guides are hidden, and the guide scale no longer lowers
     * indexScale.
     */
    private boolean need4FramesGuides;
    /**
     * Gates the limited-view notice in setCameraPreviewSqueezed.
     */
    private boolean need4LimitedViewFocalLength;

    /**
     * Returns the camera's horizontal view angle in degrees. It falls back to 1.0 when there is no
     * camera or the parameters cannot be read.
     */
    public double getInDeviceHorAngleDegrees() {
        if (mCamera == null) return 1.0d;
        Camera.Parameters params = null;
        try {
            params = mCamera.getParameters();
        } catch (Exception e) {
            Utils.snackBarLong("Error: Overlay: cannot get parameters from camera");
            return 1.0d;
        }
        return params.getHorizontalViewAngle();
    }
    /**
     * Smallest of Xscale, Yscale and (with guides) the guide scale from the last update; below 1
     * it is the factor the preview is shrunk by.
     */
    private float indexScale;
    /**
     * Margins of the shrunk frame, set only in the out-of-bounds branch of update;
     * setCameraPreviewSqueezed reads upperMarg, so update assigns it before that call.
     */
    private int upperMarg;
    private int sideMarg;
    private View topLeftViewMark;
    private View bottomLeftViewMark;
    private View topRightViewMark;
    private View bottomRightViewMark;
    private View leftCrop;
    private View rightCrop;
    private View upperCrop;
    private View bottomCrop;
    private int cropAreaDrawableResourceID;
    /**
     * Focal length whose frame fills the device's whole horizontal angle; the notice shows it when
     * it exceeds the viewfinder focal length by more than 1.
     */
    public float limited_view_focal_length;
    private FrameLayout previewWithOverlaysView;
    private View camPreView;
    private View camPreViewCallbackImage;
    private RelativeLayout limitedViewGroup;
    private boolean checkingForCamera = false;
    private boolean outOfBounds = false;
    /**
     * Warns when no camera is attached, then after 2000 ms runs releaseCheckingForCamera to clear
     * checkingForCamera.
     */
    Runnable checkingCameraRun = new Runnable() {
        @Override
        public void run() {
            if (mCamera==null) Utils.snackBarLong("The camera is stuck. Please restart the app.");
            // new Handler() binds to the Looper of the thread running this, so it must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(releaseCheckingForCamera, 2000);
        }
    };
    Runnable releaseCheckingForCamera = new Runnable() {
        @Override
        public void run() {
            checkingForCamera = false;
        }
    };

    private ImageView leftGuide, rightGuide, upperGuide, bottomGuide;
    TextView limitedViewFocalLength_tv;
    /**
     * Screen size divided by frame size on each axis; above 1 the frame fits inside the screen on
     * that axis.
     */
    public float Xscale, Yscale;
    /**
     * Overlay size in pixels that update treats as the screen size; set both before calling
     * update.
     */
    public int pixelWidth, pixelHeight;
    /**
     * Divisors that shrink the frame to the guide's aspect ratio on one axis; the other axis keeps
     * 1.
     */
    public float guideIndexX, guideIndexY;
    /**
     * Guide edges as fractions, measured against the shrunk frame in the out-of-bounds case and
     * against the screen otherwise.
     */
    private float topLeftGuideXIndex, topLeftGuideYIndex, bottomRightGuideXIndex, bottomRightGuideYIndex;
    public Camera mCamera;
    private Context mContext;
    /**
     * Both reset to 1 at the start of each update; visiblePreviewScale becomes indexScale when the
     * preview is shrunk, croppedPreviewScale is the share of the half-height left by the crop
     * bands.
     */
    public float visiblePreviewScale = 1;
    public float croppedPreviewScale = 1;
    /**
     * Divides the frame size in update and the limited focal length, so values above 1 make the
     * frame smaller on screen; 1 leaves them unchanged.
     */
    private double boosterCoeff; // эта величина на которую надо помножить вьюхедеграм чтобы он выглядел более соответственно
    /**
     * When true, the next setCamera whose parameters can be read copies the camera's horizontal
     * angle through setDefaultAngle and clears the flag.
     */
    boolean qNeedToGetDefaultAngle;

    /**
     * Looks up every view once; the crop views are cast to ImageView, so the layout must declare
     * them as such.
     */
    public Overlay(Context context, FrameLayout fragmentCameraPreviewWithOverlaysView) {
        mContext = context;

        //region : Загрузить View, Которые здесь используются:
        RelativeLayout viewFinder = (RelativeLayout) fragmentCameraPreviewWithOverlaysView.findViewById(R.id.overlay_view);//Это ViewFinder, Все Overlay View внутри
        cropAreaDrawableResourceID = R.drawable.rect_60_trasparent;
        previewWithOverlaysView = fragmentCameraPreviewWithOverlaysView;
        camPreView = fragmentCameraPreviewWithOverlaysView.findViewById(R.id.camera_preview);
        camPreViewCallbackImage = fragmentCameraPreviewWithOverlaysView.findViewById(R.id.camera_preview_callback_image);
        limitedViewFocalLength_tv = (TextView) fragmentCameraPreviewWithOverlaysView.findViewById(R.id.limited_view_focal_length_tv);
        limitedViewGroup = (RelativeLayout) fragmentCameraPreviewWithOverlaysView.findViewById(R.id.limited_view_group);
        topLeftViewMark = viewFinder.findViewById(R.id.topLeftMark);
        bottomLeftViewMark = viewFinder.findViewById(R.id.bottomLeftMark);
        topRightViewMark = viewFinder.findViewById(R.id.topRightMark);
        bottomRightViewMark = viewFinder.findViewById(R.id.bottomRightMark);
        leftCrop = viewFinder.findViewById(R.id.leftCrop);
        rightCrop = viewFinder.findViewById(R.id.rightCrop);
        upperCrop = viewFinder.findViewById(R.id.upperCrop);
        bottomCrop = viewFinder.findViewById(R.id.bottomCrop);

        ((ImageView)upperCrop).setImageResource(cropAreaDrawableResourceID);
        ((ImageView)bottomCrop).setImageResource(cropAreaDrawableResourceID);
        ((ImageView)leftCrop).setImageResource(cropAreaDrawableResourceID);
        ((ImageView)rightCrop).setImageResource(cropAreaDrawableResourceID);

        leftGuide = (ImageView) viewFinder.findViewById(R.id.LeftGuide);
        rightGuide = (ImageView) viewFinder.findViewById(R.id.RightGuide);
        upperGuide = (ImageView) viewFinder.findViewById(R.id.UpperGuide);
        bottomGuide = (ImageView) viewFinder.findViewById(R.id.BottomGuide);
        //endregion

        boosterCoeff = 1; //Чтобы Размер Секции Расчитывался как обычно
        // A zero width until setPixelWidth runs keeps all frame sizes at 0.
        pixelWidth = 0;
        qNeedToGetDefaultAngle = false;
        need4FramesGuides = true;
        need4LimitedViewFocalLength = true;
    }

    public boolean isNeed4FramesGuides() {
        return need4FramesGuides;
    }

    public void setNeed4FramesGuides(boolean need4FramesGuides) {
        this.need4FramesGuides = need4FramesGuides;
    }

    public boolean isNeed4LimitedViewFocalLength() {
        return need4LimitedViewFocalLength;
    }

    public void setNeed4LimitedViewFocalLength(boolean need4LimitedViewFocalLength) {
        this.need4LimitedViewFocalLength = need4LimitedViewFocalLength;
    }

    /**
     * The camera is stored even when null; parameters are read only to check the camera answers,
     * and on failure the flag stays set so a later setCamera retries.
     */
    public void setCamera(Camera aCamera) {
        mCamera = aCamera;
        if (mCamera == null) return;
        Camera.Parameters params = null;
        try {
            params = mCamera.getParameters();
        } catch (Exception e) {
            Utils.snackBarLong("Error: Overlay: cannot get parameters from camera");
            return;
        }
        if (qNeedToGetDefaultAngle) {
            setDefaultAngle();
            qNeedToGetDefaultAngle = false;
        }
    }

    /**
     * A null mCamera also lands in the catch, because the NullPointerException is thrown inside
     * the try.
     */
    public void setDefaultAngle() {
        Camera.Parameters params = null;
        try {
            params = mCamera.getParameters();
        } catch (Exception e) {
            Utils.snackBarLong("Error: setDefaultAngle(): cannot get parameters from camera " + e.getLocalizedMessage());
            return;
        }
        setAngle(params.getHorizontalViewAngle());
    }

    /**
     * Recomputes all overlay geometry for the given lens; the AspectRatio argument is not read,
     * the ratio comes from theCameraBody instead.
     */
    public void update(double ViewFinderFocalLength, double ViewFinderSize, double AspectRatio, boolean aInViewFinderMode) {
        Application.overlayDebugString = new StringBuffer();
        visiblePreviewScale = 1;
        croppedPreviewScale = 1;
        outOfBounds = false;

        // Factors of the current body: anamorphic squeeze, sensor aspect ratio and wide-adapter
        // multiplier.
        float anamorphCoeff = FullscreenActivity.theCameraBody.getAnamorphicCoeff();
        float rAspectRatio = FullscreenActivity.theCameraBody.getSensorAspectRatio();
        float workingWideAdapterLensFactor = FullscreenActivity.theCameraBody.getWorkingWideAdapterLensFactor(); //Берется из свойств Широкоуг.Адаптера

        if(rAspectRatio<1f) {return;} //Aspect Ratio Не Может Быть Меньше Единицы
        // Angle not yet set by setAngle, so there is nothing to scale against.
        if(indeviceHalfHorizAngleTan == 0){return;}

        // Written only to the debug string; the layout below uses HSizeOfObject instead.
        double AlternativeHorizontalSizeofObject = (pixelWidth / 2) * ((1 / ViewFinderFocalLength - 1 / (1000f * Application.getDistanceToObjectInMeters())) * ViewFinderSize) * workingWideAdapterLensFactor * anamorphCoeff / indeviceHalfHorizAngleTan * boosterCoeff;
        Application.overlayDebugString.append("alternativeHSizeOfObject" + AlternativeHorizontalSizeofObject);

        //region : Код, Для Вычисления того, Какой Должен Быть Угол Камеры, Для Показа, Заданного В Вьюфайнере Угла, в Вьюфайндере
        double halfAngleOfRealCamera, squareB; //halfAngleOfRealCamera - половина угла между объектами, которые еще в кадре и уже вне кадра
        // Object distance in millimetres over focal length, e.g. 2 m and 50 mm give 2000 / 50 =
        // 40.
        squareB = 1000 * Application.getDistanceToObjectInMeters() / ViewFinderFocalLength;
        // Tangent of the frame's half-angle with focus taken into account: size over F·B/(B−1),
        // which is F·d/(d−F); with B = 40, F = 50 and size 12 it is 12 / 51.28 ≈ 0.234.
        halfAngleOfRealCamera = (ViewFinderSize / (ViewFinderFocalLength * squareB / (squareB-1)));
        Application.overlayDebugString.append(" //DistanceToObjecInMeters= " +Application.getDistanceToObjectInMeters() +  "/ aFocalLength= " + ViewFinderFocalLength + " / aFocalLength= " + ViewFinderFocalLength + " / halfAngleOfRealCamera= " + Math.atan(halfAngleOfRealCamera)*180/3.1415926);
        //endregion

        double HSizeOfObject = (pixelWidth * halfAngleOfRealCamera * workingWideAdapterLensFactor) / (2 * boosterCoeff   * indeviceHalfHorizAngleTan);
        HSizeOfObject = HSizeOfObject * anamorphCoeff;

        Application.overlayDebugString.append("/ pixelWidth= " + pixelWidth + "/ indeviceHalfHorizAngleTan= " + indeviceHalfHorizAngleTan + " / HSizeOfObject= " + HSizeOfObject + " / sensorHalfWidth= " + FullscreenActivity.theCameraBody.sensorHalfWidth);
        // Frame size over device tangent, e.g. 12 / 0.577 ≈ 20.8, truncated to 20 after the
        // anamorphic factor.
        limited_view_focal_length = (int)((float)((ViewFinderSize * workingWideAdapterLensFactor) / (boosterCoeff * indeviceHalfHorizAngleTan)) * anamorphCoeff);
        // VSizeOfObjectDesqueezed therefore equals HSizeOfObject / rAspectRatio.
        double VSizeOfObject = (HSizeOfObject / rAspectRatio)/anamorphCoeff;
        double VSizeOfObjectDesqueezed = VSizeOfObject * anamorphCoeff;

        float effectiveFrameGuideRatio = FullscreenActivity.theCameraBody.getEffectiveFrameGuideAspectRatio();
        // -1 means the sensor aspect ratio is used for the frame guides
        double frameGuideAspectRatio = effectiveFrameGuideRatio == -1f ? rAspectRatio : effectiveFrameGuideRatio;
        // Given that equality, this compares the sensor ratio with the guide ratio; e.g. sensor
        // 1.78 and guide 2.39 take the else branch with guideIndexY = 2.39 / 1.78 ≈ 1.34, pulling
        // the guides in vertically.
        if(HSizeOfObject / VSizeOfObjectDesqueezed > frameGuideAspectRatio) {
            //Значит Камера || Кадра Видит Шырше, чем, Соотношение Сторон Кадра
            guideIndexY = 1;
            guideIndexX = (float)(HSizeOfObject / (VSizeOfObjectDesqueezed*frameGuideAspectRatio));
        } else {
            //Значит Камера || Кадра Видит Ужэ, чем, Соотношение Сторон Кадра
            guideIndexY = (float)(VSizeOfObjectDesqueezed / (HSizeOfObject / frameGuideAspectRatio));
            guideIndexX = 1;
        }

        float pixelAspectRatio = (float)pixelWidth/(float)pixelHeight;
        if(FullscreenActivity.preview!=null && FullscreenActivity.preview.getIsZoomSupported()==true) {
            float diff;
            // diff is how many times the frame fits into the screen on the axis that limits it; a
            // screen narrower than the sensor ratio is limited by width.
            if(pixelAspectRatio<rAspectRatio) {
                diff = (float)pixelWidth/(float)(HSizeOfObject*2);
            } else {
                diff = (float)pixelHeight/(float)(VSizeOfObject*2*anamorphCoeff);
            }
            // Only a frame smaller than the screen is zoomed; otherwise zoom is reset to 0.
            if(diff > 1) {
                // the largest zoom step that does not exceed the needed ratio, or the last one
                int zoomIndex = FullscreenActivity.preview.getZoom_ratios().size() - 1;
                boolean found = false;
                for(int i = 0; i < FullscreenActivity.preview.getZoom_ratios().size(); i++) {
                    if(FullscreenActivity.preview.getZoom_ratios().get(i) / 100f >= diff) {
                        zoomIndex = i;
                        found = true;
                        break;
                    }
                }
                // Zoom ratios are in hundredths: with ratios 100, 150, 200, 300 and diff 2.46,
                // index 3 is the first at or above it, so the step back picks 2.0x, which keeps
                // the frame inside the screen; with no match the last ratio is used.
                if(found) {zoomIndex--; zoomIndex = zeroOrMore(zoomIndex);}
                zoomTo(zoomIndex);
                // The ratio is read at zoomIndex as chosen here, before zoomTo clamps it to the
                // maximum zoom factor.
                double zoomRatio = FullscreenActivity.preview.getZoom_ratios().get(zoomIndex) / 100f;
                HSizeOfObject *=zoomRatio;
                VSizeOfObject *=zoomRatio;
            } else {
                zoomTo(0);
            }
        }

        // Margins from frame half-sizes; 1920 px with HSizeOfObject 778 after a 2.0x zoom gives
        // Hshift = 960 − 778 = 182.
        Hshift = (int)((pixelWidth / 2) - HSizeOfObject);
        HshiftFrameGuide = (int)((pixelWidth/2) - (HSizeOfObject/guideIndexX));
        Vshift = (int)((pixelHeight/2) - VSizeOfObject);
        VshiftFrameGuide = (int)((pixelHeight/2) - ((VSizeOfObject*anamorphCoeff)/guideIndexY));

        if(ViewFinderFocalLength == 35) {
            Log.d("", "");
        }

        // e.g. 1920 / 1556 ≈ 1.23, so the frame fits across.
        Xscale = (float)pixelWidth / (float)(HSizeOfObject*2);
        Yscale = (float)pixelHeight / (float)(VSizeOfObject*2);
        float XscaleFrameGuide = (float)pixelWidth*guideIndexX / (float)(HSizeOfObject*2);
        float YscaleFrameGuide = (float)pixelHeight*guideIndexY / (float)(anamorphCoeff*VSizeOfObject*2d);

        // Keeps the smaller guide scale so one number covers both guide axes.
        if(XscaleFrameGuide > YscaleFrameGuide) {
            XscaleFrameGuide = YscaleFrameGuide;
        }

        // Width of a corner mark view, used as border width; at least 1 so the layouts below stay
        // positive before the view is measured.
        int ViewMarkBorderWidth = topLeftViewMark.getWidth();
        if (ViewMarkBorderWidth<1) ViewMarkBorderWidth = 1;

        if(Xscale > Yscale) {
            indexScale = Yscale;
        } else {
            indexScale = Xscale;
        }
        if(need4FramesGuides && XscaleFrameGuide<indexScale) {
            indexScale = XscaleFrameGuide;
        }

        // The frame or guide is larger than the screen, so the preview and every margin are shrunk
        // by indexScale.
        if(indexScale<1f) {
            visiblePreviewScale = indexScale;

            outOfBounds = true;
            int scaledVSizeOfObject = (int)(VSizeOfObject*indexScale);
            int scaledHSizeOfObject = (int)(HSizeOfObject*indexScale);
            upperMarg = pixelHeight/2 - scaledVSizeOfObject;
            int upperFrameGuideMarg = (int)(pixelHeight/2 - scaledVSizeOfObject*anamorphCoeff/guideIndexY);
            int upperCropOffset = upperMarg;
            int upperGuideOffset = upperFrameGuideMarg;
            sideMarg = pixelWidth/2 - scaledHSizeOfObject;
            int sideGuideOffset = (int)(pixelWidth/2 - scaledHSizeOfObject/guideIndexX);

            // Padding that shrinks the preview to indexScale about its centre, e.g. 1920 at 0.8
            // gives 960 − 768 = 192 on each side.
            int squeezeMarginH = pixelWidth/2 - (int)(pixelWidth*indexScale/2);
            int squeezeMarginV = pixelHeight/2 - (int)(pixelHeight*indexScale/2);
            // Only viewfinder mode pads the preview; otherwise it keeps its size while the
            // overlays still use the scaled margins.
            if(aInViewFinderMode) {
                setCameraPreviewSqueezed(squeezeMarginH, squeezeMarginV, ViewFinderFocalLength);
            }

            setLeftFrameGuide(sideGuideOffset, upperGuideOffset, ViewMarkBorderWidth);
            setRightFrameGuide(sideGuideOffset, upperGuideOffset, ViewMarkBorderWidth);
            FullscreenActivity.setSpecialEffectsMargins(sideGuideOffset, upperGuideOffset);
            // Any exception resets all four indices to 0.
            try {
                topLeftGuideXIndex = (float)zeroOrMore(sideGuideOffset - sideMarg - ViewMarkBorderWidth) / zeroOrMore(scaledHSizeOfObject*2);
                topLeftGuideYIndex = (float)zeroOrMore(upperGuideOffset - upperMarg - ViewMarkBorderWidth) / zeroOrMore(scaledVSizeOfObject*2);
                bottomRightGuideXIndex = (float)zeroOrMore(pixelWidth - sideMarg - sideGuideOffset - ViewMarkBorderWidth) / zeroOrMore(scaledHSizeOfObject*2);
                bottomRightGuideYIndex = (float)zeroOrMore(pixelHeight - upperMarg - upperGuideOffset - ViewMarkBorderWidth) / zeroOrMore(scaledVSizeOfObject*2);
            } catch (Exception e) {
                e.printStackTrace();
                topLeftGuideXIndex = 0;
                topLeftGuideYIndex = 0;
                bottomRightGuideXIndex = 0;
                bottomRightGuideYIndex = 0;
            }

            // With cropping to guides and guides visible, the bands cover up to the guides,
            // otherwise up to the shrunk frame.
            if(Global.crop_images_to_frame_guide==true && FullscreenActivity.theCameraBody.areFrameGuidesVisible()) {
                upperCropOffset = upperGuideOffset;
                setVerticalCropArea(leftCrop, sideGuideOffset);
                setVerticalCropArea(rightCrop, sideGuideOffset);
            } else {
                setVerticalCropArea(leftCrop, sideMarg);
                setVerticalCropArea(rightCrop, sideMarg);
            }
            setHorizontalCropArea(upperCrop, upperCropOffset);
            setHorizontalCropArea(bottomCrop, upperCropOffset);
        } else {
            // Frame fits: preview padding removed and overlays placed at the unscaled margins.
            setCameraPreviewSqueezed(0, 0, ViewFinderFocalLength);
            setLeftFrameGuide(HshiftFrameGuide, VshiftFrameGuide, ViewMarkBorderWidth);
            setRightFrameGuide(HshiftFrameGuide, VshiftFrameGuide, ViewMarkBorderWidth);
            FullscreenActivity.setSpecialEffectsMargins(HshiftFrameGuide, VshiftFrameGuide);

            // Half the border width (integer division) is added; e.g. 571 + 6 over 1920 ≈ 0.30.
            topLeftGuideXIndex = (float)zeroOrMore(HshiftFrameGuide + ViewMarkBorderWidth / 2) / pixelWidth;
            topLeftGuideYIndex = (float)zeroOrMore(VshiftFrameGuide + ViewMarkBorderWidth / 2) / pixelHeight;
            bottomRightGuideXIndex = (float)zeroOrMore(pixelWidth - HshiftFrameGuide - ViewMarkBorderWidth / 2) / pixelWidth;
            bottomRightGuideYIndex = (float)zeroOrMore(pixelHeight - VshiftFrameGuide - ViewMarkBorderWidth / 2) / pixelHeight;

            if(Global.crop_images_to_frame_guide==true && FullscreenActivity.theCameraBody.areFrameGuidesVisible()) {
                setHorizontalCropArea(upperCrop, VshiftFrameGuide);
                setHorizontalCropArea(bottomCrop, VshiftFrameGuide);
                setVerticalCropArea(leftCrop, HshiftFrameGuide);
                setVerticalCropArea(rightCrop, HshiftFrameGuide);
            } else {
                setHorizontalCropArea(upperCrop, Vshift);
                setHorizontalCropArea(bottomCrop, Vshift);
                setVerticalCropArea(leftCrop, Hshift);
                setVerticalCropArea(rightCrop, Hshift);
            }
        }

        // Redraws the container so the new layout params and paddings show.
        previewWithOverlaysView.invalidate();
    }

    /**
     * Pads both preview views by w and h on all sides; zero padding hides the limited-view notice.
     */
    private void setCameraPreviewSqueezed(int w, int h, double viewFinderFocalLength) {
        camPreView.setPadding(w,h,w,h);
        camPreViewCallbackImage.setPadding(w,h,w,h);
        if(w==0 && h==0) {
            limitedViewGroup.setVisibility(View.INVISIBLE);
            return;
        } else if(limited_view_focal_length - viewFinderFocalLength > 1 && need4LimitedViewFocalLength==true) {
            // The notice's top margin becomes upperMarg − 1 when that margin exceeds the padding,
            // otherwise the padding itself.
            int marg = upperMarg;
            if(marg>h) marg--; else marg = h;
            h = marg;
            ViewGroup.MarginLayoutParams my_params = ((ViewGroup.MarginLayoutParams) limitedViewGroup.getLayoutParams());
            my_params.leftMargin = zeroOrMore(w);
            my_params.topMargin = zeroOrMore(h);
            limitedViewGroup.setLayoutParams(my_params);
            limitedViewGroup.setVisibility(View.VISIBLE);
            RelativeLayout nonPromptGroup = ((RelativeLayout)limitedViewGroup.findViewById(R.id.non_prompt_group));
            // Tapping the notice shows the wider-lens prompt, and tapping the prompt hides it
            // again; the listeners are replaced on every call.
            nonPromptGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView widerWarningPrompt = ((TextView)limitedViewGroup.findViewById(R.id.widerWarningPrompt));
                    widerWarningPrompt.setVisibility(View.VISIBLE);
                    widerWarningPrompt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextView)limitedViewGroup.findViewById(R.id.widerWarningPrompt)).setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });


            // Whole millimetres followed by the localized unit string.
            limitedViewFocalLength_tv.setText(Integer.toString((int) limited_view_focal_length) + " " +  mContext.getResources().getString(R.string.mm));
        } else {
            limitedViewGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes a top or bottom band to height − 1 and updates croppedPreviewScale, e.g. 1080 px with
     * 140 gives (540 − 140) / 540 ≈ 0.74; a height of 0 or less only hides the band.
     */
    private void setHorizontalCropArea(View cropAreaView, int cropAreaHeight) {
        if(cropAreaHeight>0) {
            cropAreaView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = cropAreaView.getLayoutParams();
            lp.height = zeroOrMore(cropAreaHeight - 1);
            if(pixelHeight>0) croppedPreviewScale = (float)(pixelHeight / 2 - cropAreaHeight) / (pixelHeight / 2f);
        } else {
            cropAreaView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Width is at least 1 before the −1, so it never goes negative; a width of 0 or less also
     * hides the band.
     */
    private void setVerticalCropArea(View cropAreaView, int cropAreaWidth) {
        int clampedWidth = (cropAreaWidth > 1) ? cropAreaWidth : 1;
        cropAreaView.getLayoutParams().width = zeroOrMore(clampedWidth - 1);
        if(cropAreaWidth>0) {
            cropAreaView.setVisibility(View.VISIBLE);
        } else {
            cropAreaView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the left marks with widthMargin as the distance from the left edge.
     */
    private void setLeftFrameGuide(int widthMargin, int heightMargin, int border_width) {
        setVerticalFrameMarks(topLeftViewMark, bottomLeftViewMark, leftGuide, widthMargin, heightMargin, border_width);
    }

    private void setRightFrameGuide(int widthMargin, int heightMargin, int border_width) {
        // Turns a distance from the right edge into a left offset; with 1920 px, margin 300 and
        // border 12 it is 1632, and the marks then sit at 1620, just outside the frame as the left
        // ones do at 288.
        widthMargin = pixelWidth - widthMargin + border_width;
        widthMargin = widthMargin + border_width > pixelWidth ? pixelWidth : widthMargin;
        setVerticalFrameMarks(topRightViewMark, bottomRightViewMark, rightGuide, widthMargin, heightMargin, border_width);
    }

    /**
     * Puts the top mark border_width above and left of the margin point and mirrors the bottom
     * mark from the lower edge; margins are clamped to stay on screen.
     */
    private void setVerticalFrameMarks(View topViewMark, View bottomViewMark, View guideView, int widthMargin, int heightMargin, int border_width) {
        ViewGroup.MarginLayoutParams my_params = ((ViewGroup.MarginLayoutParams) topViewMark.getLayoutParams());
        my_params.leftMargin = limitOrLess(zeroOrMore(widthMargin - border_width), pixelWidth);
        my_params.topMargin = zeroOrMore(heightMargin - border_width);
        topViewMark.setLayoutParams(my_params);
        ViewGroup.MarginLayoutParams my_params2 = ((ViewGroup.MarginLayoutParams) bottomViewMark.getLayoutParams());
        my_params2.leftMargin = limitOrLess(zeroOrMore(widthMargin - border_width), pixelWidth);
        my_params2.topMargin = limitOrLess(zeroOrMore(pixelHeight - heightMargin - border_width), pixelHeight - border_width);
        bottomViewMark.setLayoutParams(my_params2);
        // Both left and right calls set the upper and bottom guides with the same flag, so the
        // last call decides.
        if(need4FramesGuides) {
            topViewMark.setVisibility(View.VISIBLE);
            bottomViewMark.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.VISIBLE);
            upperGuide.setVisibility(View.VISIBLE);
            bottomGuide.setVisibility(View.VISIBLE);
        } else {
            topViewMark.setVisibility(View.INVISIBLE);
            bottomViewMark.setVisibility(View.INVISIBLE);
            guideView.setVisibility(View.INVISIBLE);
            upperGuide.setVisibility(View.INVISIBLE);
            bottomGuide.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * indeviceHorViewAngle is in radians, so angle must be in radians too.
     */
    public boolean isGreaterAngle(double angle) {
        if(angle > indeviceHorViewAngle) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes degrees; the half-angle tangent stored here is the denominator of every size in
     * update.
     */
    public void setAngle(float angle) {
        indeviceHorViewAngle = Math.toRadians (angle); //ToRadians - Метод
        indeviceHalfHorizAngleTan = Math.tan (indeviceHorViewAngle/2);
    }

    /**
     * Clamps to 0 and the preview's maximum, and writes parameters only when the step differs from
     * the preview's current one and zoom is supported; any failure is printed and the recorded
     * step is left unchanged.
     */
    public void zoomTo(int zoom) {
        if (zoom<0) zoom = 0;
        if(zoom>FullscreenActivity.preview.getMax_zoom_factor()) zoom = FullscreenActivity.preview.getMax_zoom_factor();
        if (zoom != FullscreenActivity.preview.getZoom_factor()) {
            if(mCamera != null) {
                try {
                    Camera.Parameters params = mCamera.getParameters();
                    if( params.isZoomSupported() ) {
                        params.setZoom(zoom);
                        FullscreenActivity.preview.setCameraParameters(params);
                        FullscreenActivity.preview.setZoom_factor(zoom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Degrees from the radians stored by setAngle; 0 before any call.
     */
    public double getHorViewAngle() {
        return Math.toDegrees (indeviceHorViewAngle); //ToDegrees - Метод
    }

    /**
     * Stored for getIndeviceAspectRatio; update does not read it.
     */
    public void setInDeviceAspectRatio (double nativeAspectRatio) {
        indeviceAspectRatio = nativeAspectRatio;
    }

    public double getIndeviceAspectRatio () {
        return indeviceAspectRatio;
    }

    /**
     * Values from the last update, computed before any out-of-bounds scaling.
     */
    public int getHShift () {
        return Hshift;
    }

    public int getVShift () {
        return Vshift;
    }

    public float getIndexScale() {
        return indexScale;
    }

    public void setPixelWidth(int value) {
        pixelWidth = value;
    }

    public void setPixelHeight(int value) {
        pixelHeight = value;
    }

    public float getTopLeftGuideXIndex() {
        return topLeftGuideXIndex;
    }

    public float getTopLeftGuideYIndex() {
        return topLeftGuideYIndex;
    }

    public float getBottomRightGuideXIndex() {
        return bottomRightGuideXIndex;
    }

    public float getBottomRightGuideYIndex() {
        return bottomRightGuideYIndex;
    }

    /**
     * Takes effect on the next update.
     */
    public void setBoosterCoeff(float boosterCoeff) {
        this.boosterCoeff = boosterCoeff;
    }

    public double getBoosterCoeff() {
        return boosterCoeff;
    }

    public boolean isOutOfBounds() {
        return outOfBounds;
    }

    /**
     * The smaller of a and b.
     */
    public int limitOrLess(int a , int b) {
        if (a>b) return b;
        return a;
    }

    /**
     * Negative values clamp to 0.
     */
    public int zeroOrMore(int a) {
        if(a<0) return 0;
        return a;
    }

}
