/*
 * Handles taps in the frame guide menu dialog. A row inside the items array sets the 4-frame flag
 * on the shared overlay from that row's coefficient, applies the guide, closes the dialog, and
 * blinks the guide group 100 ms later. A row past the array's end offers the premium unlock to
 * non-pro users.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatDialog;

class FrameGuideItemClickListener implements AdapterView.OnItemClickListener {
    final FullscreenActivity activity;
    final AppCompatDialog dialog;

    FrameGuideItemClickListener(FullscreenActivity activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] frame_guide_items;
        frame_guide_items = activity.getResources().getStringArray(activity.getFrameGuideItemsArrayID());

        // The list can show more rows than the items array holds. Any position at or past its
        // length is treated as the extra entry.
        if (position < frame_guide_items.length) {
            String[] frame_guide_coeff;
            frame_guide_coeff = activity.getResources().getStringArray(activity.getFrameGuideCoeffArrayID());
            // The coefficient array is read by the same index as the items array. Exactly 1 turns
            // the 4-frame guides off, and any other value, such as 1.33, turns them on. A
            // non-numeric entry throws NumberFormatException.
            float fg_coeff = Float.parseFloat(frame_guide_coeff[position]);

            if (fg_coeff == 1) {
                FullscreenActivity.mOverlay.setNeed4FramesGuides(false);
                activity.setFrameGuideOverlay(position);
            } else {
                FullscreenActivity.mOverlay.setNeed4FramesGuides(true);
                activity.setFrameGuideOverlay(position);
            }
            dialog.cancel();

            View v = activity.findViewById(R.id.frame_guide_group);
            // The blink is queued on the guide group's own view 100 ms later rather than run right
            // away.
            v.postDelayed(new FrameGuideBlinkRunnable(this), 100);
        } else {
            // For pro users this branch does nothing, and the dialog stays open.
            if (!UserStatus.PRO_STATUS) {
                // offer the premium unlock
                activity.sendTrackerQuestForPremium("from other guides");
                dialog.cancel();
                activity.showPremiumFeaturesUnlockWindow();
            }
        }

    }
}
