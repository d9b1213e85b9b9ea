/*
 * Text view whose three constructors each call setCustomTypeface, which has an empty body. Its
 * public static typeface is the face PWHTextView draws with; PWHTextView sets it to the default
 * bold face when it is still null.
 */
package com.raldator.getname.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SYTextView extends AppCompatTextView {

    public static Typeface typeface;

    public SYTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomTypeface(context);
    }

    public SYTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setCustomTypeface(context);
    }

    public SYTextView(Context context) {
        super(context);
        setCustomTypeface(context);
    }

    private void setCustomTypeface(Context context) {
    }

}
