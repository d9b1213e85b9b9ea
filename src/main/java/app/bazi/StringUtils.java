/*
 * Small helpers for building labels. concatValue puts an int before text, startBuilder seeds a
 * StringBuilder, and appendBoth appends two strings and returns the builder's full content.
 */
package app.bazi;

public class StringUtils {
    public static String concatValue(int value, String text) {
        return value + text;
    }

    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static StringBuilder startBuilder(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }
}
