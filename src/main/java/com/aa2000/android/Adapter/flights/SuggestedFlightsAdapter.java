/*
 * Supplies one fixed header row that can be used either as a plain RecyclerView adapter or as a
 * delegate of a parent adapter. It inflates the header layout and binds no data, so every bind
 * does nothing and the count is always one.
 */
package com.aa2000.android.Adapter.flights;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class SuggestedFlightsAdapter extends RecyclerView.Adapter implements DelegateAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggested_flight_header, parent, false);
        // The plain adapter path wraps the header view in FlightsAdapter.ViewHolder, while the
        // delegate path below uses SuggestedFlightsHolder.
        return new FlightsAdapter.ViewHolder(view);
    }

    /**
     * Delegate entry point, called by the parent adapter without a view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggested_flight_header, parent, false);
        return new SuggestedFlightsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder viewHolder, Integer i) {
        // Forwards to the plain bind, which is empty because the header shows only static layout
        // content.
        onBindViewHolder(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // The header itself is the only row.
        return 1;
    }

    @Override
    public void refresh(Flight data) {

    }

    /**
     * View holder of the suggested flights header
     */
    public static class SuggestedFlightsHolder extends RecyclerView.ViewHolder {

        /**
         * Default constructor
         */
        public SuggestedFlightsHolder(View v) {
            super(v);
        }
    }
}
