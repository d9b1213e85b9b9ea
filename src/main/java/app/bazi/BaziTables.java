/*
 * Holds fixed tables for name scoring (readings for stroke numbers 1 to 81, and 125 三才 element
 * combinations with scores), loads a character dictionary from SQLite into a map keyed by
 * character, and scores candidate given names against one or two surname characters. scoreNames
 * builds five stroke-count grids per name from the surname and given-name strokes. It turns the
 * first three grids into elements through their last digit and looks up the combination score in
 * fortunes through elementOrder. It then adds weighted readings of all five grids from rows. Names
 * scoring under 65 are removed from the caller's list in place.
 */
package app.bazi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaziTables {

    /**
     * scoreNames indexes elements with the element number it derives from a grid's last digit, so
     * this 木火土金水 order must stay in step with that digit mapping.
     */
    public static String[] elements = {"木","火","土","金","水"}, tones = {"阴平","阳平","上声","去声"};
    /**
     * Maps an index into elements to that element's position in the fortunes block order 火金木水土:
     * 木(0)→2, 火(1)→0, 土(2)→4, 金(3)→1, 水(4)→3. Reordering either array breaks the fortunes row
     * lookup.
     */
    public static int[] elementOrder = {2,0,4,1,3};

    // 八十一数理：第 n-1 行为笔画数 n，各列为 {数, 含义, 吉凶}
    public static String[][] rows = {
            {"1", "太极之数，万物开泰", "大吉"},
            {"2", "两仪之数，混沌未开", "凶"},
            {"3", "三才之数，进取如意", "大吉"},
            {"4", "四象之数，破败凶变", "凶"},
            {"5", "五行之数，福禄长寿", "大吉"},
            {"6", "六爻之数，安稳余庆", "大吉"},
            {"7", "七政之数，刚毅果断", "吉"},
            {"8", "八卦之数，意志刚健", "吉"},
            {"9", "大成之数，兴尽凶始", "凶"},
            {"10", "终结之数，万事终局", "凶"},
            {"11", "旱苗逢雨，万象更新", "大吉"},
            {"12", "掘井无泉，薄弱无力", "凶"},
            {"13", "春日牡丹，才艺多能", "大吉"},
            {"14", "破兆之数，家庭缘薄", "凶"},
            {"15", "福寿之数，福寿圆满", "大吉"},
            {"16", "厚重之数，贵人得助", "大吉"},
            {"17", "刚强之数，突破万难", "吉"},
            {"18", "铁镜重磨，有志竟成", "吉"},
            {"19", "多难之数，风云蔽日", "凶"},
            {"20", "屋下藏金，非业破运", "凶"},
            {"21", "明月中天，独立权威", "大吉"},
            {"22", "秋草逢霜，百事不如", "凶"},
            {"23", "壮丽之数，旭日东升", "大吉"},
            {"24", "掘藏得金，家门余庆", "大吉"},
            {"25", "荣俊之数，资性英敏", "吉"},
            {"26", "变怪之数，波澜重叠", "半吉半凶"},
            {"27", "增长之数，自我心强", "半吉"},
            {"28", "阔水浮萍，遭难之数", "凶"},
            {"29", "智谋之数，财力归集", "吉"},
            {"30", "非运之数，浮沉不定", "半吉半凶"},
            {"31", "春日花开，智勇得志", "大吉"},
            {"32", "宝马金鞍，侥幸多望", "吉"},
            {"33", "旭日升天，家门隆昌", "大吉"},
            {"34", "破家之数，见识短小", "大凶"},
            {"35", "高楼望月，温和平静", "吉"},
            {"36", "波澜重叠，沉浮万状", "凶"},
            {"37", "猛虎出林，权威显达", "大吉"},
            {"38", "磨铁成针，文艺技术", "半吉"},
            {"39", "富贵荣华，云开见月", "吉"},
            {"40", "退安之数，谨慎保安", "半吉半凶"},
            {"41", "有德之数，德望高大", "大吉"},
            {"42", "寒蝉在柳，十艺不成", "凶"},
            {"43", "散财破产，外祥内苦", "凶"},
            {"44", "烦闷之数，愁眉难展", "大凶"},
            {"45", "顺风之数，新生泰和", "大吉"},
            {"46", "浪里淘金，载宝沉舟", "凶"},
            {"47", "点石成金，开花之象", "大吉"},
            {"48", "古松立鹤，智谋兼备", "吉"},
            {"49", "转变之数，吉凶难分", "半吉半凶"},
            {"50", "小舟入海，一成一败", "半吉半凶"},
            {"51", "沉浮之数，一盛一衰", "半吉"},
            {"52", "达眼之数，卓识达眼", "吉"},
            {"53", "曲卷难星，外祥内患", "凶"},
            {"54", "石上栽花，多难悲运", "大凶"},
            {"55", "善恶之数，外美内苦", "半吉半凶"},
            {"56", "浪里行舟，历尽艰辛", "凶"},
            {"57", "日照春松，寒雪青松", "吉"},
            {"58", "晚行遇月，先苦后甘", "半吉"},
            {"59", "寒蝉悲风，时运不济", "凶"},
            {"60", "无谋之数，黑暗无光", "凶"},
            {"61", "牡丹芙蓉，名利双收", "吉"},
            {"62", "衰败之数，内外不和", "凶"},
            {"63", "舟出平洋，富贵荣华", "吉"},
            {"64", "非命之数，骨肉分离", "凶"},
            {"65", "巨流归海，富贵长寿", "大吉"},
            {"66", "岩头步马，进退维谷", "凶"},
            {"67", "顺风通达，天赋幸运", "吉"},
            {"68", "顺风吹帆，智虑周密", "吉"},
            {"69", "非业之数，坐立不安", "凶"},
            {"70", "残菊逢霜，寂寞无常", "凶"},
            {"71", "石上金花，劳而有功", "半吉"},
            {"72", "劳苦之数，先甘后苦", "半吉半凶"},
            {"73", "无勇之数，志高力微", "半吉"},
            {"74", "残菊经霜，无智无谋", "凶"},
            {"75", "退守之数，守则可安", "半吉"},
            {"76", "离散之数，倾覆离散", "凶"},
            {"77", "半吉之数，吉凶参半", "半吉半凶"},
            {"78", "晚苦之数，祸福参半", "半吉半凶"},
            {"79", "云头望月，挽回乏力", "凶"},
            {"80", "遁吉之数，辛苦不绝", "凶"},
            {"81", "万物回春，还原复始", "大吉"},
    };

    // 三才配置：第 elementOrder[天]*25 + elementOrder[人]*5 + elementOrder[地] 行为 {天人地五行, 分数}，
    // 分数按传统吉凶评定折算：大吉 100，吉 85，中吉 75，吉多于凶 65，吉凶参半 50，凶多于吉 35，凶 20，大凶 0
    public static String[][] fortunes = {
            {"火火火", "75"}, // 中吉
            {"火火金", "0"}, // 大凶
            {"火火木", "75"}, // 中吉
            {"火火水", "0"}, // 大凶
            {"火火土", "85"}, // 吉
            {"火金火", "0"}, // 大凶
            {"火金金", "0"}, // 大凶
            {"火金木", "0"}, // 大凶
            {"火金水", "0"}, // 大凶
            {"火金土", "50"}, // 吉凶参半
            {"火木火", "100"}, // 大吉
            {"火木金", "35"}, // 凶多于吉
            {"火木木", "100"}, // 大吉
            {"火木水", "85"}, // 吉
            {"火木土", "100"}, // 大吉
            {"火水火", "0"}, // 大凶
            {"火水金", "20"}, // 凶
            {"火水木", "20"}, // 凶
            {"火水水", "0"}, // 大凶
            {"火水土", "0"}, // 大凶
            {"火土火", "100"}, // 大吉
            {"火土金", "100"}, // 大吉
            {"火土木", "65"}, // 吉多于凶
            {"火土水", "65"}, // 吉多于凶
            {"火土土", "100"}, // 大吉
            {"金火火", "35"}, // 凶多于吉
            {"金火金", "0"}, // 大凶
            {"金火木", "35"}, // 凶多于吉
            {"金火水", "0"}, // 大凶
            {"金火土", "50"}, // 吉凶参半
            {"金金火", "0"}, // 大凶
            {"金金金", "75"}, // 中吉
            {"金金木", "0"}, // 大凶
            {"金金水", "75"}, // 中吉
            {"金金土", "85"}, // 吉
            {"金木火", "35"}, // 凶多于吉
            {"金木金", "0"}, // 大凶
            {"金木木", "35"}, // 凶多于吉
            {"金木水", "35"}, // 凶多于吉
            {"金木土", "35"}, // 凶多于吉
            {"金水火", "35"}, // 凶多于吉
            {"金水金", "100"}, // 大吉
            {"金水木", "100"}, // 大吉
            {"金水水", "75"}, // 中吉
            {"金水土", "35"}, // 凶多于吉
            {"金土火", "100"}, // 大吉
            {"金土金", "100"}, // 大吉
            {"金土木", "75"}, // 中吉
            {"金土水", "65"}, // 吉多于凶
            {"金土土", "100"}, // 大吉
            {"木火火", "75"}, // 中吉
            {"木火金", "35"}, // 凶多于吉
            {"木火木", "100"}, // 大吉
            {"木火水", "0"}, // 大凶
            {"木火土", "100"}, // 大吉
            {"木金火", "0"}, // 大凶
            {"木金金", "0"}, // 大凶
            {"木金木", "0"}, // 大凶
            {"木金水", "0"}, // 大凶
            {"木金土", "35"}, // 凶多于吉
            {"木木火", "100"}, // 大吉
            {"木木金", "35"}, // 凶多于吉
            {"木木木", "100"}, // 大吉
            {"木木水", "65"}, // 吉多于凶
            {"木木土", "100"}, // 大吉
            {"木水火", "35"}, // 凶多于吉
            {"木水金", "100"}, // 大吉
            {"木水木", "65"}, // 吉多于凶
            {"木水水", "85"}, // 吉
            {"木水土", "35"}, // 凶多于吉
            {"木土火", "75"}, // 中吉
            {"木土金", "65"}, // 吉多于凶
            {"木土木", "0"}, // 大凶
            {"木土水", "0"}, // 大凶
            {"木土土", "85"}, // 吉
            {"水火火", "0"}, // 大凶
            {"水火金", "0"}, // 大凶
            {"水火木", "35"}, // 凶多于吉
            {"水火水", "0"}, // 大凶
            {"水火土", "35"}, // 凶多于吉
            {"水金火", "35"}, // 凶多于吉
            {"水金金", "75"}, // 中吉
            {"水金木", "35"}, // 凶多于吉
            {"水金水", "100"}, // 大吉
            {"水金土", "100"}, // 大吉
            {"水木火", "100"}, // 大吉
            {"水木金", "35"}, // 凶多于吉
            {"水木木", "100"}, // 大吉
            {"水木水", "100"}, // 大吉
            {"水木土", "100"}, // 大吉
            {"水水火", "0"}, // 大凶
            {"水水金", "100"}, // 大吉
            {"水水木", "100"}, // 大吉
            {"水水水", "75"}, // 中吉
            {"水水土", "0"}, // 大凶
            {"水土火", "75"}, // 中吉
            {"水土金", "75"}, // 中吉
            {"水土木", "0"}, // 大凶
            {"水土水", "0"}, // 大凶
            {"水土土", "75"}, // 中吉
            {"土火火", "100"}, // 大吉
            {"土火金", "65"}, // 吉多于凶
            {"土火木", "100"}, // 大吉
            {"土火水", "0"}, // 大凶
            {"土火土", "100"}, // 大吉
            {"土金火", "35"}, // 凶多于吉
            {"土金金", "100"}, // 大吉
            {"土金木", "35"}, // 凶多于吉
            {"土金水", "100"}, // 大吉
            {"土金土", "100"}, // 大吉
            {"土木火", "75"}, // 中吉
            {"土木金", "20"}, // 凶
            {"土木木", "75"}, // 中吉
            {"土木水", "35"}, // 凶多于吉
            {"土木土", "20"}, // 凶
            {"土水火", "0"}, // 大凶
            {"土水金", "35"}, // 凶多于吉
            {"土水木", "20"}, // 凶
            {"土水水", "0"}, // 大凶
            {"土水土", "0"}, // 大凶
            {"土土火", "100"}, // 大吉
            {"土土金", "100"}, // 大吉
            {"土土木", "75"}, // 中吉
            {"土土水", "65"}, // 吉多于凶
            {"土土土", "100"}, // 大吉
    };

    public static Map<String, NameInfo> entryIndex;
    public static Map<String, NameInfo> entryCache;

    // 加载字典数据
    public static Map<String, NameInfo> loadDictionary(SQLiteDatabase db) {
        // Filled row by row from the cursor; an empty result set returns an empty map rather than
        // null.
        Map<String, NameInfo> dictionary = new HashMap<>();
        Cursor cursor = null;
        try {
            // Rows whose description is empty or the literal text 'None' are filtered out in SQL
            // and never enter the map. The select * column order must match the positional
            // NameInfo constructor arguments below.
            cursor = db.rawQuery("select * from zi_dian where description != '' and description != 'None' ", null);
            // moveToFirst returns false when there are no rows, which skips the do/while so no
            // column is read from an empty cursor.
            if (cursor.moveToFirst())
                do {
                    // Columns 0, 3 and 4 are read as ints and the rest as strings, so reordering
                    // the zi_dian columns silently shifts fields.
                    NameInfo info = new NameInfo(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9));
                    // Rows keyed by the same character overwrite each other, so the last row read
                    // wins.
                    dictionary.put(info.character,info);
                } while (cursor.moveToNext());
        } finally {
            // Runs even when rawQuery or a row read throws, so the cursor is closed on every path.
            if (cursor != null) cursor.close();
        }
        return dictionary;
    }

    // 依据五格剖象法为姓名组合评分，并剔除低分组合
    public static void scoreNames(List<NameInfo> surnames, List<NameGroup> names) {
        // Removals are collected here and applied after the loop, because removing from names
        // inside the for-each would throw ConcurrentModificationException on the standard list
        // types.
        List<NameGroup> toRemove = new ArrayList<>();
        for (NameGroup nameGroup: names) {
            // With no surnames, or with null infos below, the group's existing score is left as it
            // was and still goes through the 65 cutoff.
            if (surnames.size() > 0) {
                // 取姓氏笔画
                int[] numbers = new int[]{0,0};
                // Only two slots exist, so surnames is expected to hold one or two entries. A zero
                // left in the second slot selects the single-surname branch below.
                for (int j = 0; j < surnames.size(); j++) {
                    numbers[j] = surnames.get(j).strokes;
                }
                if (nameGroup.infos != null) {
                    // numbers5[2] is the given-name stroke sum, or the one given character's
                    // strokes plus 1.
                    nameGroup.numbers5[2] = nameGroup.infos.size() == 2 ? nameGroup.infos.get(0).strokes + nameGroup.infos.get(1).strokes : nameGroup.infos.get(0).strokes + 1;
                    // Single surname: numbers5[0] is surname plus 1, and numbers5[3] is surname
                    // plus all given-name strokes. numbers5[4] is numbers5[3] − numbers5[1] + 1,
                    // which is the second given character plus 1, or a fixed 2 for a one-character
                    // given name. Example: surname 7, given 9 and 6 gives {8, 16, 15, 22, 7}.
                    if (numbers[1] == 0) {
                        nameGroup.numbers5[0] = 1 + numbers[0];
                        nameGroup.numbers5[1] = numbers[0] + nameGroup.infos.get(0).strokes;
                        nameGroup.numbers5[3] = numbers[0] + (nameGroup.infos.size() == 2 ? nameGroup.infos.get(0).strokes + nameGroup.infos.get(1).strokes : nameGroup.infos.get(0).strokes);
                        nameGroup.numbers5[4] = nameGroup.infos.size() == 2 ? nameGroup.numbers5[3] - nameGroup.numbers5[1] + 1 : 2;
                    } else {
                        // Two surname characters: numbers5[0] is their sum, and numbers5[1] pairs
                        // the second one with the first given character. numbers5[4] then equals
                        // the first surname plus the second given character, or the first surname
                        // plus 1 for a single given character. Example: surnames 5 and 8 with
                        // given 4 gives {13, 12, 5, 17, 6}.
                        nameGroup.numbers5[0] = numbers[0] + numbers[1];
                        nameGroup.numbers5[1] = numbers[1] + nameGroup.infos.get(0).strokes;
                        nameGroup.numbers5[3] = numbers[0] + numbers[1] + (nameGroup.infos.size() == 2 ? nameGroup.infos.get(0).strokes + nameGroup.infos.get(1).strokes : nameGroup.infos.get(0).strokes);
                        nameGroup.numbers5[4] = nameGroup.infos.size() == 2 ? nameGroup.numbers5[3] - nameGroup.numbers5[1] : nameGroup.numbers5[3] - nameGroup.numbers5[1] + 1;
                    }
                    // 计算天格、人格、地格对应的五行
                    nameGroup.numbers3[0] = nameGroup.numbers5[0] % 10 - 1 == -1 ? 4 : (nameGroup.numbers5[0] % 10 - 1) / 2;
                    // Each element index comes from the grid's last digit: 1–2 → 0 木, 3–4 → 1 火,
                    // 5–6 → 2 土, 7–8 → 3 金. Both 9 and 0 give 4 水, 0 through the −1 check and 9
                    // through (9−1)/2. Example: 16 ends in 6, giving 2 土.
                    nameGroup.numbers3[1] = nameGroup.numbers5[1] % 10 - 1 == -1 ? 4 : (nameGroup.numbers5[1] % 10 - 1) / 2;
                    nameGroup.numbers3[2] = nameGroup.numbers5[2] % 10 - 1 == -1 ? 4 : (nameGroup.numbers5[2] % 10 - 1) / 2;
                    // 计算三才属性
                    String lifeMode = elements[nameGroup.numbers3[0]] + elements[nameGroup.numbers3[1]] + elements[nameGroup.numbers3[2]];
                    // The 天 element picks a block of 25 rows, 人 a run of 5 within it, and 地 the
                    // row, all in elementOrder's 火金木水土 order. For the {8, 16, 15} example, 金土土
                    // gives 1*25 + 4*5 + 4 = 49.
                    int i = elementOrder[nameGroup.numbers3[0]] * 25 + elementOrder[nameGroup.numbers3[1]] * 5 + elementOrder[nameGroup.numbers3[2]];
                    System.out.print(fortunes[i][0]+","+lifeMode);
                    // The row's label is compared with the element string just built, so the table
                    // score is used only when the row order and the index formula agree; otherwise
                    // the 三才 part counts as 0. Row 49 is 金土土, giving 100.
                    int baseScore = fortunes[i][0].equals(lifeMode) ? Integer.parseInt(fortunes[i][1]) : 0;
                    // Sums the weighted readings of the five grids. In the final score it counts
                    // for a quarter, against three quarters for the 三才 score.
                    int modeScore = 0;
                    // 计算五格数理评分
                    for (int i1 = 0; i1 < nameGroup.numbers5.length; i1++) {
                        int score1, score2, score3, score4, value;
                        // score1 to score4 are the weights for 半吉, 吉, 大吉 and 半吉半凶 readings.
                        // numbers5[0] and [4] reach at most 10, [1] at most 40, and [2] and [3] at
                        // most 20, so five 大吉 grids add up to exactly 100.
                        if (i1 == 0 || i1 == 4) {
                            score1 = 5;
                            score2 = 7;
                            score3 = 10;
                            score4 = 2;
                        }
                        else if (i1 == 1) {
                            score1 = 20;
                            score2 = 30;
                            score3 = 40;
                            score4 = 10;
                        }
                        else {
                            score1 = 10;
                            score2 = 15;
                            score3 = 20;
                            score4 = 5;
                        }
                        // Grid value n reads row n−1, and values above 81 wrap, so 82 reads row 0
                        // (number 1). Grids are expected to be at least 1, because Java's % keeps
                        // the sign of a negative operand.
                        switch (rows[(nameGroup.numbers5[i1] - 1) % 81][2]) {
                            case "大吉": value = 0; break;
                            case "吉": value = 1; break;
                            case "半吉": value = 2; break;
                            case "半吉半凶": value = 3; break;
                            case "凶": value = 4; break;
                            case "大凶": value = 5; break;
                            default: value = -1;
                        }
                        // 凶, 大凶 and any unknown label add nothing. In the example the readings 吉,
                        // 大吉, 大吉, 凶, 吉 add 7+40+20+0+7 = 74, and the total becomes (int)(100*0.75
                        // + 74*0.25) = (int)93.5 = 93, which is kept.
                        switch (value) {
                            case 0: modeScore += score3; break;
                            case 1: modeScore += score2; break;
                            case 2: modeScore += score1; break;
                            case 3: modeScore += score4; break;
                        }
                    }
                    // 名字总的数理总评分
                    nameGroup.score = (int) (baseScore  * 0.75 + modeScore * 0.25);
                }
            }
            // 分数低于65分的名字直接剔除
            if (nameGroup.score < 65)
                toRemove.add(nameGroup);
        }
        // Applied once after the loop. The caller's list is changed in place, so it must support
        // removal.
        names.removeAll(toRemove);
    }
}
