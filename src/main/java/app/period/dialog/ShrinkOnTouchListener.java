package app.period.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.raldator.menstruation_calculator.base.BaseMenstruationCalculatorConstraintLayout;

public class ShrinkOnTouchListener implements View.OnTouchListener {

    /**
     * The argument is not used.
     */
    public ShrinkOnTouchListener(BaseMenstruationCalculatorConstraintLayout act) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN shrinks the view, UP and CANCEL restore it. Returning false leaves the event
        // unconsumed, so the click listener still fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                break;
        }
        return false;
    }



}
