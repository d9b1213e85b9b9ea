/*
 * Completes a four-pillar chart whose year, month and day pillars are already set. fillDetails
 * derives the hour pillar from the day stem and the hour field, fills that pillar's ten god,
 * hidden stems and nayin, then scores the five elements over all four pillars. Stems and branches
 * are handled as indices into the CalendarTables arrays, and a stem's element is its index halved,
 * so ELEMENTS, BRANCH_ELEMENTS and TEN_GODS must keep their order. The hour field must be set
 * before fillDetails runs.
 */
package app.bazi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 八字排盘所需的表与计算。天干、地支、月名、节气和农历数据表都在 CalendarTables 中，这里不再重复。
 * GetNameListActivity.computeBaziInfo 算出年、月、日三柱后，由 fillDetails 补上时柱与五行。
 */
public class BaziCalculator {

    // computeBaziInfo 填入的农历信息：月名、日名、节日或节气、农历年、年柱、日名
    public String[] lunarInfo;
    // 出生的钟点 0-23
    public int hour;

    /**
     * Inner rather than static, so it is created from a calculator instance (calculator.new
     * BaziResult()); in every four-slot array, index 0 to 3 is year, month, day, hour.
     */
    public class BaziResult {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int weekday;
        // 年、月、日、时四柱
        public String[] pillars = new String[4];
        /**
         * Ten god of each pillar's stem against the day stem; fillDetails writes only index 3.
         */
        public String[] tenGods = new String[4];
        public String[] hiddenStems = new String[4];
        public String[] nayin = new String[4];
        public String[] shuaiWang;
        // 木 火 土 金 水 的得分
        public double[] elementScores = new double[5];
        /**
         * Four element pairs, stem then branch, separated by spaces, e.g. 土木 火水 土火 土火.
         */
        public String wuxing;
        public String yearText;
        public String lunarMonthText;
        public String lunarDay;
        public String hourText;
        public String constellation;
        public String zodiac;
        public String taiYuan;
        public String mingGong;
        public String taiSui;
        public String wenChang;

        public String getYearText() {
            return yearText;
        }

        public String getMonthText() {
            return lunarMonthText;
        }

        public String getDayText() {
            return lunarDay;
        }
    }

    /**
     * 六十甲子的第 n 个（n 取模 60，0 为甲子）：天干 n % 10，地支 n % 12。
     * 例如 ganzhi(1980) 为甲子。
     */
    public String ganzhi(int n) {
        // Expects n of at least 0, since Java's % keeps the sign of n.
        return CalendarTables.heavenlyStems[n % 10] + CalendarTables.earthlyBranches[n % 12];
    }

    public String[] zodiacAnimals = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    // 六十甲子纳音，两柱一音，下标为 (甲子序号 % 60) / 2
    public String[] nayinTable = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火",
            "涧下水", "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土",
            "霹雳火", "松柏木", "长流水", "砂石金", "山下火", "平地木",
            "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金",
            "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};

