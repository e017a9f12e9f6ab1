package com.aa2000.android.Util.checklist;

/**
 * An adapter whose rows can be moved by dragging.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * The dragged row was let go.
     */
    void onItemDropped();
}
