// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (not served by any registry
// here): a horizontal RecyclerView whose snap helper brings one item to the centre, with the item
// transformer (ScaleTransformer) applied to the items by their distance from the centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public ScaleTransformer itemTransformer;

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        // The first and last items get side room so that they too can stand in the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0 || position == state.getItemCount() - 1) {
                    view.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY), 0, view.getLayoutParams().width),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int side = Math.max(0, (parent.getWidth() - view.getMeasuredWidth()) / 2);
                    if (position == 0) outRect.left = side;
                    if (position == state.getItemCount() - 1) outRect.right = side;
                }
            }
        });
    }

    // 居中的条目位置，没有条目时为 NO_POSITION
    public int getCurrentItem() {
        View centred = snapHelper.findSnapView(getLayoutManager());
        return centred == null ? NO_POSITION : getChildAdapterPosition(centred);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
    }

    // Each item's position is its centre's distance from the view's centre in item widths: 0 in the centre.
    public void transformItems() {
        if (itemTransformer == null) return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) continue;
            float position = (child.getLeft() + child.getWidth() / 2f - centre) / child.getWidth();
            itemTransformer.transformItem(child, position);
        }
    }
}