    // 十二长生：每行为一个天干及其长生至养所在的地支（阳干顺行，阴干逆行），第 10 行为各列的名称
    public String[][] lifeStageTable = {
            {"甲", "亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌"},
            {"乙", "午", "巳", "辰", "卯", "寅", "丑", "子", "亥", "戌", "酉", "申", "未"},
            {"丙", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥", "子", "丑"},
            {"丁", "酉", "申", "未", "午", "巳", "辰", "卯", "寅", "丑", "子", "亥", "戌"},
            {"戊", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥", "子", "丑"},
            {"己", "酉", "申", "未", "午", "巳", "辰", "卯", "寅", "丑", "子", "亥", "戌"},
            {"庚", "巳", "午", "未", "申", "酉", "戌", "亥", "子", "丑", "寅", "卯", "辰"},
            {"辛", "子", "亥", "戌", "酉", "申", "未", "午", "巳", "辰", "卯", "寅", "丑"},
            {"壬", "申", "酉", "戌", "亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未"},
            {"癸", "卯", "寅", "丑", "子", "亥", "戌", "酉", "申", "未", "午", "巳", "辰"},
            {"", "长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病", "死", "墓", "绝", "胎", "养"}};

    // 文昌：按年干（甲至癸）所在的地支。甲乙巳午报君知，丙戊申宫丁己鸡，庚猪辛鼠壬逢虎，癸人见卯入云梯
    public String[] wenChangBranches = {"巳", "午", "申", "酉", "申", "酉", "亥", "子", "寅", "卯"};

    // 命宫：行为节气月减一（寅月为 0），列为时支（子为 0）。子上起正月逆数至生月，
    // 再从该宫起生时顺数至卯，所到之宫即命宫，即地支序号 (3 - 行 - 列) mod 12
    public String[][] mingGongTable = {
            {"卯", "寅", "丑", "子", "亥", "戌", "酉", "申", "未", "午", "巳", "辰"},
            {"寅", "丑", "子", "亥", "戌", "酉", "申", "未", "午", "巳", "辰", "卯"},
            {"丑", "子", "亥", "戌", "酉", "申", "未", "午", "巳", "辰", "卯", "寅"},
            {"子", "亥", "戌", "酉", "申", "未", "午", "巳", "辰", "卯", "寅", "丑"},
            {"亥", "戌", "酉", "申", "未", "午", "巳", "辰", "卯", "寅", "丑", "子"},
            {"戌", "酉", "申", "未", "午", "巳", "辰", "卯", "寅", "丑", "子", "亥"},
            {"酉", "申", "未", "午", "巳", "辰", "卯", "寅", "丑", "子", "亥", "戌"},
            {"申", "未", "午", "巳", "辰", "卯", "寅", "丑", "子", "亥", "戌", "酉"},
            {"未", "午", "巳", "辰", "卯", "寅", "丑", "子", "亥", "戌", "酉", "申"},
            {"午", "巳", "辰", "卯", "寅", "丑", "子", "亥", "戌", "酉", "申", "未"},
            {"巳", "辰", "卯", "寅", "丑", "子", "亥", "戌", "酉", "申", "未", "午"},
            {"辰", "卯", "寅", "丑", "子", "亥", "戌", "酉", "申", "未", "午", "巳"}};

    // 六十太岁（甲子金辨至癸亥虞程），下标为 (农历年 - 4) % 60
    public String[] generalNames = {"金辨", "陈材", "耿章", "沈兴", "赵达", "郭灿", "王清", "李素", "刘旺", "康志",
            "施广", "任保", "郭嘉", "汪文", "鲁先", "龙仲", "董德", "郑但", "陆明", "魏仁",
            "方杰", "蒋崇", "白敏", "封齐", "郢班", "潘佑", "邬桓", "范宁", "彭泰", "徐单",
            "章词", "杨仙", "管仲", "唐杰", "姜武", "谢太", "虞起", "汤信", "贺谔", "皮时",
            "李诚", "吴遂", "文哲", "缪丙", "徐浩", "程宝", "倪秘", "叶坚", "丘德", "朱得",
            "张朝", "万清", "辛亚", "杨彦", "黎卿", "傅党", "毛梓", "石政", "洪充", "虞程"};

    // 地支藏干，本气在前，中气、余气随后
    private static final String HIDDEN_STEMS = "{\"子\":\"癸\",\"丑\":\"己癸辛\",\"寅\":\"甲丙戊\",\"卯\":\"乙\","
            + "\"辰\":\"戊乙癸\",\"巳\":\"丙庚戊\",\"午\":\"丁己\",\"未\":\"己丁乙\","
            + "\"申\":\"庚壬戊\",\"酉\":\"辛\",\"戌\":\"戊辛丁\",\"亥\":\"壬甲\"}";

    /**
     * Ordered along the generating cycle, each element feeding the next and 水 feeding 木; stem
     * index / 2 lands in this order, and stemRelation's difference mod 5 depends on it.
     */
    private static final String[] ELEMENTS = {"木", "火", "土", "金", "水"};
    // 地支的五行，子为 0
    private static final String BRANCH_ELEMENTS = "水土木木土火火土金金土水";
    /**
     * Five pairs in stemRelation's relation order, same polarity first.
     */
    private static final String[] TEN_GODS = {"比肩", "劫财", "食神", "伤官", "偏财", "正财", "七杀", "正官", "偏印", "正印"};

    /**
     * Linear lookup; returns -1 when the text is not one of the ten stems.
     */
    private static int stemIndex(String stem) {
        for (int i = 0; i < CalendarTables.heavenlyStems.length; i++) {
            if (CalendarTables.heavenlyStems[i].equals(stem)) return i;
        }
        return -1;
    }

    private static int branchIndex(String branch) {
        for (int i = 0; i < CalendarTables.earthlyBranches.length; i++) {
            if (CalendarTables.earthlyBranches[i].equals(branch)) return i;
        }
        return -1;
    }

    /**
     * stem 对日干 dayStem 的十神。天干两两同属一行（甲乙木、丙丁火……），偶数下标为阳：
     * 同我者比肩/劫财，我生者食神/伤官，我克者偏财/正财，克我者七杀/正官，生我者偏印/正印，
     * 阴阳相同取前者，不同取后者。
     */
    public String stemRelation(String stem, String dayStem) {
        int s = stemIndex(stem);
        int d = stemIndex(dayStem);
        // Element distance from the day stem to the stem along the cycle: 0 same, 1 produced, 2
        // controlled, 3 controlling, 4 producing, with +5 keeping it non-negative. E.g. 庚 (6)
        // against 乙 (1): 3 - 0 = 3, polarities differ, index 7, 正官.
        int relation = (s / 2 - d / 2 + 5) % 5;
        return TEN_GODS[relation * 2 + (s % 2 == d % 2 ? 0 : 1)];
    }

    /**
     * 地支所藏天干，如子藏癸、丑藏己癸辛。
     */
    public String hiddenStemsOf(String branch) throws JSONException {
        // The JSON text is parsed on every call; a key that is not a branch makes getString throw
        // JSONException.
        return new JSONObject(HIDDEN_STEMS).getString(branch);
    }

    /**
     * 补全时柱及其十神、藏干、纳音，八字的五行和五行得分。
     * 时柱：子时为 23:00 至 00:59，其后每两小时一支；日柱沿用 computeBaziInfo 按公历日期算出的
     * 日柱（23 点不换日），故 23 点与 0 点同为当日的子时。时干按五鼠遁：甲己日起甲子，乙庚丙子，
     * 丙辛戊子，丁壬庚子，戊癸壬子。
     * 五行得分：四个天干各计 1 分；每个地支计 1 分，按藏干分配（一干 1；两干本气 0.7、余气 0.3；
     * 三干本气 0.6、中气 0.3、余气 0.1），月支为月令，分数加倍。
     */
    public void fillDetails(BaziResult result) throws JSONException {
        // pillars[2] must already hold the day pillar, whose first character is the day stem.
        int dayStem = stemIndex(result.pillars[2].substring(0, 1));
        // Shifting by one hour makes each branch start on an odd hour: 23 gives 24 / 2 % 12 = 0
        // (子), 0 gives 0, 1 gives 1 (丑), 12 gives 6 (午).
        int hourBranch = (hour + 1) / 2 % 12;
        // dayStem % 5 pairs 甲 with 己, 乙 with 庚 and so on; doubled it gives the 子 hour's stem, then
        // the stem advances with the branch. E.g. 戊 (4) at hour 12: 8 + 6 = 14 % 10 = 4, giving
        // 戊午.
        int hourStem = (dayStem % 5 * 2 + hourBranch) % 10;
        result.pillars[3] = CalendarTables.heavenlyStems[hourStem] + CalendarTables.earthlyBranches[hourBranch];
        result.hourText = CalendarTables.earthlyBranches[hourBranch] + "时";
        result.tenGods[3] = stemRelation(CalendarTables.heavenlyStems[hourStem], CalendarTables.heavenlyStems[dayStem]);
        result.hiddenStems[3] = hiddenStemsOf(CalendarTables.earthlyBranches[hourBranch]);
        // 甲子序号 n 满足 n % 10 = 干、n % 12 = 支，即 n = (6 × 干 - 5 × 支) mod 60
        result.nayin[3] = nayinTable[((6 * hourStem - 5 * hourBranch) % 60 + 60) % 60 / 2];

        StringBuilder wuxing = new StringBuilder();
        double[] scores = new double[5];
        // Each pillar must be exactly a stem character then a branch character; the hour pillar
        // filled above counts like the others.
        for (int i = 0; i < 4; i++) {
            String stem = result.pillars[i].substring(0, 1);
            String branch = result.pillars[i].substring(1, 2);
            int branchElement = "木火土金水".indexOf(BRANCH_ELEMENTS.charAt(branchIndex(branch)));
            if (i > 0) wuxing.append(' ');
            wuxing.append(ELEMENTS[stemIndex(stem) / 2]).append(ELEMENTS[branchElement]);

            scores[stemIndex(stem) / 2] = addScores(scores[stemIndex(stem) / 2], 1);
            String hidden = hiddenStemsOf(branch);
            // Every HIDDEN_STEMS entry has one to three stems, so one of these arrays always fits.
            double[] weights = hidden.length() == 1 ? new double[]{1} : hidden.length() == 2 ? new double[]{0.7, 0.3} : new double[]{0.6, 0.3, 0.1};
            for (int k = 0; k < hidden.length(); k++) {
                int element = stemIndex(hidden.substring(k, k + 1)) / 2;
                // i == 1 is the month branch, whose weights are doubled. For 己卯 丙子 戊午 戊午: stems
                // give 土 3 and 火 1, 卯 adds 木 1, 子 adds 水 2, and each 午 adds 火 0.7 and 土 0.3,
                // ending at 木 1, 火 2.4, 土 3.6, 金 0, 水 2.
                scores[element] = addScores(scores[element], weights[k] * (i == 1 ? 2 : 1));
            }
        }
        result.wuxing = wuxing.toString();
        // Replaces the array the result was created with instead of filling it.
        result.elementScores = scores;
    }

    public static double addScores(double a, double b) {
        return a + b;
    }
}
