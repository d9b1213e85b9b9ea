package app.bazi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaziTables {

    public static String[] elements = {"木","火","土","金","水"}, tones = {"阴平","阳平","上声","去声"};
    public static int[] elementOrder = {2,0,4,1,3};

    public static Map<String, FortuneEntry> entryIndex;
    public static Map<String, FortuneEntry> entryCache;

    // 加载字典数据
    public static Map<String, FortuneEntry> loadDictionary(SQLiteDatabase db) {
        Map<String, FortuneEntry> dictionary = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from zi_dian where description != '' and description != 'None' ", null);
            if (cursor.moveToFirst())
                do {
                    FortuneEntry info = new FortuneEntry(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9));
                    // Rows keyed by the same surname overwrite each other, so the last row read
                    // wins.
                    dictionary.put(info.surname,info);
                } while (cursor.moveToNext());
        } finally {
            if (cursor != null) cursor.close();
        }
        return dictionary;
    }

    // 依据五格剖象法为姓名组合评分，并剔除低分组合
    public static void scoreNames(List<FortuneEntry> surnames, List<NameGroup> names) {
        List<NameGroup> toRemove = new ArrayList<>();
        for (NameGroup nameGroup: names) {
            if (surnames.size() > 0) {
                // 取姓氏笔画
                int[] numbers = new int[]{0,0};
                // The name array has two slots, so more than two surname entries would throw an
                // out-of-bounds error; with one surname, the second slot stays 0.
                for (int j = 0; j < surnames.size(); j++) {
                    numbers[j] = surnames.get(j).index;
                }
                if (nameGroup.infos != null) {
                    // A one-character given name adds 1 to its strokes instead of a second
                    // character.
                    nameGroup.numbers5[2] = nameGroup.infos.size() == 2 ? nameGroup.infos.get(0).index + nameGroup.infos.get(1).index : nameGroup.infos.get(0).index + 1;
                    // A zero second stroke count marks a single-character surname.
                    if (numbers[1] == 0) {
                        // A single-character surname adds 1 to its strokes for this grid.
                        nameGroup.numbers5[0] = 1 + numbers[0];
                        nameGroup.numbers5[1] = numbers[0] + nameGroup.infos.get(0).index;
                        nameGroup.numbers5[3] = numbers[0] + (nameGroup.infos.size() == 2 ? nameGroup.infos.get(0).index + nameGroup.infos.get(1).index : nameGroup.infos.get(0).index);
                        nameGroup.numbers5[4] = nameGroup.infos.size() == 2 ? nameGroup.numbers5[3] - nameGroup.numbers5[1] + 1 : 2;
                    } else {
                        nameGroup.numbers5[0] = numbers[0] + numbers[1];
                        nameGroup.numbers5[1] = numbers[1] + nameGroup.infos.get(0).index;
                        nameGroup.numbers5[3] = numbers[0] + numbers[1] + (nameGroup.infos.size() == 2 ? nameGroup.infos.get(0).index + nameGroup.infos.get(1).index : nameGroup.infos.get(0).index);
                        nameGroup.numbers5[4] = nameGroup.infos.size() == 2 ? nameGroup.numbers5[3] - nameGroup.numbers5[1] : nameGroup.numbers5[3] - nameGroup.numbers5[1] + 1;
                    }
                    // 计算天格、人格、地格对应的五行
                    nameGroup.numbers3[0] = nameGroup.numbers5[0] % 10 - 1 == -1 ? 4 : (nameGroup.numbers5[0] % 10 - 1) / 2;
                    // The last digit maps to an element index: 1 or 2 gives 0, 3 or 4 gives 1, up
                    // to 9 giving 4, and 0 also gives 4. For example, 17 gives (7-1)/2 = 3.
                    nameGroup.numbers3[1] = nameGroup.numbers5[1] % 10 - 1 == -1 ? 4 : (nameGroup.numbers5[1] % 10 - 1) / 2;
                    nameGroup.numbers3[2] = nameGroup.numbers5[2] % 10 - 1 == -1 ? 4 : (nameGroup.numbers5[2] % 10 - 1) / 2;
                    // 计算三才属性
                    String lifeMode = elements[nameGroup.numbers3[0]] + elements[nameGroup.numbers3[1]] + elements[nameGroup.numbers3[2]];
                    // The three element orders form a base-5 number from 0 to 124. For example,
                    // orders 2, 0 and 4 give 2*25+0*5+4 = 54.
                    int i = elementOrder[nameGroup.numbers3[0]] * 25 + elementOrder[nameGroup.numbers3[1]] * 5 + elementOrder[nameGroup.numbers3[2]];
                    System.out.print(fortunes[i][0]+","+lifeMode);
                    // The base score counts only when the stored pattern text equals the computed
                    // one; otherwise it is 0.
                    int baseScore = fortunes[i][0].equals(lifeMode) ? Integer.parseInt(fortunes[i][1]) : 0;
                    int modeScore = 0;
                    // 计算五格数理评分
                    for (int i1 = 0; i1 < nameGroup.numbers5.length; i1++) {
                        int score1, score2, score3, score4, value;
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
                        // Counts above 81 wrap back into the 81 rows, so 82 reads row 0. A count
                        // of 0 or less would give a negative index.
                        switch (rows[(nameGroup.numbers5[i1] - 1) % 81][2]) {
                            case "大吉": value = 0; break;
                            case "吉": value = 1; break;
                            case "半吉": value = 2; break;
                            case "半吉半凶": value = 3; break;
                            case "凶": value = 4; break;
                            case "大凶": value = 5; break;
                            default: value = -1;
                        }
                        // 半吉半凶 gets the smallest score, while 凶, 大凶 and unknown labels add
                        // nothing.
                        switch (value) {
                            case 0: modeScore += score3; break;
                            case 1: modeScore += score2; break;
                            case 2: modeScore += score1; break;
                            case 3: modeScore += score4; break;
                        }
                    }
                    // 名字总的数理总评分
                    nameGroup.count = (int) (baseScore  * 0.75 + modeScore * 0.25);
                }
            }
            // 分数低于65分的名字直接剔除
            if (nameGroup.count < 65)
                toRemove.add(nameGroup);
        }
        // Removal waits until after the loop, because removing during iteration would throw a
        // ConcurrentModificationException.
        names.removeAll(toRemove);
    }
}
