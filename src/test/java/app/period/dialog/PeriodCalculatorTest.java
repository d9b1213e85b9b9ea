/*
 * Robolectric tests that drive the period calculator screen as a user would. They tap its fields,
 * drag the wheel pickers in the dialogs those taps open, and press the save buttons, then check
 * the texts and fields the activity shows. All helpers work on the one activity built fresh in
 * setUp. Every tap waits a second of the main looper's clock before and after the click, so the
 * debounce stamp in ClickUtils and any opening or closing layers are past. Wheel positions are
 * indices: the year index is the year minus 1901, and month and day indices are zero-based.
 */
package app.period.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raldator.getname.wheelview.WheelPicker;
import com.raldator.menstruation_calculator.CalculatorMainActivity;
import com.raldator.menstruation_calculator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
// Robolectric serves System.currentTimeMillis() from its own clock only in classes it instruments;
// app classes are not by default, so ClickUtils would read the wall clock.
@Config(instrumentedPackages = "app.period.dialog")
public class PeriodCalculatorTest {
    private CalculatorMainActivity activity;

    @Before
    public void setUp() {
        // The stamp is static, so a value left by an earlier test would carry over; zero lets the
        // first tap of this test through.
        ClickUtils.lastClickTime = 0L;
        activity = Robolectric.buildActivity(CalculatorMainActivity.class).setup().get();
    }

