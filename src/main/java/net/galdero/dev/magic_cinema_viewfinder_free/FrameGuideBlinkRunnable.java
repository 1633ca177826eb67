/*
 * Runnable that finds the frame guide group in the listener's activity and plays the triple blink
 * on it. FrameGuideItemClickListener posts it with a delay after a guide is chosen.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.view.View;

class FrameGuideBlinkRunnable implements Runnable{
    final FrameGuideItemClickListener listener;

    FrameGuideBlinkRunnable(FrameGuideItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        View v = listener.activity.findViewById(R.id.frame_guide_group);
        MyAnimations.startTripleBlinkView(v);
    }
}
