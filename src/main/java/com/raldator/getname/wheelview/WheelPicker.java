package com.raldator.getname.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * The wheel of both tools: a NumberPicker whose values are the positions 0..size-1 of the list it
 * shows.
 */
public class WheelPicker extends NumberPicker {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * data must not be empty: setMaxValue(-1) throws IllegalArgumentException.
     */
    public void setData(List data) {
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels come from String.valueOf, so a null element shows as "null".
            labels[i] = String.valueOf(data.get(i));
        }
        // The old labels go first, so that no range ever outgrows the labels shown; a value past
        // the new end moves to the last position.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }

    // NumberPicker.setValue does not call the listener, only the user's changes do.
    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) ->
                listener.onItemSelected(this, getDisplayedValues()[newVal], newVal));
    }
}
