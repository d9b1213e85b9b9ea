/*
 * Input filter that accepts typed or pasted text only when all of its characters lie in the CJK
 * ideograph range. Otherwise the whole insertion is dropped.
 */
package app.bazi;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChineseInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source is a deletion, and returning "" keeps it one.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        for (int i = start; i < end; i++) {
            // Each pass tests the whole source, so a single foreign character rejects all of it.
            if (isNotChinese(source)) {
                return "";
            }
        }
        return null;
    }

    private boolean isNotChinese(CharSequence source) {
        // matches any character outside the common CJK ideograph range
        String regxStr = "[^\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regxStr);
        Matcher m = p.matcher(source);
        return m.find();
    }
}
