package app.photoframe.puzzle;

/**
 * A cell as the layout hands it out: its padding and corner radius can be set, its edges read.
 */
public interface Scalable {
    void setPadding(float padding);

    void setRadius(float radius);

    /**
     * Cell returns the edges stored by its last refresh(), with padding already taken off.
     */
    float getLeft();

    float getTop();

    float getRight();

    float getBottom();
}
