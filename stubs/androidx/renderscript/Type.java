/*
 * Stand-in for androidx.renderscript (see RenderScript.java): the shape of an allocation.
 */
package androidx.renderscript;

public class Type {
    final Element element;
    final int x, y, z;

    Type(Element element, int x, int y, int z) {
        this.element = element;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    int cells() {
        return x * Math.max(y, 1) * Math.max(z, 1);
    }

    public static class Builder {
        private final RenderScript rs;
        private final Element element;
        private int x = 1, y, z;

        public Builder(RenderScript rs, Element element) {
            this.rs = rs;
            this.element = element;
        }

        /**
         * Any value is taken here, whereas the library's setX throws for a value below 1.
         */
        public Builder setX(int value) {
            x = value;
            return this;
        }

        public Builder setY(int value) {
            y = value;
            return this;
        }

        public Builder setZ(int value) {
            z = value;
            return this;
        }

        public Type create() {
            rs.check();
            return new Type(element, x, y, z);
        }
    }
}
