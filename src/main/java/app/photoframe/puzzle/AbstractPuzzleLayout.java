/*
 * Base for rectangular puzzle layouts. setBounds turns an area into four border lines and one root
 * cell bounded by them; the cells and crossLines lists then hold every cell and dividing line.
 * update resizes each cross line against the root cell's width and height and refreshes every
 * cell. setPadding and setRadius push their values to all cells, and linkLines connects parallel
 * cross lines to their closest neighbours. setBounds has to run before setPadding, since that
 * method reads bounds and rootCell.
 */
package app.photoframe.puzzle;

import android.graphics.RectF;

import com.raldator.photoframe.view.puzzle.PuzzleLayout;
import com.raldator.photoframe.view.puzzle.straight.CrossoverPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractPuzzleLayout implements PuzzleLayout {
    public RectF bounds;

    public Cell rootCell;

    public List<Line> borderLines = new ArrayList<>(4);

    /**
     * Every cell of the layout, starting with rootCell; getCell reorders this list in place.
     */
    public List<Cell> cells = new ArrayList<>();
    public List<Line> crossLines = new ArrayList<>();
    public Comparator<Cell> cellComparator = new Cell.CellComparator();

    public ArrayList<Step> steps = new ArrayList<>();


    @Override
    public void setStyle(int style) {

    }

    @Override
    public void setBounds(RectF area) {
        // reset re-adds the old rootCell, which is null on first use. cells is cleared below
        // before the new root goes in, so that stale entry does not survive.
        reset();
        this.bounds = area;
        // Each corner point object is shared by the two border lines that meet there, so moving
        // one line's end moves the other line's end too.
        CrossoverPointF leftTop = new CrossoverPointF(area.left, area.top);
        CrossoverPointF rightTop = new CrossoverPointF(area.right, area.top);
        CrossoverPointF leftBottom = new CrossoverPointF(area.left, area.bottom);
        CrossoverPointF rightBottom = new CrossoverPointF(area.right, area.bottom);
        StraightLine lineLeft = new StraightLine(leftTop, leftBottom, Line.Orientation.VERTICAL);
        StraightLine lineTop = new StraightLine(leftTop, rightTop, Line.Orientation.HORIZONTAL);
        StraightLine lineRight = new StraightLine(rightTop, rightBottom, Line.Orientation.VERTICAL);
        StraightLine lineBottom = new StraightLine(leftBottom, rightBottom, Line.Orientation.HORIZONTAL);
        borderLines.clear();
        borderLines.add(lineLeft);
        borderLines.add(lineTop);
        borderLines.add(lineRight);
        borderLines.add(lineBottom);
        rootCell = new Cell();
        rootCell.lineLeft = lineLeft;
        rootCell.lineTop = lineTop;
        rootCell.lineRight = lineRight;
        rootCell.lineBottom = lineBottom;
        rootCell.refresh();
        cells.clear();
        cells.add(rootCell);
    }

    @Override
    public List<Line> getBorderLines() {
        return borderLines;
    }

    @Override
    public void setPadding(float padding) {
        for (Scalable cell : cells) {
            cell.setPadding(padding);
        }
        // Only the left and right lines are written, but their four endpoints are the shared
        // corners, so the whole frame is inset. Example: bounds 0,0,100,100 with padding 10 puts
        // the corners at (10,10), (90,10), (10,90) and (90,90).
        rootCell.lineLeft.start.set(bounds.left + padding, bounds.top + padding);
        rootCell.lineLeft.end.set(bounds.left + padding, bounds.bottom - padding);
        rootCell.lineRight.start.set(bounds.right - padding, bounds.top + padding);
        rootCell.lineRight.end.set(bounds.right - padding, bounds.bottom - padding);
        rootCell.refresh();
        // Cross lines and cells are then recomputed against the inset frame.
        update();
    }

    @Override
    public void setRadius(float radius) {
        for (Scalable cell : cells) {
            cell.setRadius(radius);
        }
    }

    @Override
    public int getCellCount() {
        return cells.size();
    }

    @Override
    public void sortCells() {
        Collections.sort(cells, cellComparator);
    }

    @Override
    public List<Line> getCrossLines() {
        return crossLines;
    }

    @Override
    public Scalable getCell(int index) {
        // Sorts first, so the index follows cellComparator order, and the cells list stays in that
        // order afterwards.
        sortCells();
        return cells.get(index);
    }

    @Override
    public void update() {
        for (int i = 0; i < crossLines.size(); i++) {
            Line line = crossLines.get(i);
            // Each cross line gets the root cell's current width and height, or 0 for both when
            // there is no root.
            line.update(
                    rootCell == null ? 0 : rootCell.getRight() - rootCell.getLeft(),
                    rootCell == null ? 0 : rootCell.getBottom() - rootCell.getTop()
            );
        }
        // Cells are refreshed only after every cross line has been updated.
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).refresh();
        }
    }

    @Override
    public void reset() {
        // rootCell is kept as the only cell, so the layout returns to one undivided area with its
        // current borders.
        crossLines.clear();
        cells.clear();
        cells.add(rootCell);
        steps.clear();
    }

    // Links each cross line to its nearest neighbours that share its orientation and attached
    // lines: above and below a horizontal line, left and right of a vertical one.
    public final void linkLines() {
        // A line's previous and next lines must be non-null before this runs, since the scan
        // keeps a line only when it lies between the line and its current neighbour; the line
        // itself never does.
        for (int i = 0; i < crossLines.size(); i++) {
            Line line = crossLines.get(i);
            for (int j = 0; j < crossLines.size(); j++) {
                Line pre = crossLines.get(j);
                // Only lines of the same orientation that run between the same two attached lines
                // are candidates.
                if (pre.getOrientation() == line.getOrientation() && pre.getStartLine() == line.getStartLine() && pre.getEndLine() == line.getEndLine()) {
                    if (pre.getOrientation() == Line.Orientation.HORIZONTAL) {
                        // A candidate is taken when it lies wholly above this line and below the
                        // current previous line, so each acceptance narrows toward the nearest one
                        // whatever the scan order. For example, with this line at y=60, the border
                        // at y=0 as previous, and candidates at 40 then 20, 40 is taken and 20 is
                        // then rejected.
                        if (pre.getMaxY() < line.getMinY() && pre.getMinY() > line.getPreviousLine().getMaxY()) {
                            line.setPreviousLine(pre);
                        }
                    } else {
                        if (pre.getMaxX() < line.getMinX() && pre.getMinX() > line.getPreviousLine().getMaxX()) {
                            line.setPreviousLine(pre);
                        }
                    }
                }
            }
            for (int j = 0; j < crossLines.size(); j++) {
                Line next = crossLines.get(j);
                if (next.getOrientation() == line.getOrientation() && next.getStartLine() == line.getStartLine() && next.getEndLine() == line.getEndLine()) {
                    if (next.getOrientation() == Line.Orientation.HORIZONTAL) {
                        // Mirror test for the next line: the candidate must lie wholly beyond this
                        // line and before the current next line.
                        if (next.getMinY() > line.getMaxY() && next.getMaxY() < line.getNextLine().getMinY()) {
                            line.setNextLine(next);
                        }
                    } else {
                        if (next.getMinX() > line.getMaxX() && next.getMaxX() < line.getNextLine().getMinX()) {
                            line.setNextLine(next);
                        }
                    }
                }
            }
        }
    }
}
