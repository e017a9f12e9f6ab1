/*
 * Every item except adapter position 0 gets an offset the size of the divider. It uses the
 * divider's intrinsic width under a horizontal LinearLayoutManager, and its intrinsic height under
 * anything else. onDraw then paints the divider into that space, just before the child's left or
 * top edge. Orientation is read from the layout manager on each call.
 */
package com.aa2000.android.Util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider between the rows of a list, or between the items of a horizontal list.
 */
public class ListItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public ListItemDecorator(Drawable divider) {
        this.divider = divider;
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item has nothing before it, so it gets no gap; onDraw skips it for the same
        // reason.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        if (isHorizontal(parent)) {
            // Drawables with no intrinsic size, such as a ColorDrawable, report -1, so the offset
            // becomes 0 instead of negative.
            outRect.left = Math.max(0, divider.getIntrinsicWidth());
        } else {
            outRect.top = Math.max(0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            if (horizontal) {
                // The divider ends at the child's left edge, filling the gap that getItemOffsets
                // left before it, and spans the parent's height inside its padding.
                int right = child.getLeft();
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                // The divider ends at the child's top edge and spans the parent's width inside its
                // padding.
                int bottom = child.getTop();
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            divider.draw(c);
        }
    }
}
