/*
 * Shows one flight connection as a row with the origin and destination airports, each by short and
 * full name. The list adapter creates one instance per Connection after the connections header,
 * then asks it to inflate and bind its row.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Connection;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class FlightDetailConnectionsCardAdapter implements DelegateAdapter {

	private Context context;
	private Connection connection;
	/**
	 * Set on each bind to the holder last passed in.
	 */
	private FlightDetailConnectionsCardHolder holder;


	public FlightDetailConnectionsCardAdapter(Connection connection){
		this.connection = connection;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flight_detail_connections, parent, false);
		return new FlightDetailConnectionsCardHolder(view);
	}


	/**
	 * The holder must come from this class's onCreateViewHolder, or the cast throws
	 * ClassCastException. Origin and destination must both be non-null.
	 */
	private void loadFlightConnections(RecyclerView.ViewHolder holder){
		this.holder = (FlightDetailConnectionsCardHolder)holder;
		this.holder.connectionFromShort.setText(connection.getOrigin().getShortName());
		this.holder.connectionFromLong.setText(connection.getOrigin().getName());
		this.holder.connectionToShort.setText(connection.getDestination().getShortName());
		this.holder.connectionToLong.setText(connection.getDestination().getName());
	}

	@Override
	public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
		loadFlightConnections(holder);
	}

	/**
	 * Does nothing, so connection rows show new data only when the list adapter removes and
	 * recreates them.
	 */
	@Override
	public void refresh(Flight flight) {

	}

	/**
	 * Caches the four text views the bind writes to, looked up once per inflated view.
	 */
	private class FlightDetailConnectionsCardHolder extends RecyclerView.ViewHolder {

		private TextView connectionFromLong;
		private TextView connectionFromShort;
		private TextView connectionToLong;
		private TextView connectionToShort;

		public FlightDetailConnectionsCardHolder(View view){
			super(view);
			connectionFromLong = (TextView) view.findViewById(R.id.departureAirportLong);
			connectionFromShort = (TextView) view.findViewById(R.id.departureAirportShort);
			connectionToLong = (TextView) view.findViewById(R.id.arrivalAirportLong);
			connectionToShort = (TextView) view.findViewById(R.id.arrivalAirportShort);
		}
	}
}
