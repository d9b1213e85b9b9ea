/*
 * Provides a ConstraintLayout base that inflates a layout chosen by the subclass into itself and
 * binds its views. It also offers a press-scale animation and a click debounce, and the debounce
 * state is shared by every instance. The constructor calls getLayout before any subclass field is
 * set.
 */
package com.raldator.getname.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

abstract public class GetNameBaseConstraintLayout extends ConstraintLayout {
    /**
     * This is shared across all instances and threads, and it moves only when a click is accepted.
     */
    public static long lastClickTime;

    public GetNameBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // getLayout runs during super construction, so an override must return a constant and not
        // read subclass fields. Inflating first lets ButterKnife.bind find the inflated children.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getLayout();

    public static synchronized boolean isFastClick() {
        return isFastClick(500);
    }

    public void addScaleTouch(View view) {
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).start();
                        // This restores full size 500 ms after the press even if no ACTION_UP
                        // arrives, such as when the gesture is cancelled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 延时恢复原始大小
                                if (v != null) {
                                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                                }
                            }
                        }, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's click listener still
                // fires.
                return false;
            }
        });
    }

    public static synchronized boolean isFastClick(int millisecond) {
        long time = System.currentTimeMillis();
        // With a 500 ms window, clicks at 1000 and 1300 differ by 300, so the second is fast and
        // lastClickTime stays 1000. A click at 1600 differs by 600, passes, and moves
        // lastClickTime to 1600.
        if ((time - lastClickTime) < millisecond) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
