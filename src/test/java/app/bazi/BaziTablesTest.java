/*
 * Checks BaziTables.scoreNames against hand-worked name scores. The dictionary is loaded from the
 * dictionary database, and single and two-character surnames are scored against one-character
 * given names. The test asserts the expected five grids, the three-element pattern and the total,
 * and that a name scoring below 65 is removed. It runs under Robolectric with external storage
 * reported as mounted.
 */
package app.bazi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaziTablesTest {

    /**
     * Runs once before any test, ahead of DictionaryDbHelper's first use.
     */
    @BeforeClass
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Map<String, NameInfo> dictionary;

    // 与 GetNameListActivity 相同：姓氏与名字的字都取自字典数据库
    private List<NameInfo> surname(String name) {
        // One dictionary entry per surname character, so 欧阳 yields two.
        List<NameInfo> list = new ArrayList<>();
        for (int i = 0; i < name.length(); i++) list.add(dictionary.get(name.substring(i, i + 1)));
        return list;
    }

    private NameGroup group(String name) {
        NameGroup group = new NameGroup(0, name, 1, 1, new int[5]);
        // The given name is looked up as a single key, so it must be one character.
        group.infos = new ArrayList<>(Arrays.asList(dictionary.get(name)));
        return group;
    }

    @Test
    public void scoreNamesGivesFiveGridsAndDropsNamesBelow65() {
        SQLiteDatabase db = DictionaryDbHelper.openDictionary(RuntimeEnvironment.getApplication());
        dictionary = BaziTables.loadDictionary(db);
        // The map is read before the database closes, and the assertions below rely on it staying
        // usable afterwards.
        db.close();

        // 单姓单名：张(11) 桐(10)：天格 12，人格 21，地格 11，总格 21，外格 2；
        // 三才 木木木（大吉 100），数理 0+40+20+20+0 = 80，总分 100*0.75 + 80*0.25 = 95
        NameGroup tong = group("桐");
        // A mutable list, because scoreNames removes names from the list it is given.
        List<NameGroup> names = new ArrayList<>(Arrays.asList(tong));
        BaziTables.scoreNames(surname("张"), names);
        assertArrayEquals(new int[]{12, 21, 11, 21, 2}, tong.numbers5);
        // numbers3 holds the three elements as indices in 木火土金水 order, so 木木木 is 0, 0, 0 and 木木土
        // below is 0, 0, 2.
        assertArrayEquals(new int[]{0, 0, 0}, tong.numbers3);
        assertEquals(95, tong.score);
        assertEquals(1, names.size());

        // 复姓单名：欧(15) 阳(17) 铭(14)：天格 32，人格 31，地格 15，总格 46，外格 16；
        // 三才 木木土（大吉 100），数理 7+40+20+0+10 = 77，总分 75 + 19.25 = 94
        NameGroup ming = group("铭");
        names = new ArrayList<>(Arrays.asList(ming));
        BaziTables.scoreNames(surname("欧阳"), names);
        assertArrayEquals(new int[]{32, 31, 15, 46, 16}, ming.numbers5);
        assertArrayEquals(new int[]{0, 0, 2}, ming.numbers3);
        // 75 + 19.25 is 94.25; the int score holds 94.
        assertEquals(94, ming.score);
        assertEquals(1, names.size());

        // 李(7)：林(8) 得 金土水（吉多于凶 65）与数理 67，65 分留下；
        // 桐(10) 得 金金木（大凶 0），只剩数理 72 的 18 分，被剔除
        NameGroup lin = group("林");
        tong = group("桐");
        names = new ArrayList<>(Arrays.asList(tong, lin));
        BaziTables.scoreNames(surname("李"), names);
        assertArrayEquals(new int[]{8, 17, 11, 17, 2}, tong.numbers5);
        assertEquals(18, tong.score);
        // 65 * 0.75 + 67 * 0.25 = 65.5, kept as 65, which is not below the cut.
        assertEquals(65, lin.score);
        // Only 林 remains, so 桐 was taken out of the list that was passed in.
        assertEquals(Arrays.asList(lin), names);
    }
}
