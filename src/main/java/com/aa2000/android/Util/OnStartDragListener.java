package com.aa2000.android.Util;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Told when a row starts being dragged and, once it is dropped, given the list in its new order.
 */
public interface OnStartDragListener<T> {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onStopDrag(List<T> data);
}
