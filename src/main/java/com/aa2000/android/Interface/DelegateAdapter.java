package com.aa2000.android.Interface;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.aa2000.android.Model.Flight;

/**
 * Contract for one row type of a parent RecyclerView adapter. The parent forwards create, bind and
 * refresh calls to it.
 */
public interface DelegateAdapter {

    // Called by the parent adapter. Use it to inflate and initialize your ViewHolder
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    // Called by the parent adapter. Use it to bind cast your BaseViewHolder and bind your data
    void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer item);
    // Called from parent in order to update adapter's data
    void refresh(Flight data);
}
