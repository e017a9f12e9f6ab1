package com.aa2000.android.Adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.holders.ArrivalDepartureHomeHolder;

import java.util.List;

/**
 * The few next arrivals or departures of the home tabs, one ArrivalDepartureHomeHolder row each.
 * The list is the caller's: it refills it and calls notifyDataSetChanged.
 */
public class ArrivalDepartureHomeAdapter extends RecyclerView.Adapter<ArrivalDepartureHomeHolder> {

    /** Flight type of a placeholder item, whose row stays empty. */
    public static final int EMTPY = Flight.EMPTY_LIST;

    private Context context;
    private List<Flight> flights;

    public ArrivalDepartureHomeAdapter(Context context, List<Flight> flights) {
        this.context = context;
        this.flights = flights;
    }

    @NonNull
    @Override
    public ArrivalDepartureHomeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_child_home_arrival_departure, parent, false);
        return new ArrivalDepartureHomeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArrivalDepartureHomeHolder holder, int position) {
        holder.onBind(context, flights.get(position));
    }

    @Override
    public int getItemCount() {
        return flights != null ? flights.size() : 0;
    }
}
