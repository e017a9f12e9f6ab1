/*
 * Loads the transport entries of one category, using the inherited categoryID, and shows them with
 * a SingleDetailAdapter. The row's call and map buttons are routed to the host activity, each
 * indexing into transportList. An empty result shows the transport or no-internet empty state
 * depending on connectivity.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.view.View;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Adapter.InformacionUtil.SingleDetailAdapter;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;

import java.util.List;

public class TransportationListHeaderFragment extends MarketCategoryListHeaderFragment {

	private List<GlubitsResponse> transportList;


	@Override
	protected void getListOfContent() {

		MobileAirportsService.getInstance( getActivity() ).getTransportationForCategory( new OnServiceFinish<GlubitsResponse>() {
			@Override
			public void onError(String errorMsg) {
				swipeRefresh.setRefreshing(false);
				// Unlike an empty result, an error always shows the transport empty state with no
				// description, whatever the connectivity.
				setEmptyState( R.drawable.usefulinfo_icon_remisbig, R.string.transport_empty_state, null);
			}

			@Override
			public void onFinish(final List<GlubitsResponse> itemList) {
				// Stored before the adapter is built so the call and map callbacks index the same
				// list the adapter displays.
				transportList = itemList;

				super.onFinish( transportList );
				swipeRefresh.setRefreshing(false);

				if (itemList.size() > 0) {

					// Row taps do nothing; only the call and map callbacks act.
					adapter = new SingleDetailAdapter(getActivity(), itemList, new OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});

					((SingleDetailAdapter)adapter).setOnCallClick(new SingleDetailAdapter.OnCallClick() {
						// phonePos is an index into transportList; the host activity must be a
						// SectionActivity or the cast throws ClassCastException.
						@Override
						public void onCallClick(int phonePos) {
							((SectionActivity) getActivity()).checkAndCallPhone( transportList.get( phonePos ).getPhone() );
						}
					});

					((SingleDetailAdapter)adapter).setOnMapClick( new SingleDetailAdapter.OnMapLocationClick() {
						// geoPos indexes transportList; the whole entry is handed to the host,
						// which must be a BarActivity.
						@Override
						public void onMapLocationClick(int geoPos) {
							((BarActivity)getActivity()).startPlaceSearch( transportList.get(geoPos) );
						}
					});

					recyclerView.setAdapter(adapter);

				} else {
					// Empty and online gives the transport empty state; offline gives the
					// no-internet state.
					if ( Utils.hasInternet( getContext() ) ) {
						setEmptyState(R.drawable.usefulinfo_icon_remisbig, R.string.transport_empty_state, null);
					} else {
						setEmptyState(R.drawable.icon_nointernet, R.string.empty_state_no_internet_title,
								R.string.empty_state_no_internet_subtitle);
					}
				}
			}
		}, categoryID );
	}

}
