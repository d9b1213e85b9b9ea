// Stand-in for g.m.a.b, a notch (display cutout) helper under a shrunk name (an outside library no
// registry serves): b() gives the instance, a(Activity) lets the window use the cutout area, and
// a(Activity, callback) hands the callback the cutout read from the window's insets.
package g.m.a;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class b {
    public static final b INSTANCE = new b();

    public static b b() {
        return INSTANCE;
    }

    /**
     * a: the window has a cutout; b: the cutout's rectangles in window coordinates.
     */
    public static class Cutout {
        public boolean a;
        public List<Rect> b = new ArrayList<>();
    }

    public interface Callback {
        void onCutout(Cutout cutout);
    }

    public void a(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    public void a(Activity activity, Callback callback) {
        View decor = activity.getWindow().getDecorView();
        // Before API 23 the view has no insets to read, and before 28 no cutout is reported.
        if (Build.VERSION.SDK_INT < 23) {
            callback.onCutout(new Cutout());
        } else if (decor.getRootWindowInsets() != null) {
            callback.onCutout(read(decor.getRootWindowInsets()));
        } else {
            // Not attached yet: the insets exist once the decor view is attached, which runs first.
            decor.post(() -> callback.onCutout(read(decor.getRootWindowInsets())));
        }
    }

    static Cutout read(WindowInsets insets) {
        Cutout cutout = new Cutout();
        DisplayCutout displayCutout = insets == null || Build.VERSION.SDK_INT < 28 ? null : insets.getDisplayCutout();
        if (displayCutout != null) {
            cutout.b.addAll(displayCutout.getBoundingRects());
            cutout.a = !cutout.b.isEmpty();
        }
        return cutout;
    }
}
