package app.photoframe.puzzle;

/**
 * One step of building a layout, kept in AbstractPuzzleLayout.steps. Nothing reads it yet.
 */
public class Step {
}
