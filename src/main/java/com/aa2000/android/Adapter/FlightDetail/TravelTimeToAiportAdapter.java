/*
 * Shows one flight-detail row with the distance and the estimated car time to the airport, as a
 * delegate that a host RecyclerView adapter calls into. onCreateViewHolder inflates the container
 * row, and every onBindViewHolderDelegate rebuilds its single child item from the
 * TravelTimeToAirportDetail given to the constructor. Tapping the see-path text calls seePathOnMap
 * on the OnRequiredMapListener. refresh does nothing, so new flight data never changes this row.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Interface.OnRequiredMapListener;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.TravelTimeToAirportDetail;
import com.aa2000.android.R;

public class TravelTimeToAiportAdapter implements DelegateAdapter {

    private Context context;
    private TravelTimeToAirportHolder holder;
    private TravelTimeToAirportDetail travelDetail;
    private OnRequiredMapListener listener;

    public TravelTimeToAiportAdapter(Context context, TravelTimeToAirportDetail details, OnRequiredMapListener listener) {
        this.travelDetail = details;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mainHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flight_detail_eta_2, parent, false);
        return new TravelTimeToAirportHolder(mainHolderView);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
        this.holder = (TravelTimeToAirportHolder) holder;
        this.holder.setupWith(travelDetail);
    }

    @Override
    public void refresh(Flight flight) {
    }

    private class TravelTimeToAirportHolder extends RecyclerView.ViewHolder {

        private TextView estimatedTimeTV;
        private TextView distanceTV;
        private TextView seePathTextView;

        private LinearLayout linearContainer;
        private TextView titleHeader;

        /**
         * Done once per holder: the header is hidden and the container set horizontal, so the item
         * built in setupWith lies in a row with no title.
         */
        private TravelTimeToAirportHolder(View itemView) {
            super(itemView);
            linearContainer = (LinearLayout) itemView.findViewById(R.id.eta_linear);
            titleHeader = (TextView) itemView.findViewById(R.id.titleHeader);
            titleHeader.setVisibility(View.GONE);
            linearContainer.setOrientation(LinearLayout.HORIZONTAL);
        }

        private void setupWith(TravelTimeToAirportDetail details) {

            // Clearing first matters because a recycled holder is bound again; without it each
            // bind would add one more item to the container.
            linearContainer.removeAllViews();
            View mView = LayoutInflater.from(context).inflate(R.layout.eta_layout_departure_item, linearContainer, false);
            distanceTV = (TextView) mView.findViewById(R.id.distance);
            seePathTextView = (TextView) mView.findViewById(R.id.seePath);
            titleHeader.setVisibility(View.GONE);
            estimatedTimeTV = (TextView) mView.findViewById(R.id.estimated_time);
            // Plain concatenation with spaces: a distance value of 12 and airport name X give "12
            // ", then the hasta_aeropuerto string, then " X"; a null value shows as the word null.
            distanceTV.setText(details.getDistanceToAiport() + " " + context.getString(R.string.hasta_aeropuerto) + " " + details.getAirportName());
            estimatedTimeTV.setText(details.getEstimatedTime() + " " + context.getString(R.string.in_car));
            seePathTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time and not checked, so the one given to the
                    // constructor must be non-null.
                    listener.seePathOnMap();
                }
            });
            linearContainer.addView(mView);
        }
    }
}
