package com.raldator.photoframe.view.puzzle;

import android.graphics.RectF;

import app.photoframe.puzzle.Line;
import app.photoframe.puzzle.Scalable;

import java.util.List;

/**
 * A puzzle layout: cells between border lines and cross lines, inside given bounds.
 */
public interface PuzzleLayout {
    void setStyle(int style);

    void setBounds(RectF area);

    List<Line> getBorderLines();

    void setPadding(float padding);

    void setRadius(float radius);

    int getCellCount();

    void sortCells();

    List<Line> getCrossLines();

    /**
     * Handed out as Scalable, so callers set padding and radius and read edges, but do not reach
     * the lines.
     */
    Scalable getCell(int index);

    void update();

    void reset();
}
