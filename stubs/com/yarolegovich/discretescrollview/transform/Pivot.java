// Stand-in for com.yarolegovich.discretescrollview.transform.Pivot of discrete-scroll-view (not
// served by any registry here): X is the pivot on the X axis, Y the pivot on the Y axis, each set on
// an item view.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

    /**
     * Only CENTER exists in this stub; the library's enum also has LEFT and RIGHT.
     */
    public enum X {
        CENTER;

        public void setOn(View view) {
            view.setPivotX(view.getWidth() / 2f);
        }
    }

    public enum Y {
        CENTER;

        public void setOn(View view) {
            view.setPivotY(view.getHeight() / 2f);
        }
    }
}
