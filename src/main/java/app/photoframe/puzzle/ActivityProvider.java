package app.photoframe.puzzle;

/**
 * Marks a type that carries an activity (see ActivityHolder).
 */
public interface ActivityProvider {
}
