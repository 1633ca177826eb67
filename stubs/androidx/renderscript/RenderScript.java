/*
 * Stand-in for androidx.renderscript, which no registry serves: a small working Java replacement of
 * the members this app calls. Scripts run on the calling thread over plain Java arrays.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean destroyed;

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void finish() {
    }

    public void destroy() {
        destroyed = true;
    }

    void check() {
        if (destroyed) throw new IllegalStateException("RenderScript context destroyed");
    }
}
