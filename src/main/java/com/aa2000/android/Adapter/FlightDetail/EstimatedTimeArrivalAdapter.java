/*
 * Shows a flight-detail row listing nearby main points with their distance and estimated travel
 * time. The header text and its visibility are fixed when the holder is created, from the list and
 * flight given to the adapter, while setupETA rebuilds the entries on each bind. For an arrival,
 * each point gets its own entry with a link that passes the point's coordinates to
 * OnRequiredMapListener. For a departure, only the first point is shown, in a different layout and
 * without that link.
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
import com.aa2000.android.Model.MainPointNearby;
import com.aa2000.android.R;

import java.util.List;

public class EstimatedTimeArrivalAdapter implements DelegateAdapter {

  private Context context;

  /**
   * Reference holder
   */
  private EstimatedTimeArrivalHolder holder;

  /**
   * ETA = Estimated Time Arrival
   */
  private List<MainPointNearby> etaList;

  /**
   *
   * isArrival true = it is arrival, else is departure
   */
  private boolean isArrival;
  private Flight flight;
  private OnRequiredMapListener listener;

  public EstimatedTimeArrivalAdapter(List<MainPointNearby> etaList, Flight flight, Context context,
                                     boolean isArrival, OnRequiredMapListener onRequiredMapListener) {
    this.context = context;
    this.flight = flight;
    this.etaList = etaList;
    this.isArrival = isArrival;
    this.listener = onRequiredMapListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.adapter_flight_detail_eta,
            parent,
        false);
    return new EstimatedTimeArrivalHolder(view);
  }

  @Override
  public void refresh(Flight flight) {

  }

  @Override
  public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
    this.holder = (EstimatedTimeArrivalHolder) holder;
    this.holder.setupETA();
  }

  private class EstimatedTimeArrivalHolder extends RecyclerView.ViewHolder {

    private LinearLayout linearContainer;

    private TextView titleHeader;

    private EstimatedTimeArrivalHolder(View view) {
      super(view);
      this.linearContainer = (LinearLayout) view.findViewById(R.id.eta_linear);
      this.titleHeader = (TextView) view.findViewById(R.id.titleHeader);
      // Title and visibility are set only here, so they reflect the airport and list size at
      // holder creation; for example, a list of size 0 makes the header GONE.
      titleHeader.setText(String.format("%s %s", context.getString(R.string.principales_destinos), flight.getAirport()));
      titleHeader.setVisibility(etaList.size() == 0 ? View.GONE : View.VISIBLE);
      this.linearContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Setup with etaList; a departure shows only the first entry
     *
     */
    public void setupETA() {
      // Clearing first keeps repeated binds from appending duplicate entries.
      linearContainer.removeAllViews();

      for (final MainPointNearby point : etaList) {
        if (isArrival) {
          addLayout(point);
        } else {
          addDepartureLayout(point.getNombre(), point.getDistance(), point.getEstimatedTime());
          // The break stops after the first point, so a departure shows one entry however long the
          // list is, and an empty list shows none.
          break;
        }
      }
    }

    /**
     * Add a layout for destinations
     */
    private void addLayout(final MainPointNearby point) {
      // Each entry gets weight 1, so n entries share the row width equally; for example, three
      // entries take a third each.
      View etaLayout = LayoutInflater.from(context).inflate(R.layout.eta_item, linearContainer, false);
      ((LinearLayout.LayoutParams) etaLayout.getLayoutParams()).weight = 1.0f;
      TextView destinationText = etaLayout.findViewById(R.id.destination);
      TextView estimatedTime = etaLayout.findViewById(R.id.estimated_time);
      TextView seePath = etaLayout.findViewById(R.id.seePath);
      seePath.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The point is captured per entry, so each link opens the map at that entry's own
          // coordinates.
          listener.seePathOnMap(point.getLatitud(), point.getLongitud());
        }
      });

      // Displayed as "name (distance)" with the estimated time in its own text view.
      destinationText.setText(String.format("%s (%s)", point.getNombre(), point.getDistance()));
      estimatedTime.setText(point.getEstimatedTime());
      linearContainer.addView(etaLayout);
    }

    /**
     * Add a layout for departure
     *
     * @param destination text
     * @param distance text
     * @param eta text
     */
    private void addDepartureLayout(String destination, String distance, String eta) {
      View etaLayout = LayoutInflater.from(context).inflate(R.layout.eta_layout_departure_item, linearContainer, false);
      TextView destinationText = etaLayout.findViewById(R.id.destination);
      TextView estimatedTime = etaLayout.findViewById(R.id.estimated_time);
      destinationText.setText(String.format("%s (%s)", destination, distance));
      estimatedTime.setText(eta);
      linearContainer.addView(etaLayout);
    }
  }
}
