package app.bazi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.raldator.getname.ui.GetNameListActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Robolectric supplies SQLite, the main Looper and preferences for GetNameListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaziCalculatorTest {

    static {
        // DictionaryDbHelper fixes its paths when it loads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens the list screen for a birth time as the app does (onStart runs computeBaziInfo on a
     * LoadThread) and waits for the names it shows. Expected pillars are counted from 2000-01-01,
     * a 戊午 day.
     */
    private GetNameListActivity listFor(String birth) throws Exception {
        // birth is year.month.day.hour, so 2000.01.01.12 is noon.
        PreferenceUtil.put("birth", birth);
        PreferenceUtil.put("fname", "王");
        PreferenceUtil.put("sex", 1);
        PreferenceUtil.put("count", 1);
        // The external directory must exist before the dictionary is opened.
        new File(DictionaryDbHelper.externalDir).mkdirs();
        // entryIndex is static, so it is loaded once per JVM and shared by every test.
        if (BaziTables.entryIndex == null) {
            // StartGetNameActivity fills this index before it opens the list
            SQLiteDatabase db = DictionaryDbHelper.openDictionary(RuntimeEnvironment.getApplication());
            BaziTables.entryIndex = BaziTables.loadDictionary(db);
            db.close();
        }
        // setup() runs create, start and resume, so onStart starts the load here.
        GetNameListActivity activity = Robolectric.buildActivity(GetNameListActivity.class).setup().get();
        // Waits at most 600 × 50 ms = 30 s. Each round idles the main looper, so results posted
        // from the LoadThread run.
        for (int i = 0; i < 600 && activity.adapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("names were not shown", activity.adapter);
        return activity;
    }

    // every name read (shown, or kept aside as scoring above 80) has a character of that element
    private void assertNamesOfElement(GetNameListActivity activity, String element) {
        // Copied, so adding highScoreNames does not change displayedNames.
        List<NameGroup> read = new ArrayList<>(activity.displayedNames);
        read.addAll(activity.highScoreNames);
        // Without this check, an empty list would pass the loop below.
        assertFalse(activity.displayedNames.isEmpty());
        for (NameGroup group : read) {
            for (NameInfo info : group.infos) {
                assertEquals(group.name, element, info.element);
            }
        }
    }

    @Test
    public void computeBaziInfoGivesPillarsLunarDateAndFavourableElement() throws Exception {
        // before 立春 and before the lunar new year: still 己卯, the 子 month before 小寒
        GetNameListActivity before = listFor("2000.01.01.12");
        // Noon on a 戊 day: the 子 hour is 壬子, and six branches on is 戊午.
        assertEquals(Arrays.asList("己卯", "丙子", "戊午", "戊午"), Arrays.asList(before.baziResult.pillars));
        assertEquals("十一月", before.baziResult.lunarMonthText);
        assertEquals("廿五", before.baziResult.lunarDay);
        assertEquals("午时", before.baziResult.hourText);
        assertEquals("兔", before.baziResult.zodiac);
        // 土 3.6 and 火 2.4 outweigh 木 1, 金 0, 水 2: the weakest other element, 金
        assertNamesOfElement(before, "金");

        // 2020 has a leap 4th month from 05-23; 06-01 is before 芒种, still the 巳 month
        GetNameListActivity leap = listFor("2020.06.01.08");
        assertEquals(Arrays.asList("庚子", "辛巳", "乙亥", "庚辰"), Arrays.asList(leap.baziResult.pillars));
        assertEquals("闰四月", leap.baziResult.lunarMonthText);
        assertEquals("初十", leap.baziResult.lunarDay);
        // 木 1.6 + 水 1.8 are weaker than 火 1.2 + 土 0.8 + 金 3.6: the weaker own side, 木
        assertNamesOfElement(leap, "木");

        // after 大雪 (12-07): the 子 month
        GetNameListActivity december = listFor("2012.12.25.12");
        assertEquals(Arrays.asList("壬辰", "壬子", "庚申", "壬午"), Arrays.asList(december.baziResult.pillars));
        assertEquals("十一月", december.baziResult.lunarMonthText);
        assertEquals("十三", december.baziResult.lunarDay);
        // 金 1.6 + 土 1 are weaker than 木 + 火 + 水 (水 5.4): the weaker own side, 土
        assertNamesOfElement(december, "土");
    }

    @Test
    public void dayCountsHoldInEveryTimeZone() throws Exception {
        // TimeZone.setDefault is JVM-wide, so the old zone is put back in finally to keep other
        // tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        try {
            // New York's summer days lie an hour short of whole days after 1900-01-31 (winter time)
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // as if the app had started in this zone
            CalendarTables.dateFormat.setTimeZone(TimeZone.getDefault());
            GetNameListActivity summer = listFor("2020.06.21.12");
            assertEquals("五月", summer.baziResult.lunarMonthText);
            assertEquals("初一", summer.baziResult.lunarDay);
            // days before 1970 count below zero
            assertEquals("甲子", listFor("1949.10.01.12").baziResult.pillars[2]);

            // far east of UTC the local date is mostly a day ahead of UTC's
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+23:59"));
            assertEquals("戊午", listFor("2000.01.01.12").baziResult.pillars[2]);
        } finally {
            TimeZone.setDefault(zone);
            CalendarTables.dateFormat.setTimeZone(zone);
        }
    }

    @Test
    public void solarToLunarAroundLeapMonths() {
        CalendarTables calendar = new CalendarTables();
        // The lunar date comes back as yyyymmdd: 20200430 is the 30th of month 4 in 2020. The leap
        // flag is a field that each call sets, so it is checked right after each call.
        assertEquals(20200430, calendar.solarToLunar(2020, 5, 22));
        assertFalse(calendar.isLeapMonth);
        assertEquals(20200401, calendar.solarToLunar(2020, 5, 23));
        assertTrue(calendar.isLeapMonth);
        assertEquals(20200429, calendar.solarToLunar(2020, 6, 20));
        assertTrue(calendar.isLeapMonth);
        assertEquals(20200501, calendar.solarToLunar(2020, 6, 21));
        assertFalse(calendar.isLeapMonth);

        assertEquals(20230230, calendar.solarToLunar(2023, 3, 21));
        assertFalse(calendar.isLeapMonth);
        assertEquals(20230201, calendar.solarToLunar(2023, 3, 22));
        assertTrue(calendar.isLeapMonth);
        assertEquals(20230301, calendar.solarToLunar(2023, 4, 20));
        assertFalse(calendar.isLeapMonth);
    }

    private String hourPillar(String dayPillar, int hour) throws Exception {
        BaziCalculator calculator = new BaziCalculator();
        BaziCalculator.BaziResult result = calculator.new BaziResult();
        // Only the day pillar decides the hour pillar. The year and month must still be real
        // pillars, since fillDetails scores all four.
        result.pillars = new String[]{"甲子", "丙寅", dayPillar, null};
        calculator.hour = hour;
        calculator.fillDetails(result);
        return result.pillars[3];
    }

    @Test
    public void hourPillarStartsAt23WithFiveRatsRule() throws Exception {
        // 子 runs 23:00 to 00:59 on the same day; 甲 and 己 days start at 甲子
        assertEquals("甲子", hourPillar("甲子", 23));
        assertEquals("甲子", hourPillar("甲子", 0));
        assertEquals("乙丑", hourPillar("甲子", 1));
        assertEquals("甲子", hourPillar("己巳", 23));
        // 22 is 亥 (11). A 己 day starts at 甲, and 11 % 10 = 1 gives 乙.
        assertEquals("乙亥", hourPillar("己巳", 22));
        assertEquals("丙子", hourPillar("乙丑", 0));
        assertEquals("戊子", hourPillar("辛未", 0));
        assertEquals("庚子", hourPillar("丁卯", 0));
        assertEquals("壬子", hourPillar("戊午", 23));
        // A 癸 day starts at 壬 (8), and 21 is 亥, so (8 + 11) % 10 = 9 gives 癸.
        assertEquals("癸亥", hourPillar("癸酉", 21));

        BaziCalculator calculator = new BaziCalculator();
        BaziCalculator.BaziResult result = calculator.new BaziResult();
        result.pillars = new String[]{"己卯", "丙子", "戊午", null};
        calculator.hour = 12;
        calculator.fillDetails(result);
        assertEquals("戊午", result.pillars[3]);
        assertEquals("午时", result.hourText);
        assertEquals("比肩", result.tenGods[3]);
        assertEquals("丁己", result.hiddenStems[3]);
        assertEquals("天上火", result.nayin[3]);
        // Each pair is a stem's element, then its branch's element.
        assertEquals("土木 火水 土火 土火", result.wuxing);
    }

    @Test
    public void stemRelationFollowsElementsAndPolarity() {
        BaziCalculator calculator = new BaziCalculator();
        String[] againstJia = {"比肩", "劫财", "食神", "伤官", "偏财", "正财", "七杀", "正官", "偏印", "正印"};
        for (int i = 0; i < 10; i++) {
            assertEquals(againstJia[i], calculator.stemRelation(CalendarTables.heavenlyStems[i], "甲"));
        }
        // a yin day master swaps each pair
        assertEquals("劫财", calculator.stemRelation("甲", "乙"));
        assertEquals("正官", calculator.stemRelation("庚", "乙"));
        assertEquals("七杀", calculator.stemRelation("辛", "乙"));
        // wrapping around the cycle: 水 feeds 木, 土 controls 水
        assertEquals("伤官", calculator.stemRelation("甲", "癸"));
        assertEquals("偏财", calculator.stemRelation("癸", "己"));
        // 丙 (2) against 己 (5): 1 - 2 + 5 = 4, so it produces me. Polarities differ, giving 正印.
        assertEquals("正印", calculator.stemRelation("丙", "己"));
    }
}
