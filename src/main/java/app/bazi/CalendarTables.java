/*
 * Converts Gregorian dates to lunar dates and names lunar days and months. Month lengths and the
 * leap month for each year are read from bit fields in yearInfoTable, indexed by year minus 1900.
 * solarToLunar counts days from 1900-01-31, removes whole lunar years with getYearDays, then
 * removes months with getMonthDays and getLeapMonthDays. It returns a packed yyyymmdd integer and
 * leaves leapMonth and isLeapMonth set on the instance. toString reads the year, month and day
 * fields to pick a label, and getSolarTermDay finds a solar-term day of month from a fixed base
 * instant.
 */
package app.bazi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarTables {
    /**
     * Set by solarToLunar to the leap month of the year it resolved, or 0 when that year has none.
     */
    public int leapMonth = 0;  //闰哪个月
    public int year;
    public int month;
    public int day;
    /**
     * Set by solarToLunar; true when the resolved month is the repeated leap month rather than the
     * normal month of the same number.
     */
    public boolean isLeapMonth;//是否是闰月

    /**
     * Names for months 1 to 12; toString indexes them with (month - 1) % 12.
     */
    public static final String[] monthNames = new String[]{"正", "二", "三", "四", "五", "六", "七",
            "八", "九", "十", "十一", "腊"};

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Builds a day name from tens and units, for days 1 to 30: 1 gives 初一, 10 gives 初十 (dayname[0]
     * + chineseNumber[9]), 11 gives 十一 and 21 gives 廿一. Days 20 and 30 are special-cased because
     * the general rule would give 十十 and 廿十.
     */
    public static String formatDay(int day) {
        String[] dayname = {"初", "十", "廿", "卅"};
        String[] chineseNumber = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        String chn = "";
        if (day == 20) {
            chn = "二十";
        } else if (day == 30) {
            chn = "三十";
        } else {
            chn = dayname[(day - 1) / 10] + chineseNumber[(day - 1) % 10];
        }
        return chn;
    }

    // 农历数据表，下标为 年份 - 1900
    public static final long[] yearInfoTable = {19416L, 19168L, 42352L, 21717L, 53856L, 55632L, 21844L, 22191L, 39632L, 21970L,
            19168L, 42422L, 42192L, 53840L, 53845L, 46415L, 54944L, 44450L, 38320L, 18807L, 18815L, 42160L, 46261L,
            27216L, 27968L, 43860L, 11119L, 38256L, 21234L, 18800L, 25958L, 54432L, 59984L, 27285L, 23263L, 11104L,
            34531L, 37615L, 51415L, 51551L, 54432L, 55462L, 46431L, 22176L, 42420L, 9695L, 37584L, 53938L, 43344L,
            46423L, 27808L, 46416L, 21333L, 19887L, 42416L, 17779L, 21183L, 43432L, 59728L, 27296L, 44710L, 43856L,
            19296L, 43748L, 42352L, 21088L, 62051L, 55632L, 23383L, 22176L, 38608L, 19925L, 19152L, 42192L, 54484L,
            53840L, 54616L, 46400L, 46752L, 38310L, 38335L, 18864L, 43380L, 42160L, 45690L, 27216L, 27968L, 44870L,
            43872L, 38256L, 19189L, 18800L, 25776L, 29859L, 59984L, 27480L, 23232L, 43872L, 38613L, 37600L, 51552L,
            55636L, 54432L, 55888L, 30034L, 22176L, 43959L, 9680L, 37584L, 51893L, 43344L, 46240L, 47780L, 44368L,
            21977L, 19360L, 42416L, 20854L, 21183L, 43312L, 31060L, 27296L, 44368L, 23378L, 19296L, 42726L, 42208L,
            53856L, 60005L, 54576L, 23200L, 30371L, 38608L, 19195L, 19152L, 42192L, 53430L, 53855L, 54560L, 56645L,
            46496L, 22224L, 21938L, 18864L, 42359L, 42160L, 43600L, 45653L, 27951L, 44448L, 19299L, 37759L, 18936L,
            18800L, 25776L, 26790L, 59999L, 27424L, 42692L, 43759L, 37600L, 53987L, 51552L, 54615L, 54432L, 55888L,
            23893L, 22176L, 42704L, 21972L, 21200L, 43448L, 43344L, 46240L, 46758L, 44368L, 21920L, 43940L, 42416L,
            21168L, 45683L, 26928L, 29495L, 27296L, 44368L, 19285L, 19311L, 42352L, 21732L, 53856L, 59752L, 54560L,
            55968L, 27302L, 22239L, 19168L, 43476L, 42192L, 53584L, 62034L, 54560L};

    /**
     * 传回农历y年m月的总天数
     */
    public int getMonthDays(int year, int month) {
        // Month m is tested at bit 0x10000 >> m, so month 1 reads 0x8000 and month 12 reads 0x10;
        // a set bit means 30 days and a clear bit means 29.
        if ((yearInfoTable[year - 1900] & (0x10000 >> month)) == 0)
            return 29;
        else
            return 30;

    }

    /**
     * 传回农历y年闰哪个月 1-12 , 没闰传回 0
     */
    public int getLeapMonth(int year) {
        // The low four bits hold the leap month number; both 0 and 0xf report no leap month.
        return (int) ((yearInfoTable[year - 1900] & 0xf) == 0xf ? 0 : yearInfoTable[year - 1900] & 0xf);
    }

    /**
     * 传回农历y年闰月的天数
     */
    public int getLeapMonthDays(int year) {
        if (getLeapMonth(year) != 0) {
            if ((yearInfoTable[year - 1899] & 0xf) != 0)
                return 30;
            else
                return 29;
        } else {// 没闰
            return 0;
        }
    }

    /**
     * 传回农历年的总天数
     */
    public int getYearDays(int year) {
        // Starts from twelve 29-day months and adds a day for each set bit from 0x8000 down to
        // 0x10, the same bits getMonthDays reads; seven set bits give 355, before any leap-month
        // days are added.
        int i, sum = 348; // 29天 *12个月=348
        for (i = 0x8000; i > 0x8; i >>= 1) {
            if ((yearInfoTable[year - 1900] & i) != 0)
                sum += 1;
        }
        return sum + getLeapMonthDays(year);
    }

    /**
     * Dates before 1900-01-31 or past the last lunar year in range (the year loop stops before
     * 2100) fall outside what the tables cover.
     */
    public int solarToLunar(int year, int month, int day) {
        Date startdate = null;//定义基准日期
        Date enddate = null;//定义比较日期

        try {
            // Offset 0 on this base day skips both loops and yields 19000101 through d = offset +
            // 1.
            startdate = dateFormat.parse(1900 + "年" + 1 + "月" + 31 + "日");
            enddate = dateFormat.parse(year + "年" + month + "月" + day + "日");

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        //计算两个日期相差的天数; rounded, as a summer-time date lies an hour short of whole days

        int offset = (int) Math.round((enddate.getTime() - startdate.getTime()) / 86400000.0);

        int daysInYear = 0;

        int i = 1900;
        // Removes whole lunar years until offset is zero or below; an overshoot leaves offset
        // negative, and the next step adds that year back and steps i back to it.
        while (i < 2100 && offset > 0) {
            daysInYear = getYearDays(i);
            offset -= (daysInYear);
            i++;
        }
        if (offset < 0) {
            offset += daysInYear;
            i--;
        }
        leapMonth = getLeapMonth(i); //计算该年应该闰哪个月
        isLeapMonth = false;

        //计算月份
        int m = 1;
        int daysInMonth = 0;
        // The leap month is consumed as an extra month. When m first reaches leapMonth + 1, m is
        // stepped back and the leap length is used, so month leapMonth is counted twice before
        // leapMonth + 1 follows.
        while (m < 13 && offset > 0) {
            //闰月
            if (leapMonth > 0 && m == (leapMonth + 1) && isLeapMonth == false) {
                m--;
                isLeapMonth = true;
                daysInMonth = getLeapMonthDays(i);//计算闰月的天数
            } else {
                daysInMonth = getMonthDays(i, m);//计算普通月的天数
            }
            // 解除闰月
            if (isLeapMonth && (m == (leapMonth + 1)))
                isLeapMonth = false;
            offset -= (daysInMonth);
            m++;
        }

        // When offset lands exactly on zero at leapMonth + 1, the flag is cleared if it was set.
        // Otherwise it is set and m is moved back to leapMonth, to mark which of the two
        // same-numbered months just ended.
        if (offset == 0 && leapMonth > 0 && m == leapMonth + 1) {
            if (isLeapMonth) {
                isLeapMonth = false;
            } else {
                isLeapMonth = true;
                --m;
            }
        }

        // A negative offset means the last month overshot; adding its length back gives the
        // 0-based day within that month.
        if (offset < 0) {
            offset += daysInMonth;
            m--;
        }
        int d = offset + 1;
        // Packs as yyyymmdd: year 2024, month 3, day 5 gives 20240305. Whether that month is the
        // leap one is only in isLeapMonth.
        return (i)*10000 + m*100 + d;
    }

    @Override
    public String toString() {
        // Day 1 of month 1 shows the lunar year, any other day 1 shows the month name followed by
        // 月, and every other day shows formatDay's name; month must be at least 1 for the index.
        if ("正".equals(monthNames[(month - 1) % 12]) && "初一".equals(CalendarTables.formatDay(day))) {
            return StringUtils.startBuilder("农历").append(year).append("年").toString();
        } else if ("初一".equals(CalendarTables.formatDay(day))) {
            return StringUtils.appendBoth(new StringBuilder(), monthNames[(month - 1) % 12], "月");
        } else {
            return CalendarTables.formatDay(day);
        }
    }

    /**
     * Each entry is a four-digit month-and-day key in the lunar calendar, followed by a space and
     * the name.
     */
    final public static String[] lunarFestivals = new String[]{"0101 春节", "0115 元宵节", "0505 端午节",
            "0707 七夕情人节", "0715 中元节", "0730 地藏节", "0802 灶君诞", "0815 中秋节", "0827 先师诞",
            "0909 重阳节", "1208 腊八节", "1223 小年", "1230 除夕"};
    final public static String[] solarFestivals = new String[]{"0101 元旦节", "0110 中国110宣传日",
            "0214 情人节", "0308 妇女节", "0312 植树节", "0401 愚人节", "0407 世界卫生日",
            "0501 劳动节", "0601 儿童节", "0626 国际禁毒日", "0701 建党节", "0801 建军节",
            "0910 教师节", "1001 国庆节", "1006 老人节", "1220 澳门回归纪念", "1224 平安夜",
            "1225 圣诞节", "1226 毛泽东诞辰纪念",};
    //节气
    final public static String[] solarTerms = {
            "小寒", "大寒", "立春", "雨水", "惊蛰", "春分",
            "清明节", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分",
            "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    public final static String[] heavenlyStems = new String[]{"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public final static String[] earthlyBranches = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};


    /**
     * 返回公历y年的第n个节气的日子
     */
    public final int getSolarTermDay(int y, int n) {
        // 各节气的分钟偏移量
        int[] termMinutes = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551,
                218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210,
                440795, 462224, 483532, 504758};

        Calendar c = Calendar.getInstance();
        // Base instant in the default time zone. Each year since 1900 adds a fixed millisecond
        // step and termMinutes[n] adds minutes, so n must lie in 0 to 23.
        c.set(1900, 0, 6, 2, 5, 0);   //1900年1月6日02:05
        long l = c.getTime().getTime();

        c.setTime(new Date((long) ((y - 1900) * 3.15569259747E10 + termMinutes[n] * 60000L + l)));

        // The day of month of the computed instant, read in the default time zone.
        return c.get(Calendar.DAY_OF_MONTH);
    }


}
