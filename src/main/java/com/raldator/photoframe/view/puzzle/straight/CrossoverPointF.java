package com.raldator.photoframe.view.puzzle.straight;

import android.graphics.PointF;

/**
 * A point where lines meet. Lines keep it by reference, so moving it moves every line that shares it.
 */
public class CrossoverPointF extends PointF {
    /**
     * x and y are PointF's public fields. StraightLine.update writes them in place.
     */
    public CrossoverPointF(float x, float y) {
        super(x, y);
    }
}
