/*
 * Shows a flight's detail as a list of rows, each row owned by one delegate. The delegates are a
 * header built from the flight, a second fixed row, and then one delegate per connection of the
 * flight. The row count is the delegate count. Binding goes to the delegate at the row's position,
 * while holder creation goes to the delegate picked by the view type.
 */
package com.aa2000.android.Adapter.mobileAirportsDesign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Connection;
import com.aa2000.android.Model.Flight;

import java.util.ArrayList;
import java.util.List;

public class DetailFlightAdapter extends RecyclerView.Adapter {
    private static final int FIRST_VIEW = 0;
    private static final int SECOND_VIEW = 1;
    private static final int THIRD_VIEW = 2;
    private static final int WEATHER_VIEW = 4;

    private Flight data;
    private List<DelegateAdapter> adapters;

    public DetailFlightAdapter(Flight data, Context context){
        this.data = data;

        adapters = new ArrayList<>();
        adapters.add(new FirstDetailFlightAdapter(data, context));
        adapters.add(new SecondDetailFlightAdapter());


        // With two connections the list has four rows, at positions 0 to 3.
        for (Connection c : data.getConections()){
            adapters.add(new ThirdDetailFlightAdapter(c));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapters.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapters.get(position).onBindViewHolderDelegate(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the position except at 3, which yields 2. So the holder for row 3
        // is inflated by the delegate at index 2, while binding for that row still uses index 3.
        switch (position){
            case 0:
                return FIRST_VIEW;
            case 1:
                return SECOND_VIEW;
            case 2:
            case 3:
                return THIRD_VIEW;
            default:
                return position;
        }
    }
}
