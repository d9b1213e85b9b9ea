package app.bazi;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens. The public no-arg constructor leaves every
 * field at its default.
 */
public class NameInfo implements Serializable {

    public NameInfo() {
    }

    /**
     * The first argument, init, is not stored, so count and index come only from their own
     * parameters.
     */
    public NameInfo(int init, String surname, String pinyin, int count, int index, String source, String characters, String radical, String tone, String fullName) {
        this.surname = surname;
        this.pinyin = pinyin;
        this.count = count;
        this.index = index;
        this.source = source;
        this.characters = characters;
        this.radical = radical;
        this.tone = tone;
        this.fullName = fullName;
    }

    public int count;
    public String surname;
    public String radical;
    public String characters;
    public String pinyin;
    public String source;
    public String tone;
    public String fullName;
    public int index;

    public int getCount() {
        return count;
    }

    public String getCharacters() {

        return characters;
    }
}
