// Stand-in for g.r.a.e.c_2, discrete-scroll-view's scale transformer under a shrunk name (not served
// by any registry here): built by c_2.a (a(float) max scale, b(float) min scale, a(b.b_2) and
// a(b.c_2) the pivots, a() builds); an item in the centre gets the max scale, one item width or
// more away the min scale, linearly between.
package g.r.a.e;

import android.view.View;

public class c_2 {
    public float maxScale = 1f;
    public float minScale = 1f;
    public b.b_2 pivotX = b.b_2.CENTER;
    public b.c_2 pivotY = b.c_2.CENTER;

    public void transformItem(View item, float position) {
        pivotX.a(item);
        pivotY.a(item);
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class a {
        public c_2 transformer = new c_2();

        public a a(float maxScale) {
            transformer.maxScale = maxScale;
            return this;
        }

        public a b(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public a a(b.b_2 pivotX) {
            transformer.pivotX = pivotX;
            return this;
        }

        public a a(b.c_2 pivotY) {
            transformer.pivotY = pivotY;
            return this;
        }

        public c_2 a() {
            return transformer;
        }
    }
}
