/*
 * Draws a vertical picker over a TimeArrayAdapter. setViewAdapter must come first, since it sets
 * the text size that fixes the row height; until then drawing and touch do nothing. The selection
 * is the pair currentItem and scrollOffset, the pixel shift of the column while a finger drags.
 * onTouchEvent changes both, and onDraw reads them to place and fade every text. setCurrentItem
 * and a finger lift both zero the offset, so the column comes to rest with the current item
 * centred.
 */
package com.aa2000.android.Util.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel picker: the adapter's texts in a column, the current one in the middle between two
 * lines, the neighbours fading above and below. Dragging turns the wheel; letting go settles on
 * the nearest item.
 */
public class WheelView extends View {

    /**
     * Rows the measured height holds; onDraw also uses VISIBLE_ITEMS / 2 + 1, which is 3 by
     * integer division, as the fade distance in rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private TimeArrayAdapter adapter;
    private int currentItem;
    /**
     * Pixels the column is shifted from its rest position, positive downward; the loops in
     * onTouchEvent keep it within about half a row, except at the two ends where they stop.
     */
    private float scrollOffset;
    private float lastY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(TimeArrayAdapter adapter) {
        this.adapter = adapter;
        // The paint's text size drives itemHeight, so it is set before requestLayout re-measures
        // the view.
        textPaint.setTextSize(adapter.getTextSize());
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
            currentItem = index;
            scrollOffset = 0;
            invalidate();
        }
    }

    private float itemHeight() {
        // A row is twice the text size; with 40 px text a row is 80 px, and five rows measure 400
        // px plus padding.
        return textPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // Item i sits (i - currentItem) rows from the centre, shifted by the drag; with
            // currentItem 3, row height 80 and offset 10, item 5 is drawn at centreY + 170.
            float y = centerY + (i - currentItem) * h + scrollOffset;
            // Fraction of the three-row fade range; 170 px of 240 gives about 0.71, and items
            // three rows or more away are skipped.
            float distance = Math.abs(y - centerY) / (h * (VISIBLE_ITEMS / 2 + 1));
            if (distance >= 1) {
                continue;
            }
            // Alpha falls linearly from 255 at the centre; the 0.71 above gives 74.
            textPaint.setAlpha((int) (255 * (1 - distance)));
            // Shifting the baseline by half of ascent plus descent centres the glyphs on y, since
            // ascent is negative.
            canvas.drawText(adapter.getItemText(i), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event; a downward drag raises the
                // offset and brings earlier items toward the centre.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // Whole items scrolled past move the current item; the wheel stops at both ends.
                while (scrollOffset > h / 2 && currentItem > 0) {
                    currentItem--;
                    scrollOffset -= h;
                }
                // Dragging up past half a row moves to the next item and gives back one row of
                // offset; with h 80 and offset -130, two passes raise currentItem by two and leave
                // the offset at 30.
                while (scrollOffset < -h / 2 && currentItem < adapter.getItemsCount() - 1) {
                    currentItem++;
                    scrollOffset += h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go drops the partial drag, so the wheel rests on whichever item the
                // loops last made current.
                scrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
