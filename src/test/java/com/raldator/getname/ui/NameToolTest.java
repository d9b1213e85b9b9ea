/*
 * Robolectric tests that walk the name tool through five jobs: the host opening it, the form and
 * its birth-time picker, the confirm checks, the scored name list, and the detail screen. Further
 * tests check batch loading, reloading the list on restart, PWHTextView drawing, the picker's
 * limits against now, and two-character surnames. A NameLoader that calls its success callback at
 * once is handed to the tool, so no permission prompt interrupts the flow. The helpers chain:
 * openTool starts the tool from a bare host, openForm taps its start button, confirm fills and
 * submits the form, and openList waits for the background load. The debounce stamps are static and
 * read the real clock, so every tap pushes them into the past first.
 */
package com.raldator.getname.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldator.getname.base.GetNameBaseConstraintLayout;
import com.raldator.getname.view.PWHTextView;
import com.raldator.getname.wheelview.WheelPicker;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import app.bazi.BaziTables;
import app.bazi.DictionaryDbHelper;
import app.bazi.LoadThread;
import app.bazi.NameGroup;
import app.bazi.NameInfo;
import app.bazi.NameLoader;
import app.bazi.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class NameToolTest {

    static {
        // DictionaryDbHelper fixes its paths when it loads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The host's permission step, granted at once. */
    private final NameLoader loader = (activity, bazi, nameType, permissions, onSuccess) -> onSuccess.onSuccess();

    @Before
    public void setUp() {
        // The storage root exists on a device.
        new File(DictionaryDbHelper.externalDir).mkdirs();
    }

    /**
     * A tap long after the last accepted one. The debounces read System.currentTimeMillis() in app
     * classes, which here is the real clock (Robolectric's clock does not reach them): their stamps
     * are moved into the past instead of waiting.
     */
    private static void tap(View view) {
        // Long.MIN_VALUE / 2 is about -4.6e18. Now minus it is about 4.6e18, far past any debounce
        // window yet below Long.MAX_VALUE, so the subtraction cannot overflow.
        ViewUtils.lastClickTime = Long.MIN_VALUE / 2;
        GetNameBaseConstraintLayout.lastClickTime = Long.MIN_VALUE / 2;
        view.performClick();
    }

    private static void idle() {
        // idle runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host opens the tool; returns it with its intent built. */
    private GetNameActivity openTool() {
        // A plain Activity is enough as the host, because the tool is launched through its static
        // startActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GetNameActivity.startActivity(host, "", loader);
        // The started intent is caught, not launched, and the tool is then built from it, so it
        // reads the extras startActivity put in.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GetNameActivity.class, intent).setup().get();
    }

    private StartGetNameActivity openForm() {
        GetNameActivity tool = openTool();
        tap(tool.findViewById(R.id.tv_start));
        // The form is built from the intent the tool started when start was tapped.
        return Robolectric.buildActivity(StartGetNameActivity.class, shadowOf(tool).getNextStartedActivity()).setup().get();
    }

    /** What a user's turn of the wheel does: the value moves and the wheel's listener hears it. */
    private static void turn(WheelPicker wheel, int position) {
        int old = wheel.getValue();
        // setValue does not fire the value-change listener, so the listener is called by hand with
        // the old and new value, as a user's scroll would.
        wheel.setValue(position);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, position);
    }

    private static WheelPicker wheel(Activity activity, int id) {
        // The search covers the whole window, because the picker's wheels sit in a layer over the
        // screen.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** Fills the form and confirms; returns the started intent, or null. */
    private static Intent confirm(StartGetNameActivity form, String surname, String birth) {
        ((EditText) form.findViewById(R.id.et_fname)).setText(surname);
        ((TextView) form.findViewById(R.id.tv_date)).setText(birth);
        tap(form.findViewById(R.id.iv_get));
        // getNextStartedActivity returns null when the confirm started nothing, which the tests
        // use to detect rejected input.
        return shadowOf(form).getNextStartedActivity();
    }

    /** Job 3 into job 4: the list for 王 born 2020-03-05 08:00, once its names are shown. */
    private GetNameListActivity openList() throws Exception {
        // The birth text has the form year.month.day, then the hour followed by 点, as the picker
        // writes it.
        Intent intent = confirm(openForm(), "王", "2020.03.05 08点");
        GetNameListActivity list = Robolectric.buildActivity(GetNameListActivity.class, intent).setup().get();
        // The names are computed on a background thread, so the test polls until loading ends.
        waitForLoad(list);
        assertNotNull("names were not shown", list.adapter);
        // Runs the view updates the load posted to the main looper.
        idle();
        return list;
    }

    private static String text(LinearLayout container) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child is read as a TextView; each text is followed by a newline, so a line can
            // be matched with contains.
            all.append(((TextView) container.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void job1_toolOpensWithNoticeAndStartOpensTheForm() {
        GetNameActivity tool = openTool();
        // the stand-in refuses every key, so the notice stays
        assertEquals(View.VISIBLE, tool.findViewById(R.id.tvSecurity).getVisibility());
        // Identity check: the loader given to the tool reached the form's static requester too.
        assertTrue(StartGetNameActivity.permissionRequester == loader);
        idle();
        // no cutout here: the status bar spacer falls back to 20dp
        assertEquals((int) (0.5f + 20 * Resources.getSystem().getDisplayMetrics().density),
                tool.findViewById(R.id.iv_screen).getLayoutParams().height);

        tap(tool.findViewById(R.id.tv_start));
        assertEquals(StartGetNameActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        tap(tool.findViewById(R.id.iv_back));
        assertTrue(tool.isFinishing());

        // restored after the process ended, the host's loader is gone: both screens close
        GetNameActivity.permissionRequester = null;
        StartGetNameActivity.permissionRequester = null;
        assertTrue(Robolectric.buildActivity(GetNameActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(StartGetNameActivity.class).setup().get().isFinishing());
    }

    @Test
    public void job2_surnameFilterAndPickerConfirmWriteTheBirthTime() {
        StartGetNameActivity form = openForm();
        EditText surname = form.findViewById(R.id.et_fname);
        surname.setText("Li李");
        // Input containing Latin letters is dropped whole; 欧阳修 keeps only its first two
        // characters; the appended digit is refused and 王 stays.
        assertEquals("", surname.getText().toString());
        surname.setText("欧阳修");
        assertEquals("欧阳", surname.getText().toString());
        surname.setText("王");
        surname.append("1");
        assertEquals("王", surname.getText().toString());

        TextView birth = form.findViewById(R.id.tv_date);
        tap(birth);
        // Year index 2020 - 1901 = 119, month index 2 is March, day index 4 is the 5th and hour 8
        // is 08点, giving the text asserted below.
        turn(wheel(form, R.id.wv_1), 2020 - 1901);
        turn(wheel(form, R.id.wv_2), 2);
        turn(wheel(form, R.id.wv_3), 4);
        turn(wheel(form, R.id.wv_4), 8);
        tap(form.getWindow().getDecorView().findViewById(R.id.iv_pop_yes));
        assertEquals("2020.03.05 08点", birth.getText().toString());
        // Confirming closes the picker layer.
        assertNull(wheel(form, R.id.wv_1));

        // the picker reopens on the confirmed choice
        tap(birth);
        assertEquals(2020 - 1901, wheel(form, R.id.wv_1).getValue());
        assertEquals(2, wheel(form, R.id.wv_2).getValue());
        assertEquals(4, wheel(form, R.id.wv_3).getValue());
        assertEquals(8, wheel(form, R.id.wv_4).getValue());
        // cancel leaves the text
        tap(form.getWindow().getDecorView().findViewById(R.id.iv_pop_no));
        assertNull(wheel(form, R.id.wv_1));
        assertEquals("2020.03.05 08点", birth.getText().toString());

        // the last surname and birth come back when the form reopens
        assertNotNull(confirm(form, "王", birth.getText().toString()));
        StartGetNameActivity again = openForm();
        assertEquals("王", ((EditText) again.findViewById(R.id.et_fname)).getText().toString());
        assertEquals("2020.03.05 08点", ((TextView) again.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void job3_confirmChecksInputsAndOpensTheListOnAKnownSurname() {
        StartGetNameActivity form = openForm();
        // Each rejected input starts nothing and shows its own toast: no surname, no birth date,
        // and a surname that is not indexed.
        assertNull(confirm(form, "", "2020.03.05 08点"));
        assertEquals("请输入姓氏", ShadowToast.getTextOfLatestToast());
        assertNull(confirm(form, "王", ""));
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        assertNull(confirm(form, "龘", "2020.03.05 08点"));
        assertEquals("对不起没有收录", ShadowToast.getTextOfLatestToast());

        Intent list = confirm(form, "王", "2020.03.05 08点");
        assertEquals(GetNameListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("王", PreferenceUtil.getString("fname", ""));
        // The stored birth time joins all four parts with dots, with no 点.
        assertEquals("2020.03.05.08", PreferenceUtil.getString("birth", ""));
        assertEquals(1, PreferenceUtil.getInt("count", 0));
        assertEquals(1, PreferenceUtil.getInt("sex", 0));
    }

    @Test
    public void job4_listShowsScoredNamesForTheBirthTime() throws Exception {
        GetNameListActivity list = openList();
        assertEquals(View.GONE, list.findViewById(R.id.pb_loading).getVisibility());
        assertFalse(list.displayedNames.isEmpty());
        for (NameGroup group : list.displayedNames) {
            // Every shown group scores at least 65; the message names the group that fails.
            assertTrue(group.name + " " + group.score, group.score >= 65);
        }
        assertTrue(list.nameScrollView.getChildCount() > 0);
        View item = list.nameScrollView.getChildAt(0);
        // The first child view is mapped to its adapter position to find the group it shows; the
        // item shows the score with 分 and the surname plus the given name.
        int position = list.nameScrollView.getChildAdapterPosition(item);
        NameGroup shown = list.adapterNames.get(position);
        assertEquals(shown.score + "分", ((TextView) item.findViewById(R.id.tv_jx)).getText().toString());
        assertEquals("王" + shown.name, ((PWHTextView) item.findViewById(R.id.pwtv_name)).text);
        // The list opens on its first item.
        assertEquals(0, list.nameScrollView.getCurrentItem());

        tap(list.findViewById(R.id.iv_nl_back));
        assertTrue(list.isFinishing());
    }

    @Test
    public void job5_tapShowsTheNameDetail() throws Exception {
        GetNameListActivity list = openList();
        View item = list.nameScrollView.getChildAt(0);
        NameGroup shown = list.adapterNames.get(list.nameScrollView.getChildAdapterPosition(item));
        // Tapping an item starts the detail screen for that item's group.
        tap(item);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(GetNameDetailActivity.class.getName(), intent.getComponent().getClassName());

        GetNameDetailActivity detail = Robolectric.buildActivity(GetNameDetailActivity.class, intent).setup().get();
        assertEquals("王" + shown.name, ((PWHTextView) detail.findViewById(R.id.pwhtv_name)).text);
        assertEquals(shown.score + "分", ((TextView) detail.findViewById(R.id.tv_jixiong)).getText().toString());
        NameInfo given = shown.infos.get(0);
        // The detail sections list the given character with its meaning, its phrase, and its
        // radical and stroke count.
        assertTrue(text(detail.findViewById(R.id.ll_mzjx)).contains("【" + given.character + "】 " + given.meaning));
        assertTrue(text(detail.findViewById(R.id.ll_cymj)).contains("【" + given.character + "】 " + given.phrase));
        assertTrue(text(detail.findViewById(R.id.ll_mzzx)).contains("部首“" + given.radical + "”,笔画" + given.strokes + "画"));
        // 王 is 阳平 (tone index 1)
        assertEquals("王" + shown.name + "声调为阳平、" + BaziTables.tones[given.tone] + "，声律优美，朗朗上口。\n",
                text(detail.findViewById(R.id.ll_mzyl)));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.rl_head).getVisibility());
    }

    @Test
    public void loadNextBatchShowsTheLastPendingNamesWithOneLuckyName() {
        // create() alone: onStart would start loading
        GetNameListActivity list = Robolectric.buildActivity(GetNameListActivity.class).create().get();
        // An in-memory database and an empty allNames leave nothing more to score, so the batch
        // comes from pendingNames alone.
        list.database = SQLiteDatabase.create(null);
        list.allNames = new ArrayList<>();
        NameGroup[] pending = new NameGroup[5];
        for (int i = 0; i < pending.length; i++) {
            // Five one-character names scored 70 to 74.
            pending[i] = group("安宁平和乐".substring(i, i + 1), 70 + i);
        }
        NameGroup lucky = group("福", 90);
        list.pendingNames.addAll(Arrays.asList(pending));
        list.luckyNames.add(lucky);

        list.loadNextBatch();
        // all allNames were scored already: the pending names are shown, the lucky one after the fourth
        assertEquals(Arrays.asList(pending[0], pending[1], pending[2], pending[3], lucky, pending[4]), list.displayedNames);
        assertTrue(list.pendingNames.isEmpty() && list.luckyNames.isEmpty());
        assertEquals(6, list.adapter.getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.pb_loading).getVisibility());

        // enough pending names fill the batch to 99, each once, with the lucky name after the fourth
        list = Robolectric.buildActivity(GetNameListActivity.class).create().get();
        list.database = SQLiteDatabase.create(null);
        list.allNames = new ArrayList<>();
        // 100 pending names: the batch takes 99, the lucky name makes 100, and one pending name
        // remains.
        for (int i = 0; i < 100; i++) {
            list.pendingNames.add(group("安", 70));
        }
        list.luckyNames.add(lucky);
        list.loadNextBatch();
        assertEquals(100, list.displayedNames.size());
        assertEquals(lucky, list.displayedNames.get(4));
        assertEquals(1, list.pendingNames.size());

        // a short batch gets the lucky name at its end
        list = Robolectric.buildActivity(GetNameListActivity.class).create().get();
        list.database = SQLiteDatabase.create(null);
        list.allNames = new ArrayList<>();
        // With only one pending name, fewer than four, the lucky name goes at the end.
        list.pendingNames.add(pending[0]);
        list.luckyNames.add(lucky);
        list.loadNextBatch();
        assertEquals(Arrays.asList(pending[0], lucky), list.displayedNames);
    }

    @Test
    public void returningDuringTheLoadStartsNoSecondLoadAndAReloadRefreshesTheList() throws Exception {
        Intent intent = confirm(openForm(), "王", "2020.03.05 08点");
        // create and start without resume; start is what begins the load.
        ActivityController<GetNameListActivity> controller = Robolectric.buildActivity(GetNameListActivity.class, intent).create().start();
        GetNameListActivity list = controller.get();
        // left and back at once, while the names are still computed
        controller.stop().restart();
        // Counts the live load threads that belong to this activity; more than one would mean the
        // restart began a second load.
        long loads = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof LoadThread && ((LoadThread) t).activity == list).count();
        assertTrue(loads + " loads", loads <= 1);
        waitForLoad(list);
        assertNotNull(list.adapter);

        // the reload flag loads the names again, and the list shows the new ones
        PreferenceUtil.put("newpro", true);
        controller.stop().restart();
        assertTrue(list.loading);
        waitForLoad(list);
        // Gives the adapter's posted update time to run before the comparison.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The adapter shows the first 20 displayed names, or all of them when there are fewer.
        assertEquals(list.displayedNames.subList(0, Math.min(20, list.displayedNames.size())), list.adapterNames);
    }

    private static void waitForLoad(GetNameListActivity list) throws InterruptedException {
        // At most 600 polls of 50 ms, about 30 seconds. Each poll runs the main-looper tasks, so
        // results the thread posts take effect.
        for (int i = 0; i < 600 && list.loading; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void nameViewDrawsHorizontallyUnlessType3AndSkipsMismatchedEntries() {
        PWHTextView view = new PWHTextView(RuntimeEnvironment.getApplication());
        // The surname entries and the given-name group each carry one character, with reading "a".
        view.setEntries(group("王", 0).infos, group("安", 70));
        view.layout(0, 0, 200, 100);
        List<String> drawn = new ArrayList<>();
        // This Canvas records the strings passed to drawText instead of drawing pixels.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // neither focusable nor type 1: still the horizontal layout
        view.onDraw(canvas);
        // Each character is drawn after its reading: a, 王, then a, 安.
        assertEquals(Arrays.asList("a", "王", "a", "安"), drawn);

        // one entry holding two characters: nothing is drawn, and the entries stay as they are
        view.setEntries(group("欧阳", 0).infos, group("安", 70));
        drawn.clear();
        view.onDraw(canvas);
        view.onDraw(canvas);
        assertTrue(drawn.isEmpty());
        // After two draws the view still holds both readings; the mismatch did not change them.
        assertEquals(2, view.readings.size());
    }

    private static NameGroup group(String name, int score) {
        // Each group carries the whole name as one entry, with the same fixed fields on every
        // call, and then takes the given score.
        NameGroup group = new NameGroup(1, name, 0, 1, new int[5]);
        group.score = score;
        group.infos = Collections.singletonList(new NameInfo(0, name, "a", 0, 6, "土", "宀", "义", "词", "上下结构"));
        return group;
    }

    @Test
    public void pickerOffersNoTimeLaterThanNowAndAllHoursOnOtherDays() {
        StartGetNameActivity form = openForm();
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, so one is added to match birthDate's one-based month.
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);

        // a past leap year's February: all months, 29 days, all hours
        form.birthDate = new int[]{2020, 2, 10, 20};
        tap(form.findViewById(R.id.tv_date));
        // sizes gives the counts of the month, day and hour wheels: all 12 months, 29 days in a
        // leap February, and 24 hours.
        assertArrayEquals(new int[]{12, 29, 24}, sizes(form));
        assertEquals(20, wheel(form, R.id.wv_4).getValue());
        // turning to 2019 keeps February at 28 days
        turn(wheel(form, R.id.wv_1), 2019 - 1901);
        assertEquals(28, wheel(form, R.id.wv_3).getDisplayedValues().length);
        tap(form.getWindow().getDecorView().findViewById(R.id.iv_pop_no));

        // today: months, days and hours stop at now
        form.birthDate = new int[]{year, month, day, hour};
        tap(form.findViewById(R.id.tv_date));
        // On today, the month wheel lists up to this month, the day wheel up to today, and the
        // hour wheel hours 0 to now, that is hour + 1 values.
        assertArrayEquals(new int[]{month, day, hour + 1}, sizes(form));
        tap(form.getWindow().getDecorView().findViewById(R.id.iv_pop_no));

        // turning last year's month-end 23点 to this year pulls the day and hour back to now
        form.birthDate = new int[]{year - 1, month, new GregorianCalendar(year - 1, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH), 23};
        tap(form.findViewById(R.id.tv_date));
        turn(wheel(form, R.id.wv_1), year - 1901);
        tap(form.getWindow().getDecorView().findViewById(R.id.iv_pop_yes));
        // Confirming writes the chosen values back into birthDate, which must not lie after now.
        assertNotLaterThanNow(form.birthDate);

        // an earlier month of this year: its whole days and all 24 hours (none earlier in January)
        if (month > 1) {
            form.birthDate = new int[]{year, month - 1, day, 23};
            tap(form.findViewById(R.id.tv_date));
            // The month wheel still lists every month up to the current one.
            assertEquals(month, wheel(form, R.id.wv_2).getDisplayedValues().length);
            assertEquals(24, wheel(form, R.id.wv_4).getDisplayedValues().length);
            assertEquals(23, wheel(form, R.id.wv_4).getValue());
            // turning to this month on today's day pulls the hour back to now
            turn(wheel(form, R.id.wv_2), month - 1);
            tap(form.getWindow().getDecorView().findViewById(R.id.iv_pop_yes));
            assertNotLaterThanNow(form.birthDate);
        }
    }

    private static void assertNotLaterThanNow(int[] birth) {
        // GregorianCalendar takes a zero-based month, hence the subtraction of 1.
        Calendar chosen = new GregorianCalendar(birth[0], birth[1] - 1, birth[2], birth[3], 0);
        assertFalse(Arrays.toString(birth), chosen.after(Calendar.getInstance()));
    }

    private static int[] sizes(Activity activity) {
        // wv_2, wv_3 and wv_4 are the month, day and hour wheels.
        return new int[]{wheel(activity, R.id.wv_2).getDisplayedValues().length,
                wheel(activity, R.id.wv_3).getDisplayedValues().length,
                wheel(activity, R.id.wv_4).getDisplayedValues().length};
    }

    @Test
    public void twoCharacterSurnameNeedsBothCharactersIndexed() {
        StartGetNameActivity form = openForm();
        // A two-character surname is refused when either character is missing from the index; only
        // 欧阳, with both characters indexed, is accepted and stored.
        assertNull(confirm(form, "欧龘", "2020.03.05 08点"));
        assertEquals("对不起没有收录", ShadowToast.getTextOfLatestToast());
        assertNull(confirm(form, "龘阳", "2020.03.05 08点"));
        assertEquals("对不起没有收录", ShadowToast.getTextOfLatestToast());
        assertNotNull(confirm(form, "欧阳", "2020.03.05 08点"));
        assertEquals("欧阳", PreferenceUtil.getString("fname", ""));
    }
}