    private void idle(long millis) {
        // idleFor moves Robolectric's clock forward and runs the tasks posted to the main looper
        // that fall due in that time. Because of the instrumented package, ClickUtils sees this
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Looks through the whole window, so it finds the views of a layer over the screen too.
    private <V extends View> V find(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    // A tap a second after the last one: past the debounce and the layers' animations.
    private void tap(int id) {
        idle(1000);
        find(id).performClick();
        idle(1000);
    }

    // Drags the wheel a pixel at a time, as a finger does, until it stands at the position.
    private void spin(int id, int position) {
        WheelPicker wheel = find(id);
        // Fails at once on a wheel that was never laid out, instead of entering a drag loop whose
        // only exit is reaching the position.
        assertTrue(wheel.getHeight() > 0);
        while (wheel.getValue() != position) {
            // A scroll of -1 raises the value here and +1 lowers it, one pixel per step, until the
            // value equals the position exactly.
            wheel.scrollBy(0, wheel.getValue() < position ? -1 : 1);
        }
    }

    private int count(int id) {
        return ((WheelPicker) find(id)).getDisplayedValues().length;
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void chosenDateCycleAndLengthGiveNextPeriodAcrossYearAndMonthEnd() {
        // The date shows as the ISO date with dots: for example, 2024-05-03 is shown as
        // 2024.05.03.
        assertEquals(LocalDate.now().toString().replace('-', '.'), text(R.id.tv_start_date_menstruation_calculator));

        tap(R.id.tv_start_date_menstruation_calculator);
        // Index 2023 - 1901 = 122 is 2023; month index 11 is December and day index 25 is the
        // 26th, which gives the 2023.12.26 asserted below.
        spin(R.id.wheelpicker_year, 2023 - 1901);
        spin(R.id.wheelpicker_month, 11);
        spin(R.id.wheelpicker_day, 25);
        tap(R.id.tv_save);
        // After saving, the date dialog's wheels are no longer in the window.
        assertNull(find(R.id.wheelpicker_year));
        assertEquals("2023.12.26", text(R.id.tv_start_date_menstruation_calculator));

        tap(R.id.tv_cycle_menstruation_calculator);
        // The cycle wheel's values start at 21 days, so index 33 - 21 = 12 selects 33.
        spin(R.id.wheelpicker_cycle, 33 - 21);
        tap(R.id.tv_cycle_save);
        assertEquals("33天", text(R.id.tv_cycle_menstruation_calculator));

        tap(R.id.tv_days_menstruation_calculator);
        // The length wheel starts at 3 days, so index 4 selects 7.
        spin(R.id.wheelpicker_days, 7 - 3);
        tap(R.id.tv_days_save);
        assertEquals("7天", text(R.id.tv_days_menstruation_calculator));

        tap(R.id.tv_calculate_menstruation_calculator);
        // 2023.12.26 + 33 days = 2024.01.28, the 7th day 2024.02.03
        assertEquals("您的下次经期为\n\n1.28~2.3", text(R.id.tv_result_menstruation_calculator));

        // The date dialog reopens on the saved date.
        tap(R.id.tv_start_date_menstruation_calculator);
        assertEquals(2023 - 1901, ((WheelPicker) find(R.id.wheelpicker_year)).getValue());
        assertEquals(11, ((WheelPicker) find(R.id.wheelpicker_month)).getValue());
        assertEquals(25, ((WheelPicker) find(R.id.wheelpicker_day)).getValue());
    }

    @Test
    public void shortenDateDropsLeadingZeros() {
        // The leading zero of the month and of the day is dropped separately; a zero inside a
        // number, as in 12.05 → 12.5, stays only where it is not leading.
        assertEquals("3.5", ClickUtils.shortenDate("03.05"));
        assertEquals("3.15", ClickUtils.shortenDate("03.15"));
        assertEquals("12.5", ClickUtils.shortenDate("12.05"));
        assertEquals("12.25", ClickUtils.shortenDate("12.25"));
    }

    @Test
    public void dateDialogOffersNothingAfterTodayAndFebruaryFollowsLeapYears() {
        LocalDate today = LocalDate.now();
        tap(R.id.tv_start_date_menstruation_calculator);
        WheelPicker year = find(R.id.wheelpicker_year);
        WheelPicker month = find(R.id.wheelpicker_month);
        WheelPicker day = find(R.id.wheelpicker_day);
        // The year wheel ends at this year and opens on it. The month and day wheels list only up
        // to today: on May 3 they would offer 5 months and 3 days.
        assertEquals(today.getYear() - 1901, year.getMaxValue());
        assertEquals(today.getYear() - 1901, year.getValue());
        assertEquals(today.getMonthValue(), count(R.id.wheelpicker_month));
        assertEquals(today.getDayOfMonth(), count(R.id.wheelpicker_day));

        spin(R.id.wheelpicker_year, 2024 - 1901);
        assertEquals(12, count(R.id.wheelpicker_month));
        spin(R.id.wheelpicker_month, 1);
        // 2024 is a leap year, so February (index 1) has 29 days.
        assertEquals(29, count(R.id.wheelpicker_day));
        spin(R.id.wheelpicker_day, 28);
        spin(R.id.wheelpicker_year, 2023 - 1901);
        assertEquals(28, count(R.id.wheelpicker_day));
        // Changing to 2023 shortens February to 28 days, so the chosen 29th (index 28) is pulled
        // back to the 28th (index 27).
        assertEquals(27, day.getValue());
        spin(R.id.wheelpicker_month, 11);
        // December (index 11) offers all 31 days.
        assertEquals(31, count(R.id.wheelpicker_day));
        spin(R.id.wheelpicker_day, 30);

        // Back in this year, December 31 is pulled back to today, the latest day offered.
        spin(R.id.wheelpicker_year, today.getYear() - 1901);
        assertEquals(today.getMonthValue(), count(R.id.wheelpicker_month));
        // The chosen December is pulled back to the current month, index month - 1.
        assertEquals(today.getMonthValue() - 1, month.getValue());
        int days = count(R.id.wheelpicker_day);
        assertEquals(today.getDayOfMonth(), days);
        assertEquals(days - 1, day.getValue());
        tap(R.id.tv_save);
        // Saving writes the one-based year, month and day into the activity's selected fields.
        assertEquals(today.getYear(), activity.selectedYear);
        assertEquals(today.getMonthValue(), activity.selectedMonth);
        assertEquals(today.getDayOfMonth(), activity.selectedDay);
    }

    @Test
    public void oneDebounceGuardsEveryControl() {
        // One stamp guards every control: the date field's tap is accepted here, so a tap on the
        // cycle field 300 ms later is ignored.
        idle(1000);
        find(R.id.tv_start_date_menstruation_calculator).performClick();
        assertNotNull(find(R.id.wheelpicker_year));
        idle(300);
        find(R.id.tv_cycle_menstruation_calculator).performClick();
        assertNull(find(R.id.wheelpicker_cycle));
        // The ignored tap did not move the guard: 600 ms after the accepted one passes.
        idle(300);
        find(R.id.tv_cycle_menstruation_calculator).performClick();
        assertNotNull(find(R.id.wheelpicker_cycle));
    }
}
