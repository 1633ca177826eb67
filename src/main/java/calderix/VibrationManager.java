/*
 * Wraps the system Vibrator and vibrates only when Global.global_pref_haptic_feedback is set. The
 * no-argument and tempered calls share lastVibratorTimeStamp. They drop any request that arrives
 * less than VIBRATION_MIN_DELAY (50 ms) after the previous accepted one. doVibrate(int) ignores
 * that limit and does not update the timestamp.
 */
package calderix;

import android.content.Context;
import android.os.Vibrator;

import net.galdero.dev.magic_cinema_viewfinder_free.Global;

public class VibrationManager {
    public static final int MIN_VIBRATION_LENGTH = 16;
    public static final int VIBRATION_MIN_DELAY = MIN_VIBRATION_LENGTH + 34; // 50
    private long lastVibratorTimeStamp = 0;

    private Vibrator mVibrator;
    private Context mContext;

    public VibrationManager(Context context) {
        mContext = context;

        // If the lookup fails, mVibrator stays null, and the exception that doVibrate(int) then
        // gets is caught there.
        try {
            mVibrator = (Vibrator) mContext.getSystemService (Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Send command to vibrator
     */
    public void doVibrate(int time) {
        try {
            if (Global.global_pref_haptic_feedback) {
                mVibrator.vibrate(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send command to vibrator.
     */
    public void doVibrate() {
        // Skip when called again within VIBRATION_MIN_DELAY
        if (lastVibratorTimeStamp>0 && System.currentTimeMillis() - lastVibratorTimeStamp < VIBRATION_MIN_DELAY)
            return;
        // The timestamp is recorded before the preference check, so requests are throttled even
        // when haptics are off.
        lastVibratorTimeStamp = System.currentTimeMillis();

        doVibrate(MIN_VIBRATION_LENGTH);
    }

    /**
     * Send command to vibrator.
     */
    public void doTemperedVibrate(int time) {
        // A zero timestamp lets the first call through. For example, after a call accepted at t =
        // 1000, a call at 1030 is dropped and one at 1050 is accepted.
        if (lastVibratorTimeStamp>0 && System.currentTimeMillis() - lastVibratorTimeStamp < VIBRATION_MIN_DELAY)
            return;

        lastVibratorTimeStamp = System.currentTimeMillis();
        doVibrate(time);
    }
}
