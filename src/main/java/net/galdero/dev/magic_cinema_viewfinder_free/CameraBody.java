/*
 * Holds one camera's viewfinder setup: sensor half-width, image and sensor aspect ratios, the
 * chosen frame guide and special effect, booster and anamorphic coefficients, an optional wide
 * adapter factor, depth-of-field results and the last values typed into the depth-of-field dialog.
 * The class is marked Serializable. Most fields are plain values behind getters and setters. The
 * copy constructor duplicates every instance field, so a caller can change the copy without
 * changing the source object's fields. Frame guide visibility and the effective guide ratio are
 * derived from the stored guide ratio.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.res.Resources;

import java.io.Serializable;

public class CameraBody implements Serializable {
    String name;
    String shortname;
    int cameraID;
    float sensorHalfWidth;
    private float aspectRatio;
    private float sensorAspectRatio;
    private float frameGuideAspectRatio;
    String boosterName;
    float boosterCoeff;
    int boosterID;
    private float anamorphicCoeff;
    /**
     * Sentinel for frameGuideAspectRatio. The int -1 is promoted to -1.0f, so
     * areFrameGuidesVisible matches only an exact -1.
     */
    public static final int INVISIBLE_ASPECT_RATIO = -1;
    /**
     * Unit codes for dof_dialog_metrics, which defaults to 0, the same value as METRICS_METERS.
     */
    public static final int METRICS_FEET = 1;
    public static final int METRICS_METERS = 0;
    private int frameGuideAspectRatioID;

    /**
     * Divides the guide ratio by the add-on adapter index, which defaults to 1 and so leaves the
     * ratio unchanged. For example, 2.39 / 1.33 gives about 1.80. An index of 0 gives Infinity
     * rather than an exception, because this is float division.
     */
    public float getEffectiveFrameGuideAspectRatio() {
        return frameGuideAspectRatio / addOnOpticalAdapterAnamorphicIndex;
    }

    public float getViewAngle() {
        return viewAngle;
    }

    public void setViewAngle(float viewAngle) {
        this.viewAngle = viewAngle;
    }

    private float viewAngle;
    /**
     * Defaults: 1.78 for both ratios, a half-width of 18, and coefficients of 1. The sensor ratio,
     * view angle and the guide, effect and anamorphic IDs stay 0, and shortname stays null.
     */
    public CameraBody() {
        name = "Undefined";
        cameraID = 0;
        sensorHalfWidth = 18;
        aspectRatio = 1.78f;
        frameGuideAspectRatio = 1.78f;
        boosterName = "Undefined";
        boosterCoeff  = 1;
        boosterID = 0;
        anamorphicCoeff = 1;
    }

    /**
     * Copies all 25 instance fields one by one. A field added to the class must be added here too,
     * or copies will reset it to its Java default.
     */
    public CameraBody(
            CameraBody cameraBody) { // copy pattern
        this.name = cameraBody.name;
        this.shortname = cameraBody.shortname;
        this.cameraID = cameraBody.cameraID;
        this.viewAngle = cameraBody.viewAngle;
        this.sensorAspectRatio = cameraBody.sensorAspectRatio;
        this.sensorHalfWidth = cameraBody.sensorHalfWidth;
        this.aspectRatio = cameraBody.aspectRatio;
        this.frameGuideAspectRatio = cameraBody.frameGuideAspectRatio;
        this.frameGuideAspectRatioID = cameraBody.frameGuideAspectRatioID;
        this.frameSpecialEffectID = cameraBody.frameSpecialEffectID;
        this.addOnOpticalAdapterAnamorphicIndex = cameraBody.addOnOpticalAdapterAnamorphicIndex;
        this.boosterName = cameraBody.boosterName;
        this.boosterCoeff = cameraBody.boosterCoeff;
        this.boosterID = cameraBody.boosterID;
        this.anamorphicID = cameraBody.anamorphicID;
        this.anamorphicCoeff = cameraBody.anamorphicCoeff;
        this.farDOF = cameraBody.farDOF;
        this.nearDOF = cameraBody.nearDOF;
        this.hyperfocalDistance = cameraBody.hyperfocalDistance;
        this.depthDOF = cameraBody.depthDOF;
        this.wideAdapterLensFactor = cameraBody.wideAdapterLensFactor;
        this.wideAdapterLensEnabled = cameraBody.wideAdapterLensEnabled;
        this.dof_dialog_metrics = cameraBody.dof_dialog_metrics;
        this.dof_last_aperture = cameraBody.dof_last_aperture;
        this.dof_last_focdistance = cameraBody.dof_last_focdistance;
    }

    public String getCameraName() {
        return name;
    }

    public float getFrameGuideAspectRatio() {
        return frameGuideAspectRatio;
    }

    /**
     * Any value other than the exact sentinel counts as visible, including 0.
     */
    public boolean areFrameGuidesVisible() {
        if (frameGuideAspectRatio == INVISIBLE_ASPECT_RATIO) {
            return false;
        } else {
            return true;
        }
    }

    public void setFrameGuideAspectRatio(float new_ratio) {
        this.frameGuideAspectRatio = new_ratio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float new_ratio) {
        this.aspectRatio = new_ratio;
    }

    public void setSensorAspectRatio(float new_ratio) {
        this.sensorAspectRatio = new_ratio;
    }

    public float getSensorAspectRatio() {
        return this.sensorAspectRatio;
    }

    // frame_special_effect_id
    private int frameSpecialEffectID = 0;

    public void setFrameSpecialEffectID(int index) {
        this.frameSpecialEffectID = index;
    }

    public int getFrameSpecialEffectID() {
        return this.frameSpecialEffectID;
    }

    public void setFrameGuideAspectRatioID(int index) {
        this.frameGuideAspectRatioID = index;
    }

    public int getFrameGuideAspectRatioID() {
        return this.frameGuideAspectRatioID;
    }

    public int getBoosterID() {
        return this.boosterID;
    }

    public int getCameraID() {
        return cameraID;
    }

    public float getAnamorphicCoeff() {
        return anamorphicCoeff;
    }

    public void setNewAnamorphicCoeff(float ac) {
        this.anamorphicCoeff = ac;
    }

    public int getAnamorphicID() {
        return this.anamorphicID;
    }

    private int anamorphicID;

    public void setAnamorphicID(int i) {
        anamorphicID = i;
    }

    /**
     * Compares the given country with each entry of the string-array resource, ignoring case. A
     * null country never matches, because equalsIgnoreCase(null) is false, and an empty array
     * returns false.
     */
    public boolean isVIPcountry(String country, Resources res) {
        String[] vip_country = res.getStringArray(R.array.vipcountries);
        for (String s : vip_country) {
            if (s.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Divisor used only by getEffectiveFrameGuideAspectRatio. It starts at 1 so the guide ratio is
     * unchanged by default.
     */
    float addOnOpticalAdapterAnamorphicIndex = 1;

    /**
     * Depth-of-field results. This class only stores and copies them; it never computes them.
     */
    float farDOF;
    float nearDOF;
    float hyperfocalDistance;
    float depthDOF;
    private float wideAdapterLensFactor = 1;
    private boolean wideAdapterLensEnabled = false;

    // last values used in the depth of field dialog
    public int dof_dialog_metrics=0;
    public float dof_last_aperture =0;
    public float dof_last_focdistance =0;

    public float getWideAdapterLensFactor(){
        return wideAdapterLensFactor;
    }
    public void setWideAdapterLensFactor(float factor){
        wideAdapterLensFactor = factor;
    }

    /**
     * Returns 1 while the adapter is disabled, so the stored factor survives toggling. For
     * example, a factor of 0.7 reads as 1 until it is enabled again.
     */
    public float getWorkingWideAdapterLensFactor(){
        return wideAdapterLensEnabled ? wideAdapterLensFactor : 1;
    }

    public void setWideAdapterLensEnabled(boolean state) {
        wideAdapterLensEnabled = state;
    }


}
