/*
 * Keeps the rectangle inside four straight lines, inset by the padding. refresh() recomputes the
 * cached edges, so it must run again after the lines move or the padding changes, and the getters
 * return the last computed values.
 */
package app.photoframe.puzzle;

import java.util.Comparator;

/**
 * A cell between four lines. refresh() reads its edges from the lines, inset by its padding.
 */
public class Cell implements Scalable {
    /**
     * Each side takes the line's inner extreme: left uses the left line's max x, right uses the
     * right line's min x.
     */
    public StraightLine lineLeft;
    public StraightLine lineTop;
    public StraightLine lineRight;
    public StraightLine lineBottom;

    public float padding;
    public float radius;

    /**
     * These stay 0 until refresh() first runs. E.g. a left line at x 100 with padding 5 gives left
     * 105.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    public void refresh() {
        left = lineLeft.getMaxX() + padding;
        top = lineTop.getMaxY() + padding;
        right = lineRight.getMinX() - padding;
        bottom = lineBottom.getMinY() - padding;
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
    }

    @Override
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public float getLeft() {
        return left;
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float getRight() {
        return right;
    }

    @Override
    public float getBottom() {
        return bottom;
    }

    /**
     * Top first, then left.
     */
    public static class CellComparator implements Comparator<Cell> {
        /**
         * Tops are compared by exact float equality; only equal tops fall back to comparing left.
         */
        @Override
        public int compare(Cell a, Cell b) {
            if (a.getTop() != b.getTop()) {
                return Float.compare(a.getTop(), b.getTop());
            }
            return Float.compare(a.getLeft(), b.getLeft());
        }
    }
}
