/*
 * Static header row placed before the connection cards. It only inflates its layout, binds nothing
 * and ignores refresh, so it looks the same for any flight.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class FlightDetailConnectionsHeader implements DelegateAdapter {
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_second_detail_flight, parent, false);
		return new FlightDetailConnectionsHeaderHolder(view);
	}

	@Override
	public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {

	}

	@Override
	public void refresh(Flight flight) {

	}

	/**
	 * A plain holder with no cached views, since nothing is bound.
	 */
	private class FlightDetailConnectionsHeaderHolder extends RecyclerView.ViewHolder{
		public FlightDetailConnectionsHeaderHolder(View view){
			super(view);
		}
	}
}
