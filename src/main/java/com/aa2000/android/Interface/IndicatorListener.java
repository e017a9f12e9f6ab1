/*
 * Callback asked to draw into a LinearLayout for a given position and HorizontalItem.
 */
package com.aa2000.android.Interface;

import android.widget.LinearLayout;

import com.aa2000.android.Model.HorizontalItem;

public interface IndicatorListener {
    void drawOnPosition(int position, LinearLayout parent, HorizontalItem item);
}
