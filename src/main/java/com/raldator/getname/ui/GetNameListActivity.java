/*
 * Turns a stored birth date, surname and preferences into a ranked, randomised list of candidate
 * given names and shows them in a horizontally snapping carousel. onStart starts a LoadThread when
 * no names are loaded. computeBaziInfo works out the lunar date and the chart pillars, picks one
 * favourable element, and queries the name dictionary for matching names. loadNextBatch then moves
 * names from allNames through pendingNames into displayedNames in batches of up to 300, scoring
 * each batch on a worker thread, until it can publish a page to the adapter on the UI thread. The
 * loading flag, the name lists and the open database are shared across these steps.
 */
package com.raldator.getname.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import app.bazi.BaziCalculator;
import app.bazi.CalendarTables;
import app.bazi.DictionaryDbHelper;
import app.bazi.LoadThread;
import app.bazi.BaziTables;
import app.bazi.NameGroup;
import app.bazi.NameInfo;
import app.bazi.NameListAdapter;
import app.bazi.StringUtils;
import app.bazi.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Screen that lists generated names; tapping a card opens GetNameDetailActivity with the name and
 * the computed chart.
 */
public class GetNameListActivity extends BFYBaseActivity {

    /**
     * Carousel holding the name cards; its adapter and scroll listener are attached only on the
     * first publish in loadNextBatch.
     */
    public DiscreteScrollView nameScrollView;
    public ImageView backButton;
    /**
     * Every dictionary row matching the favourable element, sex and character count, shuffled;
     * loadNextBatch drains it 300 at a time.
     */
    public List<NameGroup> allNames;
    public NameListAdapter adapter;
    public SQLiteDatabase database;
    public BaziCalculator.BaziResult baziResult;
    /**
     * Set to 1 by scrollListener when the user stops on the last card of a page whose size is a
     * multiple of 10.
     */
    public int loadMoreFlag;
    // Set while a LoadThread and its refills run, up to the names being shown.
    public boolean loading;
    /**
     * Dictionary entries for the one or two surname characters, used both for scoring and by the
     * adapter.
     */
    public List<NameInfo> surnameElements = new ArrayList<>();
    /**
     * Names in display order, at most 99 taken from pendingNames plus possibly one lucky name
     * inserted after the fourth.
     */
    public List<NameGroup> displayedNames = new ArrayList<>();
    /**
     * Collects names from each worker batch that score above 80; they are taken out of
     * pendingNames.
     */
    public List<NameGroup> highScoreNames = new ArrayList<>();
    /**
     * Scored names waiting to be moved into displayedNames.
     */
    public List<NameGroup> pendingNames = new ArrayList<>();
    /**
     * Names above 80 among the first 300 scored in computeBaziInfo; at most one of them is
     * inserted into displayedNames, then the list is cleared.
     */
    public List<NameGroup> luckyNames = new ArrayList<>();
    /**
     * Backing list given to the adapter, always a prefix of displayedNames of at most 20 entries.
     */
    public List<NameGroup> adapterNames = new ArrayList<>();
    /**
     * Read again in onStart; the adapter receives the value current when it is first created.
     */
    public boolean isPro = PreferenceUtil.getBoolean("pro", false);
    /**
     * Because adapterNames is a prefix of displayedNames, an adapter position indexes
     * displayedNames directly. Requires baziResult to be non-null.
     */
    public NameListAdapter.ItemClickCallback itemClickListener = new NameListClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(GetNameListActivity.this, GetNameDetailActivity.class);
            // The surname list is passed by cast to Serializable, so the receiving screen gets the
            // List as a whole.
            intent.putExtra("fns", (Serializable) surnameElements);
            // The chosen name; rq is the solar birth date and hour, lrq the textual year, month,
            // day and hour values from the chart.
            intent.putExtra("mz", displayedNames.get(position));
            intent.putExtra("rq", baziResult.year + "年" + baziResult.month + "月" + baziResult.day + "日" + baziResult.hour + "点");
            intent.putExtra("lrq", baziResult.getYearText() + "  " + baziResult.getMonthText() + baziResult.getDayText() + "  " + baziResult.hourText);
            intent.putExtra("bazi", baziResult.pillars);
            intent.putExtra("shishen", baziResult.tenGods);
            intent.putExtra("canggan", baziResult.hiddenStems);
            intent.putExtra("nayin", baziResult.nayin);
            intent.putExtra("wuxingC", baziResult.wuxing);
            intent.putExtra("shuaiWang", baziResult.shuaiWang);
            intent.putExtra("taiYuan", baziResult.taiYuan);
            intent.putExtra("mingGong", baziResult.mingGong);
            intent.putExtra("taiSui", baziResult.taiSui);
            intent.putExtra("wenChang", baziResult.wenChang);
            intent.putExtra("sx", baziResult.zodiac);
            startActivity(intent);
        }
    };
    /**
     * Attached to nameScrollView in loadNextBatch when the adapter is first created.
     */
    public RecyclerView.OnScrollListener scrollListener;

    /**
     * Builds both scroll listeners; only the one stored in scrollListener is kept.
     */
    public GetNameListActivity() {
        // This listener is created but never attached
        new RecyclerView.OnScrollListener() {
            // Records whether the last onScrolled delta moved forward (dy > 0), so the idle check
            // only logs after a downward scroll.
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("zzz", recyclerView.canScrollHorizontally(1) + "," + recyclerView.canScrollVertically(1));
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // Logs only when the last fully visible item is the final one and the latest
                    // movement was downward.
                    if (lastVisibleItem == (totalItemCount - 1) && scrolledDown) {
                        Log.e("2001", "onScrollStateChanged: " + totalItemCount);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Check if the user is scrolling down
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        };
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("2001", "newState: " + newState);
                Log.e("2001", "onScrollStateChanged: " + nameScrollView.getCurrentItem());
                // For example, with 20 cards in adapterNames, stopping on card 19 sets the flag;
                // with 15 cards nothing happens, since 15 % 10 is not 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && nameScrollView.getCurrentItem() == adapterNames.size() - 1
                        && adapterNames.size() % 10 == 0) {
                    loadMoreFlag = 1;
                }
            }
        };
    }

    /**
     * Layout resource id handed to the base activity.
     */
    @Override
    public int getBaseLayout() {
        return R.layout.activity_list_gx_name;
    }

    @Override
    public void onPrepareCreate() {

    }

    /**
     * Pads the top view by the status bar height and wires the back button, which scales on touch
     * and closes the screen.
     */
    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ViewUtils.applyStatusBarHeight(this, findViewById(R.id.iv_screen));
        nameScrollView = findViewById(R.id.dsv_namelist);
        backButton = findViewById(R.id.iv_nl_back);
        ViewUtils.addTouchScaleEffect(backButton);
        backButton.setOnClickListener(v -> onBackClick(v));
        ViewUtils.isFastClick();
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Decides on each start whether names must be loaded again; the pro flags are read before that
     * check so a newly granted pro status takes effect.
     */
    @Override
    public void onStart() {
        super.onStart();
        isPro = PreferenceUtil.getBoolean("pro", false);
        // A pending newpro flag empties both name lists so the check below reloads them, then is
        // reset so this happens once.
        if (PreferenceUtil.getBoolean("newpro", false)) {
            if (displayedNames != null && allNames != null) {
                displayedNames.clear();
                allNames.clear();
            }
            PreferenceUtil.put("newpro", false);
        }
        //启动加载, unless a load is still running
        if (!loading && (allNames == null || allNames.size() == 0 && displayedNames.size() == 0)) {
            // Set before the thread starts so a second onStart during loading does not start
            // another LoadThread; it is cleared in loadNextBatch's UI step.
            loading = true;
            // Only the first one or two characters of the stored surname are looked up; a longer
            // surname uses just the first.
            String name = PreferenceUtil.getString("fname", "斌");
            if (!TextUtils.isEmpty(name)) {
                surnameElements.clear();
                surnameElements.add(BaziTables.entryIndex.get(name.substring(0, 1)));
                if (name.length() == 2) {
                    surnameElements.add(BaziTables.entryIndex.get(name.substring(1, 2)));
                }
            }
            new LoadThread(this).start();
        }
    }

    /**
     * Back button handler: closes the screen.
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Runs the heavy work off the UI thread: lunar conversion, festival or solar term, chart
     * pillars and readings, favourable element, dictionary query and character lookup. Ends by
     * calling loadNextBatch when a surname is stored, otherwise it closes the database.
     */
    public final void computeBaziInfo() {
        Log.i("zzz", "getbaizi:" + System.currentTimeMillis());
        // Birth is stored as year.month.day.hour separated by dots; fewer than four parts throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
        String birthString = PreferenceUtil.getString("birth", "1992.08.27.07");
        String fname = PreferenceUtil.getString("fname", "斌");
        String[] birthSegs = birthString.split("\\.");
        int[] birthParts = new int[4];
        for (int i = 0; i < 4; ++i) {
            birthParts[i] = Integer.parseInt(birthSegs[i]);
        }
        BaziCalculator baziCalculator = new BaziCalculator();
        int year = birthParts[0];
        int month = birthParts[1];
        int day = birthParts[2];
        int hour = birthParts[3];
        CalendarTables calendar = new CalendarTables();

        String[] lunarInfo = new String[6];
        // The packed lunar date is decoded here and again further down from the same call, so both
        // blocks see identical values.
        int lunarDateCode = calendar.solarToLunar(year, month, day);
        // solarToLunar packs a date as yyyymmdd. For example, 19920727 splits into year 1992, month 7
        // (19920727 % 10000 / 100) and day 27.
        int lunarYear = lunarDateCode / 10000;
        int lunarMonth = lunarDateCode % 10000 / 100;
        int lunarDay = lunarDateCode - lunarYear * 10000 - lunarMonth * 100;
        int yearIndex = (year - 1900) + 36;
        // Solar term index 2 gives the February term day that decides the year change.
        int springTermDay = calendar.getSolarTermDay(year, 2);
        // 立春之前仍算上一年
        if (month <= 2 && (month != 2 || day < springTermDay)) {
            yearIndex--;
        }
        String yearPillar = new StringBuilder().append(CalendarTables.heavenlyStems[yearIndex % 10] + CalendarTables.earthlyBranches[yearIndex % 12]).append("年").toString();
        // Counts days from the first lunar day of 1900 to the birth's lunar date: whole lunar
        // years, then whole months of the birth year, then the day offset.
        int daysFrom1900 = 0;
        for (int y = 0; y < lunarYear - 1900; ++y) {
            daysFrom1900 += calendar.getYearDays(y + 1900);
        }
        for (int m = 1; m < lunarMonth; ++m) {
            daysFrom1900 += calendar.getMonthDays(lunarYear, m);
        }
        daysFrom1900 = daysFrom1900 + lunarDay - 1;
        // When the year's leap month comes before the birth month, its days also lie in between
        // and are added.
        if (calendar.getLeapMonth(lunarYear) != 0 && lunarMonth > calendar.getLeapMonth(lunarYear)) {
            daysFrom1900 += calendar.getLeapMonthDays(lunarYear);
        }
        // Converts the day count back to a solar date, counting from January 31, 1900; if its
        // month differs from the entered month, the month name gets the leap prefix.
        Calendar solarDate = Calendar.getInstance();
        solarDate.set(Calendar.YEAR, 1900);
        solarDate.set(Calendar.MONTH, 0);
        solarDate.set(Calendar.DATE, 31);
        solarDate.add(Calendar.DATE, daysFrom1900);
        String monthName = StringUtils.appendBoth(StringUtils.startBuilder((solarDate.get(Calendar.MONTH) + 1 == month) ? "" : "闰"), CalendarTables.monthNames[(lunarMonth - 1) % 12], "月");
        String dayName = CalendarTables.formatDay(lunarDay);

        int lunarCode = calendar.solarToLunar(year, month, day);
        lunarYear = lunarCode / 10000;
        lunarMonth = lunarCode % 10000 / 100;
        lunarDay = lunarCode - lunarYear * 10000 - lunarMonth * 100;
        String solarFestival = null;
        // Each solarFestivals entry is "MMDD name" split on the first space; this pass compares
        // against the lunar month and day zero-padded to four digits, e.g. month 8, day 5 gives
        // "0805".
        for (int i = 0; i < CalendarTables.solarFestivals.length; ++i) {
            String festivalDate = CalendarTables.solarFestivals[i].split(" ")[0];
            String festivalName = CalendarTables.solarFestivals[i].split(" ")[1];
            String monthText = StringUtils.concatValue(lunarMonth, "");
            String dayText = StringUtils.concatValue(lunarDay, "");
            if (lunarMonth < 10) monthText = "0" + lunarMonth;
            if (lunarDay < 10) dayText = "0" + lunarDay;
            String festivalString = monthText + dayText;
            if (festivalDate.trim().equals(festivalString.trim())) {
                solarFestival = festivalName;
                break;
            }
        }

        if (solarFestival == null) {
            // Second pass compares the solar month and day in the same MMDD form; it ends either
            // on a match or when the guard below fires.
            for (int i = 0; ; ++i) {
                int holidayCount = CalendarTables.solarFestivals.length;
                // Besides running past the end, the search also stops at certain index positions
                // for birth years before fixed limits, so those entries are skipped for such
                // years.
                if (i >= holidayCount || i == holidayCount && year < 1893
                        || i + 3 == holidayCount && year < 1999
                        || i + 6 == holidayCount && year < 1942
                        || i + 10 == holidayCount && year < 1949
                        || i == 19 && year < 1921 || i == 20 && year < 1933 || i == 22 && year < 1976) {
                    // 没有匹配的节日时取当天的节气
                    int M1 = (month - 1) * 2;
                    // Each month has two solar terms with indices (month-1)*2 and the next one,
                    // e.g. March uses 4 and 5.
                    int jie1 = calendar.getSolarTermDay(year, M1);
                    int M2 = M1 + 1;
                    // Packs the two term days into one number, e.g. days 5 and 20 give 520; /100
                    // and %100 recover them. A day that is neither yields an empty string.
                    int two_jie = jie1 * 100 + calendar.getSolarTermDay(year, M2);
                    if (day == two_jie / 100) {
                        solarFestival = CalendarTables.solarTerms[M1];
                    } else if (day == two_jie % 100) {
                        solarFestival = CalendarTables.solarTerms[M2];
                    } else {
                        solarFestival = "";
                    }
                    break;
                }
                String festivalDate = CalendarTables.solarFestivals[i].split(" ")[0];
                String festivalName = CalendarTables.solarFestivals[i].split(" ")[1];
                String monthText = StringUtils.concatValue(month, "");
                String dayText = StringUtils.concatValue(day, "");
                if (month < 10) monthText = "0" + month;
                if (day < 10) dayText = "0" + day;
                String festivalString = monthText + dayText;
                if (festivalDate.trim().equals(festivalString.trim())) {
                    solarFestival = festivalName;
                    break;
                }
            }
        }

        // Index 5 repeats the day name; index 3 holds the lunar year as digits and index 4 the
        // year pillar text.
        lunarInfo[0] = monthName;
        lunarInfo[1] = dayName;
        lunarInfo[2] = solarFestival;
        lunarInfo[3] = String.valueOf(lunarYear);
        lunarInfo[4] = yearPillar;
        lunarInfo[5] = dayName;
        baziCalculator.lunarInfo = lunarInfo;

        BaziCalculator.BaziResult baziResult1 = baziCalculator.new BaziResult();
        // The chart is built only for dates from January 31, 1900 through 2100; otherwise
        // baziResult becomes null.
        if (year >= 1900 && year <= 2100 && (year != 1900 || month != 1 || day >= 31)) {

            baziCalculator.hour = hour;
            baziResult1.year = year;
            baziResult1.month = month;
            baziResult1.day = day;
            baziResult1.hour = hour;

            Calendar cl1 = Calendar.getInstance();

            // 与1900年1月31日相差的天数
            cl1.set(1900, 0, 31);
            long temp1 = cl1.getTimeInMillis();
            cl1.set(year, month - 1, day);
            long temp2 = cl1.getTimeInMillis();
            // Whole days between 1900-01-31 and the birth date. Both Calendar instances keep the
            // current time of day; summer time or a changed zone offset moves one of them by up to
            // hours, so the difference is rounded to whole days.
            int nowdays = (int) Math.round((temp2 - temp1) / 86400000.0);

            // After this loop i is the lunar year of the birth and nowdays the day offset inside
            // it.
            int i, tempDays;
            int tmp = 0;
            for (i = 1900; i < 2101 && nowdays > 0; i++) {
                tmp = 348;    // 12个月先按小月计
                // Masks 0x8000 down to 0x10 test twelve bits, one per month; each set bit adds one
                // day, so 7 set bits and no leap month give 355.
                for (int j = 0x8000; j > 0x8; j >>= 1) {
                    tmp += ((CalendarTables.yearInfoTable[i - 1900] & j) == 0 ? 0 : 1);//统计每一年除闰月外的其他月的天数，说不定有大月，有小月
                }
                tmp += calendar.getLeapMonthDays(i);//统计每一年闰月的天数
                nowdays -= tmp;
            }
            // A negative remainder means the last year was overshot, so that year is added back
            // and i steps back to it.
            if (nowdays < 0) {
                nowdays += tmp;
                i--;
            }
            // DAY_OF_WEEK runs from Sunday = 1, so Sunday maps to 7 and Monday to 1.
            int weekday = cl1.get(Calendar.DAY_OF_WEEK) - 1;//当前日期的星期数
            baziResult1.weekday = weekday == 0 ? 7 : weekday;

            //确定当头年的闰月
            int leapmonth = calendar.getLeapMonth(i);

            String lunarMonthText = "";
            boolean flag = false;//判断闰月用的

            // Walks the months of year i subtracting their lengths until the offset is used up;
            // the same mask bits as above decide 29 or 30 days, since 0x10000 >> 1 is 0x8000 and
            // 0x10000 >> 12 is 0x10.
            for (tempDays = 1; tempDays < 13 && nowdays > 0; tempDays++) {
                //如果确定当前年有闰月，且闰月的下一个月是tempDays，则计算闰月的天数
                //否则计算普通月份的天数
                //如果两者都不满足则跳过不执行
                if (leapmonth > 0 && tempDays == leapmonth + 1 && !flag) {
                    // Stepping back makes the next iteration reach the regular month after the
                    // leap month, so the leap month is inserted before it; flag marks that the
                    // leap month is the one being counted.
                    --tempDays;
                    tmp = calendar.getLeapMonthDays(i);
                    flag = true;
                } else if (tempDays <= 12 && tempDays >= 1) {
                    if ((CalendarTables.yearInfoTable[i - 1900] & (0x10000 >> tempDays)) == 0) {
                        tmp = 29;
                    } else {
                        tmp = 30;
                    }
                } else tmp = -1;
                nowdays -= tmp;

                //解除闰月判定
                if (flag == true && tempDays == leapmonth + 1) {
                    // Once the regular month after the leap month has been subtracted, later
                    // months are no longer leap.
                    flag = false;
                }
            }
            // 恰好落在闰月边界上
            if (nowdays == 0 && leapmonth > 0 && tempDays == leapmonth + 1) {
                // When the offset ends exactly after the leap month the result is the leap month;
                // when it ends exactly after the month before it, the leap prefix is cleared.
                if (flag) {
                    flag = false;
                } else {
                    flag = true;
                    --tempDays;
                }
            }
            // A negative remainder means the last subtracted month is the birth month, so the
            // counter steps back to it.
            if (nowdays < 0) {
                --tempDays;
            }
            // tempDays is the lunar month 1 to 12; any other value leaves only the optional leap
            // prefix.
            lunarMonthText = (flag ? "闰" : "") + ((tempDays <= 12 && tempDays >= 1) ? CalendarTables.monthNames[tempDays - 1] + "月" : "");
            baziResult1.lunarMonthText = lunarMonthText;
            baziResult1.lunarDay = baziCalculator.lunarInfo[1];

            // The year's cycle index is i - 4; e.g. i = 1984 gives index 1980, so zodiac index
            // 1980 % 12 = 0 and nayin index (1980 % 60) / 2 = 0. Two consecutive cycle positions
            // share one nayin entry.
            String yearG = baziCalculator.ganzhi(i - 4);//年干支
            baziResult1.pillars[0] = yearG;
            baziResult1.yearText = yearG + "年";
            baziResult1.zodiac = baziCalculator.zodiacAnimals[(i - 4) % 12];//生肖
            baziResult1.nayin[0] = baziCalculator.nayinTable[((i - 4) % 60) / 2];//年纳音

            //获取月干支
            int m1 = calendar.getSolarTermDay(year, month * 2 - 2);
            // m1 and m2 are the days of the month's two solar terms; the month pillar changes on
            // the first.
            int m2 = calendar.getSolarTermDay(year, month * 2 - 1);
            // Before the month's first term day the previous month's pillar applies; e.g. for
            // March 1900, a day before m1 gives index 14, otherwise 15.
            int monthIndex = (year - 1900) * 12 + month + (day >= m1 ? 12 : 11);
            String monthG = baziCalculator.ganzhi(monthIndex);//月干支
            baziResult1.pillars[1] = monthG;
            baziResult1.nayin[1] = baziCalculator.nayinTable[(monthIndex % 60) / 2];//月纳音
            String term1 = "", term2 = "";
            // The term names are set only when the birth day is exactly a term day.
            if (m1 == day) term1 = CalendarTables.solarTerms[month * 2 - 2];
            if (m2 == day) term2 = CalendarTables.solarTerms[month * 2 - 1];

            //获取日干支
            cl1.set(year, month - 1, 1);
            // Days since 1970-01-01 for the 1st of the month (its local date: the zone offset is
            // added, and days before 1970 count down), shifted by 25567 (the day count from
            // 1900-01-01 to 1970-01-01) and by 10 to align with the 60-day cycle, then moved
            // forward to the requested day.
            int dayC = (int) Math.floorDiv(cl1.getTimeInMillis() + cl1.get(Calendar.ZONE_OFFSET) + cl1.get(Calendar.DST_OFFSET), 86400000L) + 25567 + 10 + day - 1;
            // Day pillar comes from the same cycle lookup; nayin again uses index (dayC % 60) / 2.
            String dayG = baziCalculator.ganzhi(dayC);
            baziResult1.pillars[2] = dayG;//日干支
            baziResult1.nayin[2] = baziCalculator.nayinTable[(dayC % 60) / 2];//日纳音

            // Year and month stems are each related to the day stem (first character of the day
            // pillar); the day slot itself gets a fixed label.
            baziResult1.tenGods[0] = baziCalculator.stemRelation(baziResult1.pillars[0].substring(0, 1), baziResult1.pillars[2].substring(0, 1));
            baziResult1.tenGods[1] = baziCalculator.stemRelation(baziResult1.pillars[1].substring(0, 1), baziResult1.pillars[2].substring(0, 1));
            baziResult1.tenGods[2] = "日主";

            // Hidden stems are looked up from each pillar's branch character; a JSONException is
            // printed and the remaining slots keep their previous values.
            try {
                baziResult1.hiddenStems[0] = baziCalculator.hiddenStemsOf(baziResult1.pillars[0].substring(1, 2));
                baziResult1.hiddenStems[1] = baziCalculator.hiddenStemsOf(baziResult1.pillars[1].substring(1, 2));
                baziResult1.hiddenStems[2] = baziCalculator.hiddenStemsOf(baziResult1.pillars[2].substring(1, 2));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //获取星座
            int[] dateArr = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
            // Thirteen two-character sign names, with the first repeated at the end so December
            // can roll over.
            String constellation = "魔羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";
            // Days before the month's cutoff take the previous sign: month 1, day 10 (cutoff 20)
            // gives substring(0, 2), while day 25 gives substring(2, 4).
            baziResult1.constellation = constellation.substring(month * 2 - (day < dateArr[month - 1] ? 2 : 0), month * 2 + (day < dateArr[month - 1] ? 0 : 2)) + "座";

            // Runs before the life-stage and palace lookups below, which read the hour pillar
            // pillars[3].
            try {
                baziCalculator.fillDetails(baziResult1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //衰旺
            String riyuan = baziResult1.pillars[2].substring(0, 1);
            // Each row starts with a stem followed by branches; the matching row for the day stem
            // maps each pillar's branch to the label in row 10 of the same column. A branch not
            // found leaves its slot null.
            String[][] tiangan = baziCalculator.lifeStageTable;
            String[] shuaiWang = new String[4];
            // Row 10 of lifeStageTable holds the labels, so the search stops before it, and
            // tiangan[10][k] gives the label for column k.
            for (int j = 0; j < tiangan.length - 1; j++) {
                if (riyuan.equals(tiangan[j][0])) {//找到天干
                    for (int k = 1; k < tiangan[j].length; k++) {
                        if (baziResult1.pillars[0].substring(1).equals(tiangan[j][k])) {//如果年地支中有天干所在列的地支
                            shuaiWang[0] = tiangan[10][k];
                        }
                        if (baziResult1.pillars[1].substring(1).equals(tiangan[j][k])) {
                            shuaiWang[1] = tiangan[10][k];
                        }
                        if (baziResult1.pillars[2].substring(1).equals(tiangan[j][k])) {
                            shuaiWang[2] = tiangan[10][k];
                        }
                        if (baziResult1.pillars[3].substring(1).equals(tiangan[j][k])) {
                            shuaiWang[3] = tiangan[10][k];
                        }
                    }
                    break;
                }
            }
            baziResult1.shuaiWang = shuaiWang;
            // The year stem's position among the ten stems selects the wenChang branch; no match
            // leaves it empty.
            String yearStem = baziResult1.pillars[0].substring(0, 1);
            String wenChang = "";
            for (int j = 0; j < CalendarTables.heavenlyStems.length; j++) {
                if (yearStem.equals(CalendarTables.heavenlyStems[j])) {
                    wenChang = baziCalculator.wenChangBranches[j];
                    break;
                }
            }
            baziResult1.wenChang = wenChang;
            String mon = baziResult1.pillars[1];
            String hourPillar = baziResult1.pillars[3];
            // m11 is the month branch index shifted by 10 modulo 12, e.g. index 2 gives 0; m22 is
            // the hour branch index. Unmatched branches leave 0.
            int m11 = 0, m22 = 0;
            for (int j = 0; j < CalendarTables.earthlyBranches.length; j++) {
                if (mon.substring(1).equals(CalendarTables.earthlyBranches[j])) {
                    m11 = (j + 10) % 12;
                }
                if (hourPillar.substring(1).equals(CalendarTables.earthlyBranches[j])) {
                    m22 = j;
                }
            }
            baziResult1.mingGong = baziCalculator.mingGongTable[m11][m22];//命宫
            String mon1 = baziResult1.pillars[1];
            // The fetal origin is the stem after the month stem plus the branch three after the
            // month branch, wrapping: stem index 9 gives 0, branch index 10 gives 1.
            String moonStem = mon1.substring(0, 1);
            String taiYuan = "";
            for (int j = 0; j < CalendarTables.heavenlyStems.length; j++) {
                if (moonStem.equals(CalendarTables.heavenlyStems[j])) {
                    taiYuan += ("" + CalendarTables.heavenlyStems[(j + 1) % 10]);
                    break;
                }
            }
            String moonBranch = mon1.substring(1);
            for (int j = 0; j < CalendarTables.earthlyBranches.length; j++) {
                if (moonBranch.equals(CalendarTables.earthlyBranches[j])) {
                    taiYuan += (CalendarTables.earthlyBranches[(j + 3) % 12]);
                    break;
                }
            }
            baziResult1.taiYuan = taiYuan; // 胎元
            // Uses the same year cycle index i - 4 as the year pillar.
            baziResult1.taiSui = (baziCalculator.generalNames[(i - 4) % 60] + "将军");
        } else {
            baziResult1 = null;
        }

        // Published to the field before the element search and the detail screen read it.
        this.baziResult = baziResult1;
        /******** 获取排盘结果数据结束 ********/

        Log.i("ZZ:orderName", "获取八字:" + System.currentTimeMillis());

        // The two arrays are parallel: the matched element's index picks the dictionary column
        // name in the pinyin list.
        String[] wrObject = {"金", "木", "水", "火", "土"};
        String[] wrObjectPY = {"jin", "mu", "shui", "huo", "tu"};
        int elementIndex = 0;
        // The favourable element depends only on baziResult; the loop stops at the first wrObject
        // entry equal to it and falls back to index 0 when none match.
        while (true) {
            if (elementIndex >= 5) {
                // 没有匹配时按“金”处理
                elementIndex = 0;
                break;
            }
            String nShuxing = wrObject[elementIndex];
            BaziCalculator.BaziResult result1 = this.baziResult;
            String favourableElement = "";
            for (int j = 0; j < CalendarTables.heavenlyStems.length; j++) {
                if (CalendarTables.heavenlyStems[j].equals(result1.pillars[2].substring(0, 1))) {
                    // In elementNames two consecutive stems share one element, so the day stem's
                    // element is j / 2 and the element before it (wrapping from 0 to 4) is also on
                    // the day master's side; e.g. stem index 4 gives 2 and 1.
                    int indexM = j / 2;
                    int indexY = (indexM - 1) < 0 ? 4 : (indexM - 1);
                    String[] elementNames = {"木", "火", "土", "金", "水"};

                    int indexW = 0;
                    int indexS = 0;
                    // Starts the minimums at 100, so only scores below 100 can replace the initial
                    // index 0; ties keep the first element found.
                    double minCount = 100, minSelfCount = 100, wcount = 0, ywcount = 0;
                    // Splits the five element scores into the day master's two elements and the
                    // other three, summing each side and tracking its weakest element.
                    for (int k = 0; k < 5; ++k) {
                        if (k != indexM && k != indexY) {
                            ywcount = BaziCalculator.addScores(ywcount, result1.elementScores[k]);
                            if (result1.elementScores[k] < minCount) {
                                minCount = result1.elementScores[k];
                                indexW = k;
                            }
                        } else {
                            wcount = BaziCalculator.addScores(wcount, result1.elementScores[k]);
                            if (result1.elementScores[k] < minSelfCount) {
                                minSelfCount = result1.elementScores[k];
                                indexS = k;
                            }
                        }
                    }
                    // 日主一方偏强取另一方最弱的五行，否则取日主一方最弱的五行
                    if (wcount > ywcount) {
                        favourableElement = elementNames[indexW];
                    } else {
                        favourableElement = elementNames[indexS];
                    }

                    break;
                }
            }
            if (nShuxing.equals(favourableElement)) {
                break;
            }
            elementIndex++;
        }
        // The database opened here stays open for loadNextBatch and is closed in its UI step, or
        // below when no surname is stored.
        database = DictionaryDbHelper.openDictionary(this);
        String element = wrObjectPY[elementIndex];
        int sex = PreferenceUtil.getInt("sex", 0);
        // Filters by character count, the favourable element column set to 1 and sex from
        // preferences, capped at 20000 rows.
        String cl = "select * from mingzi where count=" + PreferenceUtil.getInt("count", 1) + " and " + element + "=1 and sex=" + sex + " limit 20000";
        Cursor query = database.rawQuery(cl, null);
        List<NameGroup> nameList = new ArrayList<>();
        while (query.moveToNext()) {
            // Columns 0 to 3 are read by position into the group, and columns 4 to 8 form its
            // five-value array.
            NameGroup nameInfo = new NameGroup(query.getInt(0), query.getString(1), query.getInt(2), query.getInt(3), new int[]{query.getInt(4), query.getInt(5), query.getInt(6), query.getInt(7), query.getInt(8)});
            nameList.add(nameInfo);
        }
        query.close();
        this.allNames = nameList;

        Log.i("zzz", "getAllName:" + System.currentTimeMillis());

        //载入名字字典
        if (BaziTables.entryCache == null || BaziTables.entryCache.size() == 0) {
            // The character dictionary is loaded once into the static cache and reused while it is
            // non-empty.
            BaziTables.entryCache = BaziTables.loadDictionary(database);
        }
        Map<String, NameInfo> ziMap = BaziTables.entryCache;
        List<NameGroup> removeGroupList = new ArrayList<>();
        NameInfo info;
        // Resolves every character of each name to its dictionary entry; a name whose character is
        // missing is queued for removal and gets no infos. Names of three or more characters use
        // only the first.
        for (NameGroup nameGroup : allNames) {
            List<NameInfo> nameGroupList = new ArrayList<>();
            if (nameGroup.name.length() == 2) {
                info = ziMap.get(nameGroup.name.substring(0, 1));
                NameInfo info2 = ziMap.get(nameGroup.name.substring(1, 2));
                if (info == null) {
                    removeGroupList.add(nameGroup);
                    continue;
                }
                nameGroupList.add(info);
                if (info2 == null) {
                    removeGroupList.add(nameGroup);
                    continue;
                }
                nameGroupList.add(info2);
            } else {
                info = ziMap.get(nameGroup.name.substring(0, 1));
                if (info == null) {
                    removeGroupList.add(nameGroup);
                    continue;
                }
                nameGroupList.add(info);
            }
            nameGroup.infos = nameGroupList;
        }

        List<NameGroup> sortList = new ArrayList<>();
        // Only the first 300 names in query order are scored here, before removal and shuffling,
        // using the surname entries set in onStart.
        if (allNames.size() > 300) {
            sortList.addAll(allNames.subList(0, 300));
        } else {
            sortList.addAll(allNames);
        }
        BaziTables.scoreNames(surnameElements, sortList);
        for (NameGroup nameGroup : sortList) {
            if (nameGroup.score > 80) {
                luckyNames.add(nameGroup);
            }
        }

        // Unresolved names leave only after the lucky list is built, then the remainder is
        // shuffled so batches come out in random order.
        allNames.removeAll(removeGroupList);
        Log.i("Z:ORDER", "数量:" + removeGroupList.size());

        Collections.shuffle(allNames);
        Log.i("zzz", "removeZi:" + System.currentTimeMillis());

        // Rebuilds the surname entries from the same preference before the batches are scored.
        if (!TextUtils.isEmpty(fname)) {
            surnameElements.clear();
            surnameElements.add(BaziTables.entryIndex.get(fname.substring(0, 1)));
            if (fname.length() == 2) {
                surnameElements.add(BaziTables.entryIndex.get(fname.substring(1, 2)));
            }
            loadNextBatch();
        } else {
            database.close();
        }
    }

    /**
     * 处理数据
     */
    public final void loadNextBatch() {
        // Fills displayedNames up to 99 entries from pendingNames; when pendingNames is short and
        // allNames still has names, it refills on a worker thread that calls this method again, so
        // the method ends on the UI thread with a page of names.
        boolean isNew = false;
        List<NameGroup> groupList = new ArrayList<>();
        // Number of free slots; with nothing displayed yet it is 99.
        int size = 99 - displayedNames.size();
        int pendingNamesSize = pendingNames.size();
        // With enough pending names, exactly the free slots are taken, e.g. 99 of 300 pending, and
        // the rest wait for later calls.
        if (pendingNamesSize >= size) {
            groupList.clear();
            groupList.addAll(pendingNames.subList(0, size));

            // A batch of more than four gets the first lucky name inserted after its fourth entry,
            // so a full batch of 99 yields 100 displayed names; smaller batches get it appended at
            // the end.
            if (groupList.size() > 4) {
                for (int i = 0; i < groupList.size(); i++) {
                    displayedNames.add(groupList.get(i));
                    if (i == 3 && luckyNames.size() > 0) {
                        displayedNames.add(luckyNames.get(0));
                        luckyNames.clear();
                    }
                }
            } else {
                displayedNames.addAll(groupList);
                if (luckyNames.size() > 0) {
                    displayedNames.add(luckyNames.get(0));
                    luckyNames.clear();
                }
            }

            pendingNames.removeAll(groupList);
            groupList.clear();
        } else {
            // When allNames is empty no refill is possible, so whatever is pending is shown even
            // if short.
            if (allNames.size() == 0) {
                groupList.addAll(pendingNames);
                if (groupList.size() > 4) {
                    for (int i = 0; i < groupList.size(); i++) {
                        displayedNames.add(groupList.get(i));
                        if (i == 3 && luckyNames.size() > 0) {
                            displayedNames.add(luckyNames.get(0));
                            luckyNames.clear();
                        }
                    }
                } else {
                    displayedNames.addAll(groupList);
                    if (luckyNames.size() > 0) {
                        displayedNames.add(luckyNames.get(0));
                        luckyNames.clear();
                    }
                }
                pendingNames.clear();
            } else {
                // Otherwise the few pending names are shown and a refill is started; on the very
                // first call both lists are empty, so this branch starts the first batch.
                isNew = true;
                displayedNames.addAll(pendingNames);
                pendingNames.clear();
            }

        }
        if (isNew) {
            // Moves up to 300 names from allNames into pendingNames, scores them, moves names
            // above 80 into highScoreNames, then re-enters loadNextBatch.
            new Thread() {
                @Override
                public void run() {
                    Log.i("zzz", "start:" + System.currentTimeMillis());
                    if (allNames.size() > 300) {
                        groupList.clear();
                        groupList.addAll(allNames.subList(0, 300));

                        pendingNames.addAll(groupList);
                        allNames.removeAll(groupList);

                        groupList.clear();
                    } else {
                        pendingNames.addAll(allNames);
                        allNames.clear();
                    }
                    BaziTables.scoreNames(surnameElements, pendingNames);
                    for (NameGroup nameGroup : pendingNames) {
                        if (nameGroup.score > 80) {
                            groupList.add(nameGroup);
                        }
                    }
                    pendingNames.removeAll(groupList);
                    highScoreNames.addAll(groupList);

                    loadNextBatch();
                }
            }.start();
        } else {
            Log.i("zzz", "end:" + System.currentTimeMillis());
            // UI work is posted to the main thread because this point can be reached from the
            // worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so a later onStart may reload once this pass finishes.
                    loading = false;
                    if (adapter == null) {
                        hideLoading();
                        if (displayedNames.size() == 0)
                            Toast.makeText(GetNameListActivity.this, "错误", Toast.LENGTH_SHORT).show();
                        // The adapter gets at most the first 20 displayed names; an empty list
                        // still creates the adapter after the error toast.
                        if (displayedNames.size() < 20) {
                            for (int i = 0; i < displayedNames.size(); i++) {
                                adapterNames.add(displayedNames.get(i));
                            }
                        } else {
                            for (int i = 0; i < 20; i++) {
                                adapterNames.add(displayedNames.get(i));
                            }
                        }
                        adapter = new NameListAdapter(GetNameListActivity.this, adapterNames, surnameElements, isPro, itemClickListener);
                        nameScrollView.setAdapter(adapter);
                        nameScrollView.addOnScrollListener(scrollListener);
                        // Centre card keeps full size and off-centre cards shrink to 80%, scaling
                        // around their centre.
                        ScaleTransformer.Builder transformerBuilder = new ScaleTransformer.Builder();
                        transformerBuilder.setMaxScale(1.0f);
                        transformerBuilder.setMinScale(0.80f);
                        transformerBuilder.setPivotX(Pivot.X.CENTER);
                        transformerBuilder.setPivotY(Pivot.Y.CENTER);
                        nameScrollView.setItemTransformer(transformerBuilder.build());
                        // The database is closed only after the last batch is published.
                        database.close();
                    } else {
                        // Later passes refresh the existing adapter with the first 20 displayed
                        // names after a 500 ms delay, then return to the first item.
                        database.close();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                adapterNames.clear();
                                adapterNames.addAll(displayedNames.subList(0, Math.min(20, displayedNames.size())));
                                adapter.notifyDataSetChanged();
                                nameScrollView.scrollToPosition(0);
                            }
                        }, 500);
                    }
                }
            });
        }
    }

    /**
     * Hides the progress indicator shown while names load.
     */
    public final void hideLoading() {
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    /**
     * Redeclares the adapter's click callback so the anonymous listener field can be written
     * against it.
     */
    public interface NameListClickListener extends NameListAdapter.ItemClickCallback {
        void onItemClick(int position);
    }

}
