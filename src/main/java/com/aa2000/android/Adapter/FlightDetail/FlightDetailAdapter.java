/*
 * Builds the flight detail list from one DelegateAdapter per row, and hands each row's holder
 * creation, binding and refresh to that delegate. The list starts with only the flight card.
 * Callers then insert weather, extended weather, travel time or arrival estimate, and alarm rows
 * at fixed indices. Connection rows are appended at the end once an alarm or estimate row exists.
 * A row's view type is its own position, so onCreateViewHolder picks the delegate at that index.
 * getItemCount counts rows from boolean flags rather than from the list, so each add method must
 * change its flag and the list together.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Interface.OnRequiredMapListener;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.Connection;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.MainPointNearby;
import com.aa2000.android.Model.TravelTimeToAirportDetail;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailAdapter extends RecyclerView.Adapter {
	private String TAG = FlightDetailAdapter.class.getName();
	/**
	 * These flags record which optional rows exist. getItemCount derives the row count from them,
	 * not from adapters.size(), so each add method sets its flag along with its list change.
	 */
	private Boolean hasWeather = false;
	private Boolean hasAlarm = false;
	private Boolean hasExtendedWeather = false;
	private boolean hasEstimatedTimeArrival = false;
	private boolean hasTravelTimeToAirportDetail = false;
	private Flight flight;
	/**
	 * Holds one delegate per row in display order, and the delegate at index i renders row i.
	 */
	private List<DelegateAdapter> adapters;
	private Context context;
	/**
	 * Index of the alarm row, used by updateEnabledState and alarmError. It holds 4 until
	 * addAlarmView stores the caller's position.
	 */
	private int posAlarm = 4;

	/**
	 * Each constant is also the list index its row is inserted at: 1 is weather, 2 extended
	 * weather, 3 travel or arrival estimate, 4 alarm. ArrayList.add(index) needs index <= size, so
	 * rows must be added in order. For example, adding extended weather at index 2 while only the
	 * flight card exists (size 1) throws IndexOutOfBoundsException.
	 */
	private static final int FLIGHT_VIEW = 0;
	private static final int WEATHER_VIEW = FLIGHT_VIEW + 1;
	private static final int EXTENDED_WEATHER_VIEW = WEATHER_VIEW + 1;
	private static final int ESTIMATED_TIME_ARRIVAL_VIEW = EXTENDED_WEATHER_VIEW + 1;
	private static final int ALARM_VIEW = ESTIMATED_TIME_ARRIVAL_VIEW + 1;
	private static final int CONNECTION_SEPARATOR_VIEW = ALARM_VIEW  + 1;
	private static final int CONNECTIONS_VIEW = CONNECTION_SEPARATOR_VIEW + 1;

	public FlightDetailAdapter(Context context, Flight flight){
		this.context = context;
		this.flight = flight;
		setupAdapters(context, flight);
	}

	private void setupAdapters(Context context, Flight flight){
		adapters = new ArrayList<>();
		adapters.add(new FlightInfoCardAdapter(flight, context));
		// This is called from the constructor, so the flight card is always row 0.
		notifyDataSetChanged();
	}

	public void refreshFlightData(Flight flight){
		this.flight = flight;
		// Connection rows exist only once an alarm or estimate row has been added. Rebuilding them
		// here picks up the new flight's connection list before every delegate receives the new
		// flight.
		if(hasAlarm || hasEstimatedTimeArrival)
			addConnectionsView();
		for(DelegateAdapter adapter: adapters){
			adapter.refresh(flight);
		}
		notifyDataSetChanged();
	}

	public void setWeathers(List<CityWeather> cityWeatherList){
		int position = WEATHER_VIEW;
		// A refresh brings a new pair: the weather row is replaced, not added again.
		if(hasWeather){
			adapters.set(position, new WeatherFlightAdapter(cityWeatherList, flight, context));
			notifyItemChanged(position);
			return;
		}
		// The first call inserts at index 1, directly after the flight card.
		adapters.add(position, new WeatherFlightAdapter(cityWeatherList, flight, context));
		notifyItemInserted(position);
		hasWeather = true;
	}

	public void addExtendedWeather(List<ExtendedWeather> list){
		adapters.add(EXTENDED_WEATHER_VIEW, new ExtendedWeatherAdapter(list, flight, context));
		notifyItemInserted(EXTENDED_WEATHER_VIEW);
		hasExtendedWeather = true;
	}

	public void addEstimatedTimeArrival(List<MainPointNearby> list, OnRequiredMapListener listener){
		// The last-but-one argument is true when the flight is an arrival, type "A".
		adapters.add(ESTIMATED_TIME_ARRIVAL_VIEW,
			new EstimatedTimeArrivalAdapter(list, flight, context, flight.getArrivalOrDeparture().equals("A"), listener));
		hasEstimatedTimeArrival = true;
		notifyItemInserted(ESTIMATED_TIME_ARRIVAL_VIEW);
		// An estimate row makes connection rows count in getItemCount, so they are rebuilt now.
		addConnectionsView();
	}

	public void addTravelTimeDetailToAirport(TravelTimeToAirportDetail detail, OnRequiredMapListener listener){
		hasTravelTimeToAirportDetail = true;
		// Uses the same index 3 as the arrival estimate row, and getItemCount counts a single row
		// for either flag.
		if(detail != null)
			adapters.add(ESTIMATED_TIME_ARRIVAL_VIEW, new TravelTimeToAiportAdapter(context, detail, listener));
		notifyItemInserted(ESTIMATED_TIME_ARRIVAL_VIEW);
	}

	public void addAlarmView(int position, Flight flight, AlarmAdapter.AlarmListener listener, boolean switchOn, boolean vibrate, int tone){
		Log.e(TAG, "addAlarmView");
		// posAlarm follows the caller's position so the alarm lookups find this row.
		posAlarm = position;
		hasAlarm = true;
		adapters.add(position, new AlarmAdapter(context, flight, listener, switchOn, vibrate, tone));
		notifyItemInserted(position);
		addConnectionsView();
	}

	/**
	 * Appends a header only when there is at least one connection, then one card per connection. A
	 * full refresh is sent because several rows may have been added. Existing connection rows are
	 * removed first.
	 */
	public void addConnectionsView(){
		// Walks backwards so removing an element does not shift an index still to be visited. This
		// keeps repeated calls from duplicating connection rows.
		for(int i = adapters.size() - 1; i >= 0; i--){
			if(adapters.get(i) instanceof FlightDetailConnectionsHeader || adapters.get(i) instanceof FlightDetailConnectionsCardAdapter)
				adapters.remove(i);
		}
		if(flight.getConections().size() > 0){
			FlightDetailConnectionsHeader connectionsHeader = new FlightDetailConnectionsHeader();
			adapters.add(connectionsHeader);
		}
		for(Connection connection: flight.getConections()){
			adapters.add(new FlightDetailConnectionsCardAdapter(connection));
		}
		notifyDataSetChanged();
	}

	public void updateEnabledState(boolean pActive) {
        // Any failure is ignored and the call then does nothing, including posAlarm out of range
        // or a different row type at that index.
        try {
            ((AlarmAdapter)adapters.get(posAlarm)).updateEnabledState(pActive);
        }catch (Exception e){}
	}

	public void alarmError(){
		// Checks size and type first, so it does nothing when no alarm row sits at posAlarm.
		if(adapters.size() > posAlarm && adapters.get(posAlarm) instanceof AlarmAdapter){
			((AlarmAdapter)adapters.get(posAlarm)).alarmError();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType equals the row position (see getItemViewType), so the delegate at that index
		// builds the holder. Every row therefore has its own view type, and holders are not shared
		// between rows.
		return adapters.get(viewType).onCreateViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		adapters.get(position).onBindViewHolderDelegate(holder, position);
	}

	@Override
	public int getItemCount() {
		// Example: weather and alarm present with two connections gives 1 + 1 weather + 1 alarm +
		// 1 header + 2 cards = 6.
		int size = 1;// for the flight card
        if (hasWeather)
			size++;
		if (hasExtendedWeather)
			size++;
		if (hasEstimatedTimeArrival || hasTravelTimeToAirportDetail)
			size++;
		if (hasAlarm)
			size++;
		if (hasAlarm || hasEstimatedTimeArrival) {
			if (flight.getConections().size() > 0) {
				size++;
			}
			// Adds one per connection; the loop variable itself is not read.
			for (Connection connection : flight.getConections()) {
				size++;
			}
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// Cases 0 to 6 return constants equal to the position, and the default returns the
		// position itself, so the result is always the position. For example, row 9 has view type
		// 9.
		switch(position){
			case 0:
				return FLIGHT_VIEW;
			case 1:
				return WEATHER_VIEW;
			case 2:
				return EXTENDED_WEATHER_VIEW;
			case 3:
				return ESTIMATED_TIME_ARRIVAL_VIEW;
			case 4:
				return ALARM_VIEW;
			case 5:
				return CONNECTION_SEPARATOR_VIEW;
			case 6:
				return CONNECTIONS_VIEW;
			default:
				return position;
		}
	}
}
