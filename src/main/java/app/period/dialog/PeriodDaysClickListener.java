/*
 * Opens the period-length picker on click and stores the chosen day count on the activity.
 */
package app.period.dialog;

import android.app.Activity;
import android.view.View;

import com.raldator.menstruation_calculator.CalculatorMainActivity;

public class PeriodDaysClickListener implements View.OnClickListener {
    public final CalculatorMainActivity activity;

    public PeriodDaysClickListener(CalculatorMainActivity activity) {
       this.activity = activity;
    }

    @Override
    public void onClick(View view) {
           if (ClickUtils.isFastClick()) return;
        // The picker is seeded with the current periodDays. The callback sets the count that
        // NextPeriodClickListener uses for the window end and updates the label, so 5 shows 5天.
        PeriodPickerDialogs.showDaysSelect((Activity) view.getContext(), activity.periodDays, new PeriodPickerDialogs.OnPeriodDaysSelectedListener() {
            @Override
            public void onDaySelected(int dayLength) {
                activity.periodDays = dayLength;
                activity.periodDaysTextView.setText(dayLength + "天");
            }
        });
    }
}
