/*
 * Touch feedback that shrinks a view to 92% on press and restores it on release or 500 ms after
 * the press, whichever comes first. Returning false leaves the event to the view's own handling.
 */
package app.period.dialog;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class DelayedShrinkOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(50).start();

                // The timed restore brings the view back even when no ACTION_UP arrives, such as
                // on ACTION_CANCEL, which this switch does not handle.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(v != null) {
                            v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                        }
                    }
                }, 500); // 500毫秒的延迟时间

                break;
            case MotionEvent.ACTION_UP:

                v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();

                break;
        }
        return false;
    }
}
