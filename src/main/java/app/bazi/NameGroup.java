package app.bazi;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so groups can travel in an Intent or Bundle. The infos list must also hold
 * Serializable elements, which NameInfo is.
 */
public class NameGroup implements Serializable {

    public String name;
    public int count;

    public List<NameInfo> infos = null;

    public int[] numbers3 = new int[3];
    public int[] numbers5 = new int[5];
    public NameGroup(int nameLength, String name, int tag, int count, int[] numbers) {
        super();
        this.name = name;
    }
}
