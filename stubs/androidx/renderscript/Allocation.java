/*
 * Stand-in for androidx.renderscript (see RenderScript.java): memory laid out as RenderScript's,
 * cells in x, then y, then z order; a 4-byte cell holds R, G, B, A.
 */
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    final Type type;
    byte[] data;

    private Allocation(Type type) {
        this.type = type;
        this.data = new byte[type.cells() * type.element.bytes];
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        rs.check();
        return new Allocation(type);
    }

    public static Allocation createTyped(RenderScript rs, Type type, int usage) {
        return createTyped(rs, type);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation a = createTyped(rs, new Type(Element.RGBA_8888(rs), bitmap.getWidth(), bitmap.getHeight(), 0));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            a.put(i, (p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF, (p >>> 24));
        }
        return a;
    }

    /** Frees the cells; the allocation is not to be used after. */
    public void destroy() {
        data = null;
    }

    public Type getType() {
        return type;
    }

    /**
     * A shorter array is copied in part here, unlike RenderScript, which throws when the array is
     * too small.
     */
    public void copyFrom(byte[] bytes) {
        System.arraycopy(bytes, 0, data, 0, Math.min(bytes.length, data.length));
    }

    /** Each int is one packed cell in memory order: the low byte is R, the high byte A. */
    public void copyFromUnchecked(int[] cells) {
        for (int i = 0; i < cells.length && i * 4 < data.length; i++) {
            int v = cells[i];
            put(i, v & 0xFF, (v >> 8) & 0xFF, (v >> 16) & 0xFF, v >>> 24);
        }
    }

    public void copyTo(Bitmap bitmap) {
        int[] pixels = new int[type.x * Math.max(type.y, 1)];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (channel(i, 3) << 24) | (channel(i, 0) << 16) | (channel(i, 1) << 8) | channel(i, 2);
        }
        bitmap.setPixels(pixels, 0, type.x, 0, 0, type.x, Math.max(type.y, 1));
    }

    void put(int cell, int r, int g, int b, int a) {
        data[cell * 4] = (byte) r;
        data[cell * 4 + 1] = (byte) g;
        data[cell * 4 + 2] = (byte) b;
        data[cell * 4 + 3] = (byte) a;
    }

    int channel(int cell, int c) {
        return data[cell * 4 + c] & 0xFF;
    }
}
