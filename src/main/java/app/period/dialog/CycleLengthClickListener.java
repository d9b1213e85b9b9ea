/*
 * Opens the cycle-length picker on click and writes the chosen value back to the activity.
 */
package app.period.dialog;

import android.app.Activity;
import android.view.View;

import com.raldator.menstruation_calculator.CalculatorMainActivity;

public class CycleLengthClickListener implements View.OnClickListener {
    public final CalculatorMainActivity activity;

    public CycleLengthClickListener(CalculatorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) return;
        // The view's context must be an Activity. The current cycleLength seeds the picker, and
        // the callback updates both the field NextPeriodClickListener reads and the label, so 28
        // shows 28天.
        PeriodPickerDialogs.showCycleSelect((Activity) view.getContext(), activity.cycleLength, new PeriodPickerDialogs.OnCycleLengthSelectedListener() {
            @Override
            public void onCycleSelected(int cycleLength) {
                activity.cycleLength = cycleLength;
                activity.cycleTextView.setText(cycleLength + "天");
            }
        });
    }
}
