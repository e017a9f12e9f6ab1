/*
 * Holds the strings a WheelView draws and the text size for them, converted once from sp to pixels
 * so the wheel can size its rows from it.
 */
package com.aa2000.android.Util.Wheel;

import android.content.Context;
import android.util.TypedValue;

/**
 * The texts a WheelView shows, at a given text size in sp.
 */
public class TimeArrayAdapter {

    private final String[] items;
    private final float textSizePx;

    public TimeArrayAdapter(Context context, String[] items, int textSizeSp) {
        this.items = items;
        // applyDimension scales sp by the display density and the user's font scale; for example,
        // 20 sp at density 2 and font scale 1 gives 40 px.
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics());
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return items[index];
    }

    public float getTextSize() {
        return textSizePx;
    }
}
