// Stand-in for g.r.a.e.b, discrete-scroll-view's pivot under a shrunk name (not served by any
// registry here): b_2 is the pivot on the X axis, c_2 the pivot on the Y axis, each set on an item view.
package g.r.a.e;

import android.view.View;

public class b {

    public enum b_2 {
        CENTER;

        public void a(View view) {
            view.setPivotX(view.getWidth() / 2f);
        }
    }

    public enum c_2 {
        CENTER;

        public void a(View view) {
            view.setPivotY(view.getHeight() / 2f);
        }
    }
}
