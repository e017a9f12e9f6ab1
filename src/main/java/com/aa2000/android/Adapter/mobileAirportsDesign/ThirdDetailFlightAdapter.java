/*
 * Supplies one row per flight connection in the detail list by inflating conection_view. The
 * connection given to the constructor is stored, but neither binding nor refresh reads it, so each
 * row shows only the layout's own content.
 */
package com.aa2000.android.Adapter.mobileAirportsDesign;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Connection;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class ThirdDetailFlightAdapter implements DelegateAdapter {

    /**
     * One instance exists per connection, created in connection order by DetailFlightAdapter's
     * constructor.
     */
    private Connection conection;


    public ThirdDetailFlightAdapter(Connection conection){
        this.conection = conection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conection_view, parent, false);

        return new ThirdViewHolder(view);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {

    }

    @Override
    public void refresh(Flight data) {

    }

    private class ThirdViewHolder extends RecyclerView.ViewHolder{
        public ThirdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
