/*
 * Shows a bottom sheet with four wheels for year, month, day and hour, and writes the confirmed
 * choice into the host StartGetNameActivity. The selection lives in static fields. show seeds
 * them, the wheel listeners update and clamp them, updateDays reads them, and the confirm handler
 * copies them out. The wheels never offer a moment later than the time captured when show ran.
 * show must run before updateDays, because the day lists it hands to the wheel are filled in bind.
 * A second dialog open at the same time would share the same fields.
 */
package app.bazi;

import android.app.Activity;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.raldator.getname.ui.R;
import com.raldator.getname.ui.StartGetNameActivity;
import com.raldator.getname.ui.StartGetNameActivity.DatePickerHost.DatePickListener;
import com.raldator.getname.wheelview.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class DateTimePickerDialog {
    /**
     * Selection being edited, with month and day 1-based and hour from 0 to 23. Every wheel
     * listener changes it and the confirm handler reads it.
     */
    public static int year;
    public static int month;
    public static int day;
    public static int hour;
    /**
     * The present as read at show time, with Calendar's 0-based month shifted to 1-based. These
     * values cap what the wheels offer.
     */
    public static int currentYear;
    public static int currentMonth;
    public static int currentDay;
    public static int currentHour;

    /**
     * These lists are static and shared by every dialog, so show clears them before bind fills
     * them again.
     */
    public static List<String> days28 = new ArrayList<>();
    public static List<String> days29 = new ArrayList<>();
    public static List<String> days30 = new ArrayList<>();
    public static List<String> days31 = new ArrayList<>();


    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, int hour);
    }

    /**
     * An initialYear of 0 means there is no earlier pick, so the selection starts at the present.
     * Otherwise the four initial values are used as given, with no range checks.
     */
    public static void show(Activity mActivity, int initialYear, int initialMonth, int initialDay, int initialHour, OnDateSelectedListener listener) {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        if (initialYear == 0) {
            DateTimePickerDialog.year = calendar.get(Calendar.YEAR);
            DateTimePickerDialog.month = calendar.get(Calendar.MONTH) + 1;
            DateTimePickerDialog.day = calendar.get(Calendar.DAY_OF_MONTH);
            DateTimePickerDialog.hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            DateTimePickerDialog.year = initialYear;
            DateTimePickerDialog.month = initialMonth;
            DateTimePickerDialog.day = initialDay;
            DateTimePickerDialog.hour = initialHour;

        }

        if (!days28.isEmpty()) {
            days28.clear();
        }
        if (!days29.isEmpty()) {
            days29.clear();
        }
        if (!days30.isEmpty()) {
            days30.clear();
        }
        if (!days31.isEmpty()) {
            days31.clear();
        }
        // These lists are rebuilt on each show. The this-prefixed lists stop at the present: for
        // example, currentHour 14 gives hours 0 through 14, fifteen entries.
        List<String> years = new ArrayList<>();
        List<String> months = new ArrayList<>();
        List<String> thisYearMonths = new ArrayList<>();
        List<String> thisMonthDays = new ArrayList<>();
        List<String> allHours = new ArrayList<>();
        List<String> thisHours = new ArrayList<>();
        AnyLayer.with(mActivity)
                .contentView(R.layout.popwindow_timepicker)
                .gravity(Gravity.BOTTOM)
                .backgroundColorInt(ContextCompat.getColor(mActivity, R.color.update_bg))
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // A year's position is the year minus 1901, so 1990 sits at position 89.
                        // Both the initial selection and the year listener rely on this offset.
                        for (int i = 1901; i <= currentYear; i++) {
                            years.add(i + "年");
                        }
                        for (int i = 1; i < 13; i++) {
                            months.add(i + "月");
                        }
                        // The lengths 31, 30, 29 and 28 are the four month sizes that updateDays
                        // chooses from.
                        for (int i = 1; i < 32; i++) {
                            days31.add(i + "日");
                        }
                        for (int i = 1; i < 31; i++) {
                            days30.add(i + "日");
                        }
                        for (int i = 1; i < 30; i++) {
                            days29.add(i + "日");
                        }
                        for (int i = 1; i < 29; i++) {
                            days28.add(i + "日");
                        }
                        // Hours start at 0, so an hour's position equals its value.
                        for (int i = 0; i <= 23; i++) {
                            allHours.add(i + "点");
                        }
                        for (int i = 1; i <= currentMonth; i++) {
                            thisYearMonths.add(i + "月");
                        }
                        for (int i = 1; i <= currentDay; i++) {
                            thisMonthDays.add(i + "日");
                        }
                        for (int i = 0; i <= currentHour; i++) {
                            thisHours.add(i + "点");
                        }

                        WheelPicker yearPicker = anyLayer.getView(R.id.wv_1);
                        WheelPicker monthPicker = anyLayer.getView(R.id.wv_2);
                        WheelPicker dayPicker = anyLayer.getView(R.id.wv_3);
                        WheelPicker hourPicker = anyLayer.getView(R.id.wv_4);


                        yearPicker.setData(years);
                        yearPicker.setSelectedItemPosition(year - 1901);
                        // The initial wheel data narrows step by step. In the current year, months
                        // stop at now; in the current month, days stop at today; on today, hours
                        // stop at the current hour.
                        if (DateTimePickerDialog.year == currentYear) {
                            monthPicker.setData(thisYearMonths);
                            if (DateTimePickerDialog.month == currentMonth) {
                                dayPicker.setData(thisMonthDays);
                                if (day == currentDay) {
                                    hourPicker.setData(thisHours);
                                } else {
                                    hourPicker.setData(allHours);
                                }
                            } else {
                                // For an earlier month of this year, the wheel gets that month's
                                // full length, and day may be lowered to fit it.
                                updateDays(dayPicker, DateTimePickerDialog.month);
                                hourPicker.setData(allHours);
                            }
                        } else {
                            hourPicker.setData(allHours);
                            monthPicker.setData(months);
                            updateDays(dayPicker, DateTimePickerDialog.month);
                        }
                        // Positions are the value minus one for month and day, and the hour itself
                        // for hour, matching where each list starts.
                        monthPicker.setSelectedItemPosition(month - 1);
                        dayPicker.setSelectedItemPosition(day - 1);
                        hourPicker.setSelectedItemPosition(hour);
                        yearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker pickerView, Object data, int position) {
                                // Changing the year clamps the other fields. Moving to the current
                                // year pulls a later month back to now, and in the current month
                                // the same is done for day and hour. The values are clamped before
                                // the positions are set at the end, so they fit the shorter lists.
                                year = 1901 + position;
                                if (year == currentYear) {
                                    monthPicker.setData(thisYearMonths);
                                    if (currentMonth < DateTimePickerDialog.month) {
                                        DateTimePickerDialog.month = currentMonth;
                                    }
                                    if (DateTimePickerDialog.month == currentMonth) {
                                        dayPicker.setData(thisMonthDays);
                                        // Today's month pulls a later day back to today, and
                                        // today pulls a later hour back to the current hour.
                                        if (day > currentDay) {
                                            day = currentDay;
                                        }
                                        if (day == currentDay) {
                                            hourPicker.setData(thisHours);
                                            if (hour > currentHour) {
                                                hour = currentHour;
                                            }
                                        } else {
                                            hourPicker.setData(allHours);
                                        }
                                    } else {
                                        updateDays(dayPicker, DateTimePickerDialog.month);
                                    }
                                } else {
                                    // Past years offer every month and hour. updateDays still fits
                                    // the day, so day 29 of month 2 becomes 28 when the year moves
                                    // from 2000 to 1999.
                                    monthPicker.setData(months);
                                    updateDays(dayPicker, DateTimePickerDialog.month);
                                    hourPicker.setData(allHours);
                                }
                                hourPicker.setSelectedItemPosition(hour);
                                dayPicker.setSelectedItemPosition(day - 1);
                                monthPicker.setSelectedItemPosition(month - 1);
                            }
                        });
                        monthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker pickerView, Object data, int position) {
                                // updateDays runs first and sets day to fit the month using the
                                // static year: day 31 with month 2 in 1999 becomes 28. In the
                                // current month, the list ending today then replaces that data.
                                month = 1 + position;
                                updateDays(dayPicker, month);
                                if (DateTimePickerDialog.year == currentYear) {
                                    if (DateTimePickerDialog.month == currentMonth) {
                                        dayPicker.setData(thisMonthDays);
                                        if (day > currentDay) {
                                            day = currentDay;
                                        }
                                        if (day == currentDay) {
                                            hourPicker.setData(thisHours);
                                            if (hour > currentHour) {
                                                hour = currentHour;
                                            }
                                        } else {
                                            hourPicker.setData(allHours);
                                        }
                                    } else {
                                        updateDays(dayPicker, DateTimePickerDialog.month);
                                        hourPicker.setData(allHours);
                                    }
                                } else {
                                    updateDays(dayPicker, DateTimePickerDialog.month);
                                    hourPicker.setData(allHours);
                                }
                                // This listener does not re-position the month wheel itself. Day
                                // and hour are re-positioned after any clamp.
                                dayPicker.setSelectedItemPosition(day - 1);
                                hourPicker.setSelectedItemPosition(hour);
                            }
                        });

                        dayPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker pickerView, Object data, int position) {
                                // Hours reset to the full day, then narrow to now only when year,
                                // month and day all match today.
                                day = position + 1;
                                hourPicker.setData(allHours);
                                if (DateTimePickerDialog.year == currentYear) {
                                    if (DateTimePickerDialog.month == currentMonth) {
                                        if (day == currentDay) {
                                            hourPicker.setData(thisHours);
                                            if (hour > currentHour) {
                                                hour = currentHour;
                                            }
                                        }
                                    }
                                }
                                hourPicker.setSelectedItemPosition(hour);
                            }
                        });

                        hourPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker pickerView, Object data, int position) {
                                // Positions map straight to hours because both hour lists start at
                                // 0.
                                hour = position;
                            }
                        });
                    }
                }).onClick(R.id.iv_pop_yes, (anyLayer, view) -> {
                    // The cast below requires listener to be a DatePickListener; anything else
                    // throws ClassCastException.
                    final int year = DateTimePickerDialog.year;
                    final int month = DateTimePickerDialog.month;
                    final int day = DateTimePickerDialog.day;
                    final int hour = DateTimePickerDialog.hour;
                    // The result goes into the activity's birthDate and pickerValues, where
                    // indices 0 to 3 hold year, month, day and hour.
                    StartGetNameActivity activity = ((DatePickListener) listener).owner.activity;
                    activity.birthDate[0] = year;
                    activity.birthDate[1] = month;
                    activity.birthDate[2] = day;
                    activity.birthDate[3] = hour;
                    activity.pickerValues[0] = year;
                    activity.pickerValues[1] = month;
                    activity.pickerValues[2] = day;
                    activity.pickerValues[3] = hour;
                    if (activity.birthText != null) {
                        // Formats the text as year.MM.dd HH点 with single digits zero-padded; for
                        // example, 1990, 3, 7, 9 gives "1990.03.07 09点".
                        activity.birthText.setText(
                                StringUtils.appendBoth(
                                        new StringBuilder(), activity.pickerValues[0] + "",
                                        "." + (activity.pickerValues[1] < 10 ? (StringUtils.startBuilder("0")
                                                .append(activity.pickerValues[1]).toString())
                                                : activity.pickerValues[1]) + "." + (activity.pickerValues[2] < 10
                                                ? (StringUtils.startBuilder("0").append(activity.pickerValues[2])
                                                .toString()) : activity.pickerValues[2]) + " " + (activity.pickerValues[3] < 10
                                                ? (StringUtils.startBuilder("0").append(activity.pickerValues[3])
                                                .toString()) : activity.pickerValues[3]) + "点"));
                    }
                    // The dialog is dismissed only after the activity fields are written.
                    anyLayer.dismiss();
                }).onClickToDismiss(R.id.iv_pop_no)
                .cancelableOnClickKeyBack(true)
                .cancelableOnTouchOutside(true)
                .show();
    }

    /**
     * Picks the day list for a 1-based month and lowers the static day to fit it; any other month
     * value takes the 30-day branch. Leap years follow the Gregorian rule on the static year: 2000
     * gets 29 days in February, while 1900 and 1999 get 28. bind must already have filled the
     * lists, or the wheel receives an empty list.
     */
    public static void updateDays(WheelPicker dayPicker, int month) {
        //判断大小月及是否闰年,用来确定"日"的数据
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10
                || month == 12) {
            // Months with 31 days need no clamp.
            dayPicker.setData(days31);
        } else if (month == 2) {
            if (((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
                if (day > 29) {
                    day = 29;
                }
                dayPicker.setData(days29);
            } else {
                if (day > 28) {
                    day = 28;
                }
                dayPicker.setData(days28);
            }
        } else {
            // For April, June, September and November, day 31 becomes 30.
            if (day > 30) {
                day = 30;
            }
            dayPicker.setData(days30);
        }
    }

}
