/*
 * Computes the next period window from the last period date, cycle length and period length held
 * on the activity, and shows it in the result view.
 */
package app.period.dialog;

import android.view.View;

import com.raldator.menstruation_calculator.CalculatorMainActivity;
import com.raldator.menstruation_calculator.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NextPeriodClickListener implements View.OnClickListener {
    public final CalculatorMainActivity activity;

    public NextPeriodClickListener(CalculatorMainActivity activity) {
       this.activity = activity;
    }

    @Override
    public void onClick(View view) {
           if (ClickUtils.isFastClick()) return;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");

        try {
            // lastPeriodText is in the yyyy.MM.dd form that StartDateClickListener writes; if
            // parsing fails, the previous lastPeriodDate is used.
            activity.lastPeriodDate = sdf1.parse(activity.lastPeriodText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date startDate = activity.lastPeriodDate;
        int cycleLength = activity.cycleLength;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // The start is the last date plus cycleLength days, and the end is the start plus
        // periodDays minus 1, so the window spans periodDays days inclusive. For example,
        // 2024.03.05 with 28 and 5 gives 04.02 to 04.06, shown as 4.2~4.6. Adding to DAY_OF_YEAR
        // carries into the next year.
        calendar.add(Calendar.DAY_OF_YEAR, cycleLength);
        Date nextPeriodStart = calendar.getTime();

        int lastDayOffset = activity.periodDays - 1;
        calendar = Calendar.getInstance();
        calendar.setTime(nextPeriodStart);
        calendar.add(Calendar.DAY_OF_YEAR, lastDayOffset);
        Date nextPeriodEnd = calendar.getTime();
        String startString = sdf.format(nextPeriodStart);
        String endString = sdf.format(nextPeriodEnd);

        String start1 = ClickUtils.shortenDate(startString);
        String end1 = ClickUtils.shortenDate(endString);
        // The result view is looked up again on every click.
        activity.resultTextView = activity.findViewById(R.id.tv_result_menstruation_calculator);
        activity.resultTextView.setText("您的下次经期为\n\n" + start1 + "~" + end1);
    }
}
