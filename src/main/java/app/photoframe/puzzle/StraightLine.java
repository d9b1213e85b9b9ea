package app.photoframe.puzzle;

import com.raldator.photoframe.view.puzzle.straight.CrossoverPointF;

/**
 * A horizontal or vertical line between two points, kept by reference: lines that share a point
 * move together.
 */
public class StraightLine implements Line {
    /**
     * Kept by reference from the constructor: writing start.x or end.y moves every line sharing
     * that point.
     */
    public CrossoverPointF start;
    public CrossoverPointF end;
    public Orientation orientation;

    // The lines its ends lie on (null for a border line), and its neighbours.
    public Line startLine;
    public Line endLine;
    public Line previousLine;
    public Line nextLine;

    public StraightLine(CrossoverPointF start, CrossoverPointF end, Orientation orientation) {
        this.start = start;
        this.end = end;
        this.orientation = orientation;
    }

    @Override
    public Line getStartLine() {
        return startLine;
    }

    @Override
    public Line getEndLine() {
        return endLine;
    }

    @Override
    public Line getPreviousLine() {
        return previousLine;
    }

    @Override
    public void setPreviousLine(Line line) {
        previousLine = line;
    }

    @Override
    public Line getNextLine() {
        return nextLine;
    }

    @Override
    public void setNextLine(Line line) {
        nextLine = line;
    }

    @Override
    public float getMinX() {
        // Min and max, because start may lie on either side of end.
        return Math.min(start.x, end.x);
    }

    @Override
    public float getMaxX() {
        return Math.max(start.x, end.x);
    }

    @Override
    public float getMinY() {
        return Math.min(start.y, end.y);
    }

    @Override
    public float getMaxY() {
        return Math.max(start.y, end.y);
    }

    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * A straight line keeps its own place across (y when horizontal, x when vertical); its ends
     * follow the start and end lines, which padding may have moved. The size is not needed for
     * that. A border line has no start and end lines and stays as it is.
     */
    @Override
    public void update(float width, float height) {
        // A line with only one of the two set is also left as it is.
        if (startLine == null || endLine == null) {
            return;
        }
        if (orientation == Orientation.HORIZONTAL) {
            // A horizontal line's ends take the x of the vertical lines they lie on. Its y is not
            // touched.
            start.x = startLine.getMinX();
            end.x = endLine.getMinX();
        } else {
            // A vertical line's ends take the y of the horizontal lines they lie on.
            start.y = startLine.getMinY();
            end.y = endLine.getMinY();
        }
    }
}
