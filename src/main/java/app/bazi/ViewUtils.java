/*
 * Layout helpers for the status bar area and dp conversion, plus a global tap debounce and a
 * press-scale effect. The debounce keeps its only state in the static lastClickTime, which all
 * callers share.
 */
package app.bazi;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.smarx.notchlib.NotchScreenManager;

public class ViewUtils {
    // 上次点击时间
    public static long lastClickTime;

    /**
     * Sets tv's height to the bottom edge of the first notch rectangle, or to 20 dp when there is
     * no notch. tv must already have layout params.
     */
    public static void applyStatusBarHeight(Activity act, View tv) {
        NotchScreenManager.getInstance().setDisplayInNotch(act);
        NotchScreenManager.getInstance().getNotchInfo(act, notchInfo -> {
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            if (notchInfo.hasNotch && (notchInfo.notchRects.size() > 0)) {
                params.height = notchInfo.notchRects.get(0).bottom;
            } else {

                // The fallback is 20 dp rounded to the nearest pixel, e.g. 40 px at
                // density 2.0 and 53 px at 2.625.
                params.height = (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        Resources.getSystem().getDisplayMetrics()));

            }
            tv.setLayoutParams(params);
        });
    }

    /**
     * The cast truncates, so 3 dp at density 2.625 gives 7.875 and then 7 px.
     */
    public static int dpToPx(Resources resources, int dp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * 防连点
     */
    public synchronized static boolean isFastClick() {
        return isFastClickWithin(500);
    }

    /**
     * Only accepted taps move lastClickTime, so steady rapid taps still pass once per window. With
     * a 500 ms window, taps at 0, 300 and 600 ms return false, true and false.
     */
    public synchronized static boolean isFastClickWithin(int mills) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < mills) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Shrinks the view to 95% on press and restores it on release or after 500 ms. Returning false
     * leaves the touch to the view's own handling, including clicks.
     */
    public static void addTouchScaleEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).start();
                        // A no-argument Handler binds to the calling thread's looper, which here
                        // is the UI thread that delivers touches.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (v != null) {
                                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                                }
                            }
                        }, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }
}
