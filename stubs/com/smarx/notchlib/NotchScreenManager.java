// Stand-in for com.smarx.notchlib.NotchScreenManager, a notch (display cutout) helper (an outside
// library no registry serves): getInstance() gives the instance, setDisplayInNotch(Activity) lets the
// window use the cutout area, and getNotchInfo(Activity, callback) hands the callback the cutout read
// from the window's insets.
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class NotchScreenManager {
    public static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * hasNotch: the window has a cutout; notchRects: the cutout's rectangles in window coordinates.
     */
    public static class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects = new ArrayList<>();
    }

    public interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    public void getNotchInfo(Activity activity, NotchScreenCallback callback) {
        View decor = activity.getWindow().getDecorView();
        // Before API 23 the view has no insets to read, and before 28 no cutout is reported.
        if (Build.VERSION.SDK_INT < 23) {
            callback.onResult(new NotchScreenInfo());
        } else if (decor.getRootWindowInsets() != null) {
            callback.onResult(read(decor.getRootWindowInsets()));
        } else {
            // Not attached yet: the insets exist once the decor view is attached, which runs first.
            decor.post(() -> callback.onResult(read(decor.getRootWindowInsets())));
        }
    }

    static NotchScreenInfo read(WindowInsets insets) {
        NotchScreenInfo info = new NotchScreenInfo();
        DisplayCutout displayCutout = insets == null || Build.VERSION.SDK_INT < 28 ? null : insets.getDisplayCutout();
        if (displayCutout != null) {
            info.notchRects.addAll(displayCutout.getBoundingRects());
            info.hasNotch = !info.notchRects.isEmpty();
        }
        return info;
    }
}
