/*
 * Converts metre distances to the chosen display unit and maps a resolution menu index to a pixel
 * width.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class DOFDialogManager {
    /**
     * Stays 0 until setMeters or setFeet is called, so inMetrics returns 0 before then.
     */
    private float metricsIndex;

    public DOFDialogManager() {
    }

    public void setMeters() {
        metricsIndex = 1.0f;
    }

    public void setFeet() {
        // Feet per metre. For example, 2 m becomes about 6.56 ft.
        metricsIndex = 3.28084f;
    }

    public float inMetrics(float distance) {
        return distance * metricsIndex;
    }

    /**
     * Indexes 1 to 4 map to fixed widths. Any other index, such as 0, 5 or a negative value, falls
     * back to 2000.
     */
    public int getResolutionInPixels(int selectedResolution) {
        int resolutionInPixels = 2000;
        switch (selectedResolution) {
            case 1:
                resolutionInPixels = 6100;
                break;
            case 2:
                resolutionInPixels = 4000;
                break;
            case 3:
                resolutionInPixels = 2000;
                break;
            case 4:
                resolutionInPixels = 720;
                break;
        }
        return resolutionInPixels;
    }

    private float coc = 0;
    public static final float CLASSIC_COC = 0.000029f;
}
