/*
 * Supplies the second row of the flight detail list: onCreateViewHolder inflates
 * adapter_second_detail_flight into a holder with no view fields, and binding and refresh do
 * nothing, so the row shows only what the layout itself defines.
 */
package com.aa2000.android.Adapter.mobileAirportsDesign;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class SecondDetailFlightAdapter implements DelegateAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_second_detail_flight, parent, false);
        return new SecondViewHolder(view);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {


    }

    @Override
    public void refresh(Flight data) {

    }

    private class SecondViewHolder extends RecyclerView.ViewHolder{
        public SecondViewHolder(View itemView) {
            super(itemView);
        }
    }
}
