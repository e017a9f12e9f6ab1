/*
 * RecyclerView decoration that draws one inflated header layout just above the item at adapter
 * position 0. The layout is inflated and measured once in the constructor. getItemOffsets pushes
 * that item down to leave room, and onDraw paints the header into the gap by shifting the canvas.
 */
package com.aa2000.android.Fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class SuggestedHeaderDecoration extends RecyclerView.ItemDecoration {

    private View mLayout;

    public SuggestedHeaderDecoration(Context context, RecyclerView recyclerView, @LayoutRes int layout) {
        mLayout = LayoutInflater.from(context).inflate(layout, recyclerView, false);
        // UNSPECIFIED specs let the layout take its natural size. That measured height is what
        // onDraw uses to place the header.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // The header is laid out across the parent's current width on every draw, so it follows
        // changes in width.
        mLayout.layout(parent.getLeft(), 0, parent.getRight(), mLayout.getMeasuredHeight());

        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            // Only the first item gets the header; once that item scrolls off screen no child
            // matches and nothing is drawn.
            if (position == 0) {
                // save/restore keeps the translation from affecting other drawing on the same
                // canvas.
                c.save();
                final int height = mLayout.getMeasuredHeight();
                final float top =  view.getTop() - height;
                c.translate(0, top);
                mLayout.draw(c);
                c.restore();
                break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            // Reserves a fixed 2 * 225 = 450 pixels above the first item, whatever the header's
            // measured height.
            outRect.set(0, 2 * 225, 0, 0);
        } else {
            outRect.setEmpty();
        }
    }
}
