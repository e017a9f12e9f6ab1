package com.aa2000.android.Util.checklist;

/**
 * Told whether a list has become empty or holds items, to switch its empty state.
 */
public interface OnDataListener {

    void onEmptyData();

    void onDataWithItems();
}
