/*
 * Stand-in for androidx.renderscript (see RenderScript.java): converts an NV21 camera frame (a
 * full-size Y plane, then interleaved V and U at half size) into RGBA cells of the output.
 */
package androidx.renderscript;

public class ScriptIntrinsicYuvToRGB {
    private Allocation input;

    public static ScriptIntrinsicYuvToRGB create(RenderScript rs, Element e) {
        return new ScriptIntrinsicYuvToRGB();
    }

    public void setInput(Allocation in) {
        input = in;
    }

    public void forEach(Allocation out) {
        int w = out.type.x, h = out.type.y;
        byte[] yuv = input.data;
        for (int row = 0; row < h; row++) {
            int vu = w * h + (row / 2) * w;
            for (int col = 0; col < w; col++) {
                int y = yuv[row * w + col] & 0xFF;
                int v = (yuv[vu + (col & ~1)] & 0xFF) - 128;
                int u = (yuv[vu + (col & ~1) + 1] & 0xFF) - 128;
                out.put(row * w + col, clamp(y + 1.402f * v), clamp(y - 0.344f * u - 0.714f * v),
                        clamp(y + 1.772f * u), 255);
            }
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
