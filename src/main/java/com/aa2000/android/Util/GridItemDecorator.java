/*
 * Offsets each cell of a grid with spanCount columns so that every column gives up the same total
 * width to gaps, and puts a gap of spacing under every cell and above the first row.
 */
package com.aa2000.android.Util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing in a grid: the same gap between cells and at the edges.
 */
public class GridItemDecorator extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public GridItemDecorator(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Example with spacing 12 and spanCount 3: columns get left/right 12/4, 8/8 and 4/12, so
        // inner gaps are 4+8 = 12 and the outer edges 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
