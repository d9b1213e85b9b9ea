package com.raldator.menstruation_calculator.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The root of the period calculator's screen, the layout type that ShrinkOnTouchListener takes.
 */
public class BaseMenstruationCalculatorConstraintLayout extends ConstraintLayout {
    /**
     * The two-argument constructor is the one layout inflation uses for a view declared in XML.
     */
    public BaseMenstruationCalculatorConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
