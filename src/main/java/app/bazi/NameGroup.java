/*
 * Holds a candidate name, its score, its character infos, and two number arrays of length 3 and 5.
 * The constructor stores only the name.
 */
package app.bazi;

import java.io.Serializable;
import java.util.List;

public class NameGroup implements Serializable {

    public String name;
    public int score;

    public List<NameInfo> infos = null;

    public int[] numbers3 = new int[3];
    public int[] numbers5 = new int[5];
    public NameGroup(int id, String name, int count, int sex, int[] elementFlags) {
        super();
        this.name = name;
    }
}
