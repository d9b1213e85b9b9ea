// Stand-in for com.yarolegovich.discretescrollview.transform.ScaleTransformer of discrete-scroll-view
// (not served by any registry here): built by ScaleTransformer.Builder (setMaxScale, setMinScale,
// setPivotX, setPivotY, build); an item in the centre gets the max scale, one item width or more
// away the min scale, linearly between.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {
    public float maxScale = 1f;
    /**
     * Defaults to 1, not the library's 0.8, so without setMinScale items never shrink.
     */
    public float minScale = 1f;
    public Pivot.X pivotX = Pivot.X.CENTER;
    public Pivot.Y pivotY = Pivot.Y.CENTER;

    public void transformItem(View item, float position) {
        pivotX.setOn(item);
        pivotY.setOn(item);
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        public ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float maxScale) {
            transformer.maxScale = maxScale;
            return this;
        }

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivotX) {
            transformer.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            transformer.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
