/*
 * Holds the calculator's inputs as public fields, and the activity itself is handed to each dialog
 * and click listener. onCreate shows the starting values (today's date, 28 days, 5 days) in their
 * text views. It gives the three input views one shared ShrinkOnTouchListener built on the root
 * layout, plus a dialog listener each. The calculate button gets its own
 * DelayedShrinkOnTouchListener and a NextPeriodClickListener. The view fields stay null until
 * onCreate assigns them.
 */
package com.raldator.menstruation_calculator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.raldator.menstruation_calculator.base.BaseMenstruationCalculatorConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.period.dialog.CycleLengthClickListener;
import app.period.dialog.DelayedShrinkOnTouchListener;
import app.period.dialog.NextPeriodClickListener;
import app.period.dialog.PeriodDaysClickListener;
import app.period.dialog.ShrinkOnTouchListener;
import app.period.dialog.StartDateClickListener;

/**
 * The period calculator: the last period's start date, the cycle length and the period length,
 * each chosen in its wheel dialog, and the next period worked out from them.
 */
public class CalculatorMainActivity extends Activity {
    // 21 to 35 in the cycle dialog
    public int cycleLength = 28;
    public int periodDays = 5;
    // 0 until a date is chosen, so the date dialog opens on today
    public int selectedYear = 0;
    public int selectedMonth = 0;
    public int selectedDay = 0;
    /**
     * Set to the moment the activity is constructed. It is declared before lastPeriodText, whose
     * initialiser reads it, and field initialisers run in textual order, so this order must stay.
     */
    public Date lastPeriodDate = new Date();
    // NextPeriodClickListener parses this text into lastPeriodDate
    public String lastPeriodText = new SimpleDateFormat("yyyy.MM.dd").format(lastPeriodDate);
    public TextView startDateTextView;
    public TextView cycleTextView;
    public TextView periodDaysTextView;
    public TextView resultTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menstruation_calculator);
        // Found before the listener below is built, since the listener takes this layout.
        BaseMenstruationCalculatorConstraintLayout root = findViewById(R.id.cl_menstruation_calculator);
        ShrinkOnTouchListener shrinkOnTouch = new ShrinkOnTouchListener(root);
        startDateTextView = findViewById(R.id.tv_start_date_menstruation_calculator);
        cycleTextView = findViewById(R.id.tv_cycle_menstruation_calculator);
        periodDaysTextView = findViewById(R.id.tv_days_menstruation_calculator);
        resultTextView = findViewById(R.id.tv_result_menstruation_calculator);
        TextView calculate = findViewById(R.id.tv_calculate_menstruation_calculator);

        startDateTextView.setText(lastPeriodText);
        // Cycle and period lengths are shown as a number followed by 天.
        cycleTextView.setText(cycleLength + "天");
        periodDaysTextView.setText(periodDays + "天");

        startDateTextView.setOnTouchListener(shrinkOnTouch);
        startDateTextView.setOnClickListener(new StartDateClickListener(this));
        cycleTextView.setOnTouchListener(shrinkOnTouch);
        cycleTextView.setOnClickListener(new CycleLengthClickListener(this));
        periodDaysTextView.setOnTouchListener(shrinkOnTouch);
        periodDaysTextView.setOnClickListener(new PeriodDaysClickListener(this));
        calculate.setOnTouchListener(new DelayedShrinkOnTouchListener());
        calculate.setOnClickListener(new NextPeriodClickListener(this));
    }
}
