/*
 * Bottom-sheet pickers for a start date, a cycle length and a period length, each built with
 * AnyLayer around WheelPicker wheels. Each show method first seeds static selection fields. Its
 * bind callback then fills the wheels and keeps those fields in step as the user scrolls. The save
 * button hands the fields to the caller's listener and dismisses the sheet. The date picker also
 * caps choices at today: in the current year only months up to now appear, and in the current
 * month only days up to today. The static fields and day lists are shared across calls, so each
 * call overwrites the previous call's state.
 */
package app.period.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldator.menstruation_calculator.R;
import com.raldator.getname.wheelview.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class PeriodPickerDialogs {
    public interface OnStartDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public interface OnCycleLengthSelectedListener {
        void onCycleSelected(int cycleLength);
    }

    public interface OnPeriodDaysSelectedListener {
        void onDaySelected(int dayLength);
    }

    /**
     * Selection being edited in the date dialog, with month and day 1-based; the save button
     * passes these exact values to the listener.
     */
    public static int selectedYear;
    public static int selectedMonth;
    public static int selectedDay;
    /**
     * Today's date, read afresh at each showDateSelect and used as the upper limit for year, month
     * and day.
     */
    public static int currentYear;
    public static int currentMonth;
    public static int currentDay;
    /**
     * Day labels for months of 28, 29, 30 and 31 days, cleared at each showDateSelect and refilled
     * in its bind, so reopening the dialog does not append a second copy.
     */
    public static List<String> dayOptions28 = new ArrayList<>();
    public static List<String> dayOptions29 = new ArrayList<>();
    public static List<String> dayOptions30 = new ArrayList<>();
    public static List<String> dayOptions31 = new ArrayList<>();
    /**
     * Values edited by the cycle and period-length dialogs and read by their save buttons.
     */
    public static int selectedCycle;
    public static int selectedDays;

    public static void showDateSelect(Activity activity, int initYear, int initMonth, int initDay, OnStartDateSelectedListener listener) {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // An initial year of 0 means no stored date, so the dialog opens on today; otherwise
        // callers must pass a 1-based month and day.
        if (initYear == 0) {
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            selectedYear = initYear;
            selectedMonth = initMonth;
            selectedDay = initDay;
        }
        if (!dayOptions28.isEmpty()) dayOptions28.clear();
        if (!dayOptions29.isEmpty()) dayOptions29.clear();
        if (!dayOptions30.isEmpty()) dayOptions30.clear();
        if (!dayOptions31.isEmpty()) dayOptions31.clear();
        // Year, month and up-to-today lists are local and rebuilt on every call, unlike the static
        // day lists.
        List<String> yearOptions = new ArrayList<>();
        List<String> monthOptions = new ArrayList<>();
        List<String> currentMonthOptions = new ArrayList<>();
        List<String> currentDayOptions = new ArrayList<>();

        // The sheet sits at the bottom, slides in and out from below, and stays open on an outside
        // tap.
        AnyLayer.with(activity)
                .contentView(R.layout.dialog_date_select)
                .backgroundColorInt(ContextCompat.getColor(activity, R.color.cl_90000))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View content) {
                        return AnimHelper.createBottomInAnim(content);
                    }

                    @Override
                    public Animator outAnim(View content) {
                        return AnimHelper.createBottomOutAnim(content);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView tvSave = anyLayer.getView(R.id.tv_save);
                        // Years run from 1901 through the current year, so a year's wheel position
                        // is the year minus 1901; for example 2020 is position 119.
                        for (int i = 1901; i <= currentYear; i++) {
                            yearOptions.add(i + "年");
                        }
                        for (int j = 1; j < 13; j++) {
                            monthOptions.add(j + "月");
                        }
                        // The lists hold 1..31, 1..30, 1..29 and 1..28, so a day's position is the
                        // day minus 1 whichever list is shown.
                        for (int k = 1; k < 32; k++) {
                            dayOptions31.add(k + "日");
                        }
                        for (int p = 1; p < 31; p++) {
                            dayOptions30.add(p + "日");
                        }
                        for (int n = 1; n < 30; n++) {
                            dayOptions29.add(n + "日");
                        }
                        for (int m = 1; m < 29; m++) {
                            dayOptions28.add(m + "日");
                        }
                        // Months and days up to today, used when the selected year, and then the
                        // month, is the current one, so future dates cannot be scrolled to.
                        for (int x = 1; x <= currentMonth; x++) {
                            currentMonthOptions.add(x + "月");
                        }
                        for (int y = 1; y <= currentDay; y++) {
                            currentDayOptions.add(y + "日");
                        }

                        WheelPicker wheelPickerYear = anyLayer.getView(R.id.wheelpicker_year);
                        WheelPicker wheelPickerMonth = anyLayer.getView(R.id.wheelpicker_month);
                        WheelPicker wheelPickerDay = anyLayer.getView(R.id.wheelpicker_day);

                        wheelPickerYear.setData(yearOptions);
                        wheelPickerYear.setSelectedItemPosition(selectedYear - 1901);
                        // The initial wheels follow the same rules as the year listener below. The
                        // current year gets the restricted month list, and the current month gets
                        // the restricted day list. Otherwise the list is sized by updateDayPicker,
                        // which also clamps selectedDay before its position is set.
                        if (selectedYear == currentYear) {
                            wheelPickerMonth.setData(currentMonthOptions);
                            if (selectedMonth == currentMonth) {
                                wheelPickerDay.setData(currentDayOptions);
                            } else {
                                updateDayPicker(wheelPickerDay, selectedMonth);
                            }
                        } else {
                            wheelPickerMonth.setData(monthOptions);
                            updateDayPicker(wheelPickerDay, selectedMonth);
                        }
                        // Positions are set after the lists so they index into the list just
                        // shown; a 1-based month maps to position month minus 1.
                        wheelPickerMonth.setSelectedItemPosition(selectedMonth - 1);
                        wheelPickerDay.setSelectedItemPosition(selectedDay - 1);

                        wheelPickerYear.setOnItemSelectedListener((picker, data, position) -> {
                            selectedYear = position + 1901;
                            if (selectedYear == currentYear) {
                                wheelPickerMonth.setData(currentMonthOptions);
                                // Moving to the current year pulls a later month and day back to
                                // today. Example: today is 2024-03-10 and the selection is
                                // 2023-07-20; picking 2024 gives month 3, the day list 1..10 and
                                // day 10.
                                if (currentMonth < selectedMonth) {
                                    selectedMonth = currentMonth;
                                }
                                if (selectedMonth == currentMonth) {
                                    wheelPickerDay.setData(currentDayOptions);
                                    if (selectedDay > currentDay) {
                                        selectedDay = currentDay;
                                    }
                                } else {
                                    updateDayPicker(wheelPickerDay, selectedMonth);
                                }
                            } else {
                                // Earlier years get all twelve months, and updateDayPicker then
                                // clamps the day; for example 2024-02-29 moved to 2023 becomes
                                // 02-28.
                                wheelPickerMonth.setData(monthOptions);
                                updateDayPicker(wheelPickerDay, selectedMonth);
                            }

                            // The wheels are pointed at the possibly clamped values, since their
                            // lists may have just been swapped.
                            wheelPickerDay.setSelectedItemPosition(selectedDay - 1);
                            wheelPickerMonth.setSelectedItemPosition(selectedMonth - 1);
                        });

                        wheelPickerMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker picker, Object data, int position) {
                                selectedMonth = position + 1;
                                // updateDayPicker first fits the day to the month's length. In the
                                // current year and month the list is then narrowed again to today,
                                // clamping the day a second time if needed.
                                updateDayPicker(wheelPickerDay, selectedMonth);
                                if (selectedYear == currentYear && selectedMonth == currentMonth) {
                                    wheelPickerDay.setData(currentDayOptions);
                                    if (selectedDay > currentDay) {
                                        selectedDay = currentDay;
                                    }
                                }
                                // Keeps the day wheel on the clamped day; for example, moving from
                                // 31 January to April leaves day 30 selected.
                                wheelPickerDay.setSelectedItemPosition(selectedDay - 1);
                            }
                        });
                        wheelPickerDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker picker, Object data, int position) {
                                // The position is the day minus 1 in every day list, so this
                                // recovers the 1-based day.
                                selectedDay = position + 1;
                            }
                        });
                    }
                }).onClick(R.id.tv_save, (anyLayer1, view) -> {
                    // Reports the static selection as it stands, including every clamp applied by
                    // the listeners, then closes the sheet.
                    listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                    anyLayer1.dismiss();
                })
                .show();
    }

    // Shows the day list matching the month's length and clamps the selected day to it.
    public static void updateDayPicker(WheelPicker wheelPickerDay, int month) {
        // Months with 31 days get the longest list, so there is nothing to clamp.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            wheelPickerDay.setData(dayOptions31);
        } else if (month == 2) {
            // Applies the Gregorian leap rule to selectedYear, which must be set before this call:
            // 2000 and 2024 get 29 days, while 2023 gets 28.
            if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) {
                if (selectedDay > 29) {
                    selectedDay = 29;
                }
                wheelPickerDay.setData(dayOptions29);
            } else {
                if (selectedDay > 28) {
                    selectedDay = 28;
                }
                wheelPickerDay.setData(dayOptions28);
            }
        } else {
            // The remaining months (4, 6, 9 and 11) have 30 days.
            if (selectedDay > 30) {
                selectedDay = 30;
            }
            wheelPickerDay.setData(dayOptions30);
        }
    }

    public static void showCycleSelect(Activity activity, int initCycle, OnCycleLengthSelectedListener listener) {
        // Unlike the period-length dialog, the given value is used as is, so it must already lie
        // in 21..35 for the initial position to exist.
        selectedCycle = initCycle;
        List<String> options = new ArrayList<>();
        AnyLayer.with(activity)
                .contentView(R.layout.dialog_cycle_select)
                .backgroundColorInt(ContextCompat.getColor(activity, R.color.cl_90000))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View content) {
                        return AnimHelper.createBottomInAnim(content);
                    }

                    @Override
                    public Animator outAnim(View content) {
                        return AnimHelper.createBottomOutAnim(content);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // Options run from 21 through 35, so the position is the cycle minus 21;
                        // for example 28 opens at position 7.
                        for (int i = 21; i < 36; i++) {
                            options.add(String.valueOf(i));
                        }
                        WheelPicker wheelPicker = anyLayer.getView(R.id.wheelpicker_cycle);
                        wheelPicker.setData(options);
                        wheelPicker.setSelectedItemPosition(selectedCycle - 21);
                        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                                // Reads the number back from the option text rather than from the
                                // position.
                                selectedCycle = Integer.parseInt(options.get(i));
                            }
                        });
                    }
                }).onClick(R.id.tv_cycle_save, (anyLayer1, view) -> {
                    // Passes selectedCycle, which stays at initCycle if the wheel was never moved.
                    listener.onCycleSelected(selectedCycle);
                    anyLayer1.dismiss();
                })
                .show();
    }

    public static void showDaysSelect(Activity activity, int initDays, OnPeriodDaysSelectedListener listener) {
        // Zero means no stored value and falls back to 5 days.
        if (initDays == 0) {
            selectedDays = 5;
        } else {
            selectedDays = initDays;
        }
        List<String> options = new ArrayList<>();
        AnyLayer.with(activity)
                .contentView(R.layout.dialog_days_select)
                .backgroundColorInt(ContextCompat.getColor(activity, R.color.cl_90000))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View content) {
                        return AnimHelper.createBottomInAnim(content);
                    }

                    @Override
                    public Animator outAnim(View content) {
                        return AnimHelper.createBottomOutAnim(content);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // Options run from 3 through 9, so the position is the day count minus 3;
                        // the default of 5 opens at position 2.
                        for (int i = 3; i < 10; i++) {
                            options.add(String.valueOf(i));
                        }
                        WheelPicker wheelPicker = anyLayer.getView(R.id.wheelpicker_days);
                        wheelPicker.setData(options);
                        wheelPicker.setSelectedItemPosition(selectedDays - 3);
                        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                                selectedDays = Integer.parseInt(options.get(i));
                            }
                        });
                    }
                }).onClick(R.id.tv_days_save, (anyLayer1, view) -> {
                    // Passes selectedDays, which keeps its seeded value if the wheel was never
                    // moved.
                    listener.onDaySelected(selectedDays);
                    anyLayer1.dismiss();
                })
                .show();
    }
}
