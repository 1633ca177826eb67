/*
 * Stand-in for androidx.renderscript (see RenderScript.java): an element is a cell of 1 or 4 bytes.
 */
package androidx.renderscript;

public class Element {
    final int bytes;

    private Element(int bytes) {
        this.bytes = bytes;
    }

    public static Element U8(RenderScript rs) {
        return new Element(1);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(4);
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element(4);
    }
}
