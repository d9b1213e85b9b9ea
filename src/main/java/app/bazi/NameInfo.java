/*
 * Holds one dictionary character with its pinyin, tone, stroke count, element, radical, meaning,
 * phrase and structure as public serializable fields.
 */
package app.bazi;

import java.io.Serializable;

public class NameInfo implements Serializable {

    /**
     * Leaves every string null and both ints zero.
     */
    public NameInfo() {
    }

    /**
     * The arguments follow the columns of a zi_dian row; the first, its id, is not stored.
     */
    public NameInfo(int id, String character, String pinyin, int tone, int strokes, String element, String radical, String meaning, String phrase, String structure) {
        this.character = character;
        this.pinyin = pinyin;
        this.tone = tone;
        this.strokes = strokes;
        this.element = element;
        this.radical = radical;
        this.meaning = meaning;
        this.phrase = phrase;
        this.structure = structure;
    }

    public int tone;
    public String character;
    public String meaning;
    public String radical;
    public String pinyin;
    public String element;
    public String phrase;
    public String structure;
    public int strokes;

    /**
     * Only tone and radical have getters; the other fields are read directly.
     */
    public int getTone() {
        return tone;
    }

    public String getRadical() {

        return radical;
    }
}
