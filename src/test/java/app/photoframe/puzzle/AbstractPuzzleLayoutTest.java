/*
 * Robolectric tests of AbstractPuzzleLayout's own behaviour through an empty anonymous subclass.
 * They cover how bounds create a root cell framed by four border lines, and how padding moves
 * those lines and insets the cell. They also check that reset keeps only the root cell, that
 * getCell orders cells top row first, and that linkLines links parallel cross lines to their
 * nearest neighbours. The line and cell helpers build geometry by hand, setting each line's start
 * and end lines directly. JUnit creates the test class again for each test, so every test starts
 * from a new layout.
 */
package app.photoframe.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.raldator.photoframe.view.puzzle.straight.CrossoverPointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbstractPuzzleLayoutTest {
    /**
     * The anonymous subclass adds nothing, so every result below comes from the base class.
     */
    private final AbstractPuzzleLayout layout = new AbstractPuzzleLayout() {
    };

    @Test
    public void setBoundsGivesOneCellInsideFourBorderLines() {
        layout.setBounds(new RectF(0, 0, 400, 300));
        Cell first = layout.rootCell;
        // Setting the bounds a second time replaces the root cell, and the asserts read the new
        // cell's edges, 10..110 by 20..220.
        layout.setBounds(new RectF(10, 20, 110, 220));

        assertEquals(1, layout.getCellCount());
        assertNotSame(first, layout.getCell(0));
        assertEdges(layout.getCell(0), 10, 20, 110, 220);
        // The border lines come in the order left, top, right, bottom, and each is the very object
        // used as that side of the root cell.
        List<Line> b = layout.getBorderLines();
        assertEquals(4, b.size());
        assertSame(layout.rootCell.lineLeft, b.get(0));
        assertSame(layout.rootCell.lineTop, b.get(1));
        assertSame(layout.rootCell.lineRight, b.get(2));
        assertSame(layout.rootCell.lineBottom, b.get(3));
        // assertLine takes the start x and y, then the end x and y: the left border runs from
        // (10,20) down to (10,220).
        assertLine(b.get(0), 10, 20, 10, 220);
        assertLine(b.get(1), 10, 20, 110, 20);
        assertLine(b.get(2), 110, 20, 110, 220);
        assertLine(b.get(3), 10, 220, 110, 220);
    }

    @Test
    public void setPaddingInsetsAllSidesThroughSharedCorners() {
        layout.setBounds(new RectF(0, 0, 400, 300));
        List<Line> b = layout.getBorderLines();
        // This horizontal cross line ends on the left and right borders, so moving those borders
        // must carry its ends with them.
        StraightLine cross = line(0, 100, 400, 100, Line.Orientation.HORIZONTAL, b.get(0), b.get(2));
        layout.getCrossLines().add(cross);

        // Padding 10 on 400 by 300 moves the lines in to x 10..390 and y 10..290; the cell's own
        // inset of 10 then gives 20..380 by 20..280.
        layout.setPadding(10);

        // Only the left and right lines' ends were set: the top and bottom lines moved with them.
        assertLine(b.get(0), 10, 10, 10, 290);
        assertLine(b.get(1), 10, 10, 390, 10);
        assertLine(b.get(2), 390, 10, 390, 290);
        assertLine(b.get(3), 10, 290, 390, 290);
        // The cell is inset by its own padding inside the moved lines.
        assertEdges(layout.getCell(0), 20, 20, 380, 280);
        // update() brought the cross line's ends onto the moved left and right lines.
        assertLine(cross, 10, 100, 390, 100);
    }

    @Test
    public void resetKeepsOnlyTheRootCell() {
        layout.setBounds(new RectF(0, 0, 200, 200));
        Cell root = layout.rootCell;
        // A cell, a cross line and a step are added directly, so reset has something of each kind
        // to clear.
        layout.cells.add(new Cell());
        layout.getCrossLines().add(line(0, 100, 200, 100, Line.Orientation.HORIZONTAL, null, null));
        layout.steps.add(new Step());

        layout.reset();

        assertEquals(1, layout.getCellCount());
        // The root cell that survives is the same object that setBounds created.
        assertSame(root, layout.getCell(0));
        assertTrue(layout.getCrossLines().isEmpty());
        assertTrue(layout.steps.isEmpty());
    }

    @Test
    public void getCellHandsOutCellsTopFirstThenLeft() {
        layout.setBounds(new RectF(0, 0, 200, 200));
        List<Line> b = layout.getBorderLines();
        StraightLine h = line(0, 100, 200, 100, Line.Orientation.HORIZONTAL, b.get(0), b.get(2));
        StraightLine v = line(100, 0, 100, 200, Line.Orientation.VERTICAL, b.get(1), b.get(3));
        // These four cells form a 2 by 2 grid split at 100. Each is framed by two borders and the
        // two cross lines.
        Cell topLeft = cell(b.get(0), b.get(1), v, h);
        Cell topRight = cell(v, b.get(1), b.get(2), h);
        Cell bottomLeft = cell(b.get(0), h, v, b.get(3));
        Cell bottomRight = cell(v, h, b.get(2), b.get(3));
        layout.cells.clear();
        // The cells are stored bottom-right first, so the expected order comes from getCell, not
        // from the list.
        Collections.addAll(layout.cells, bottomRight, topRight, bottomLeft, topLeft);

        assertEquals(4, layout.getCellCount());
        assertSame(topLeft, layout.getCell(0));
        assertSame(topRight, layout.getCell(1));
        assertSame(bottomLeft, layout.getCell(2));
        assertSame(bottomRight, layout.getCell(3));
        // With no padding set, the bottom-right cell's edges are its lines: 100..200 on both axes.
        assertEdges(layout.getCell(3), 100, 100, 200, 200);
    }

    @Test
    public void linkLinesLinksNearestNeighboursBetweenTheSameLines() {
        layout.setBounds(new RectF(0, 0, 200, 200));
        List<Line> b = layout.getBorderLines();
        // Three horizontal lines at y 50, 120 and 150 span the two side borders; two vertical
        // lines at x 50 and 150 span the top and bottom.
        StraightLine a = line(0, 50, 200, 50, Line.Orientation.HORIZONTAL, b.get(0), b.get(2));
        StraightLine m = line(0, 120, 200, 120, Line.Orientation.HORIZONTAL, b.get(0), b.get(2));
        StraightLine bb = line(0, 150, 200, 150, Line.Orientation.HORIZONTAL, b.get(0), b.get(2));
        StraightLine c = line(50, 0, 50, 200, Line.Orientation.VERTICAL, b.get(1), b.get(3));
        StraightLine d = line(150, 0, 150, 200, Line.Orientation.VERTICAL, b.get(1), b.get(3));
        // Horizontal and overlapping a, but it starts on c, not on the left border.
        StraightLine e = line(50, 100, 200, 100, Line.Orientation.HORIZONTAL, c, b.get(2));
        // Every line is first linked to the outer borders, so any nearer link asserted below was
        // set by linkLines.
        for (StraightLine l : new StraightLine[]{a, m, bb, e}) {
            l.setPreviousLine(b.get(1));
            l.setNextLine(b.get(3));
        }
        for (StraightLine l : new StraightLine[]{c, d}) {
            l.setPreviousLine(b.get(0));
            l.setNextLine(b.get(2));
        }
        // The lines are added out of position order, so the expected links cannot come from list
        // order.
        Collections.addAll(layout.getCrossLines(), bb, a, c, m, d, e);

        layout.linkLines();

        // Each line gets the nearest line above and below (left and right), never itself; lines of
        // the other orientation or other end lines never match.
        assertSame(b.get(1), a.getPreviousLine());
        assertSame(m, a.getNextLine());
        assertSame(a, m.getPreviousLine());
        assertSame(bb, m.getNextLine());
        assertSame(m, bb.getPreviousLine());
        assertSame(b.get(3), bb.getNextLine());
        assertSame(b.get(0), c.getPreviousLine());
        assertSame(d, c.getNextLine());
        assertSame(c, d.getPreviousLine());
        assertSame(b.get(2), d.getNextLine());
        // e shares no start line with a, m or bb, so it keeps the borders it was given, and a's
        // next line is m even though e lies between them at y 100.
        assertSame(b.get(1), e.getPreviousLine());
        assertSame(b.get(3), e.getNextLine());
    }

    private static StraightLine line(float x1, float y1, float x2, float y2, Line.Orientation o,
                                     Line startLine, Line endLine) {
        StraightLine line = new StraightLine(new CrossoverPointF(x1, y1), new CrossoverPointF(x2, y2), o);
        // startLine and endLine are set by hand; the tests build geometry without the layout's own
        // splitting.
        line.startLine = startLine;
        line.endLine = endLine;
        return line;
    }

    private static Cell cell(Line left, Line top, Line right, Line bottom) {
        Cell cell = new Cell();
        cell.lineLeft = (StraightLine) left;
        cell.lineTop = (StraightLine) top;
        cell.lineRight = (StraightLine) right;
        cell.lineBottom = (StraightLine) bottom;
        cell.refresh();
        return cell;
    }

    private static void assertLine(Line line, float x1, float y1, float x2, float y2) {
        StraightLine s = (StraightLine) line;
        // A delta of 0 demands exact floats; every coordinate here is a whole number, and
        // whole-number sums of this size are exact in float.
        assertEquals(x1, s.start.x, 0);
        assertEquals(y1, s.start.y, 0);
        assertEquals(x2, s.end.x, 0);
        assertEquals(y2, s.end.y, 0);
    }

    private static void assertEdges(Scalable cell, float left, float top, float right, float bottom) {
        assertEquals(left, cell.getLeft(), 0);
        assertEquals(top, cell.getTop(), 0);
        assertEquals(right, cell.getRight(), 0);
        assertEquals(bottom, cell.getBottom(), 0);
    }
}
