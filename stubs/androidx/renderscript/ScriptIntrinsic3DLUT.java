/*
 * Stand-in for androidx.renderscript (see RenderScript.java): maps each RGBA cell through a 3D LUT
 * (x = red, y = green, z = blue) with trilinear interpolation; alpha is kept.
 */
package androidx.renderscript;

public class ScriptIntrinsic3DLUT {
    private Allocation lut;

    /**
     * The element argument is ignored here, whereas the library's create rejects an element that
     * is not four unsigned bytes.
     */
    public static ScriptIntrinsic3DLUT create(RenderScript rs, Element e) {
        return new ScriptIntrinsic3DLUT();
    }

    /**
     * This stub checks nothing; the library's setLUT throws for a LUT that is not
     * three-dimensional.
     */
    public void setLUT(Allocation lut) {
        this.lut = lut;
    }

    public void forEach(Allocation in, Allocation out) {
        int n = lut.type.x;
        float[] rgb = new float[3];
        for (int cell = 0; cell < in.type.cells(); cell++) {
            float r = in.channel(cell, 0) * (n - 1) / 255f;
            float g = in.channel(cell, 1) * (n - 1) / 255f;
            float b = in.channel(cell, 2) * (n - 1) / 255f;
            int r0 = Math.min((int) r, n - 2), g0 = Math.min((int) g, n - 2), b0 = Math.min((int) b, n - 2);
            float fr = r - r0, fg = g - g0, fb = b - b0;
            for (int c = 0; c < 3; c++) {
                float c00 = lerp(at(r0, g0, b0, c, n), at(r0 + 1, g0, b0, c, n), fr);
                float c10 = lerp(at(r0, g0 + 1, b0, c, n), at(r0 + 1, g0 + 1, b0, c, n), fr);
                float c01 = lerp(at(r0, g0, b0 + 1, c, n), at(r0 + 1, g0, b0 + 1, c, n), fr);
                float c11 = lerp(at(r0, g0 + 1, b0 + 1, c, n), at(r0 + 1, g0 + 1, b0 + 1, c, n), fr);
                rgb[c] = lerp(lerp(c00, c10, fg), lerp(c01, c11, fg), fb);
            }
            out.put(cell, Math.round(rgb[0]), Math.round(rgb[1]), Math.round(rgb[2]), in.channel(cell, 3));
        }
    }

    private int at(int x, int y, int z, int c, int n) {
        return lut.channel(x + y * n + z * n * n, c);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
