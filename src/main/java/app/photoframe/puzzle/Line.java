package app.photoframe.puzzle;

/**
 * A line of a puzzle layout. It runs from its start line to its end line; its previous and next
 * lines are its neighbours of the same orientation.
 */
public interface Line {
    enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * StraightLine returns null here and from getEndLine for a border line.
     */
    Line getStartLine();

    Line getEndLine();

    Line getPreviousLine();

    void setPreviousLine(Line line);

    Line getNextLine();

    void setNextLine(Line line);

    float getMinX();

    float getMaxX();

    float getMinY();

    float getMaxY();

    Orientation getOrientation();

    /**
     * Puts the line back in place after the lines around it moved, for a layout of the given size.
     */
    void update(float width, float height);
}
