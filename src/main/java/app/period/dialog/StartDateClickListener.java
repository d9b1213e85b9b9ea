/*
 * Opens a date picker for the last period start and records the chosen date on the activity, both
 * as fields and as text.
 */
package app.period.dialog;

import android.app.Activity;
import android.view.View;

import com.raldator.menstruation_calculator.CalculatorMainActivity;

public class StartDateClickListener implements View.OnClickListener {
    public final CalculatorMainActivity activity;

    public StartDateClickListener(CalculatorMainActivity activity) {
       this.activity = activity;
    }

    @Override
    public void onClick(View view) {
           if (ClickUtils.isFastClick()) return;
        PeriodPickerDialogs.showDateSelect((Activity) view.getContext(), activity.selectedYear, activity.selectedMonth, activity.selectedDay, new PeriodPickerDialogs.OnStartDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                activity.selectedYear = year;
                activity.selectedMonth = month;
                activity.selectedDay = day;
                // Zero-pads month and day so the text matches the yyyy.MM.dd pattern
                // NextPeriodClickListener parses: year 2024, month 3, day 5 gives 2024.03.05.
                activity.lastPeriodText = year + (month < 10 ? ".0" : ".") + month + (day < 10 ? ".0" : ".") + day;
                activity.startDateTextView.setText(activity.lastPeriodText);
            }
        });
    }
}
