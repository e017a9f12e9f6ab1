/*
 * Shows the details of the stores in a category, fetched with
 * MobileAirportsService.getMarketDetail and the inherited categoryID. It is also the base class
 * that the airline, organismos and promotions fragments extend by overriding getListOfContent.
 * responseList is the shared state: setUserVisibleHint creates it empty and fetches while visible,
 * each response replaces it, and later visibility changes reattach the adapter when it holds
 * items. onResume and refreshList always refetch. Map and call taps are forwarded to the host
 * activity, which is cast to BarActivity and SectionActivity respectively.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Adapter.InformacionUtil.SingleDetailAdapter;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class SingleDetailFragmentHeader extends ListHeaderManagerFragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * A new adapter is built on every non-empty response and reattached by setUserVisibleHint.
     */
    protected SingleDetailAdapter adapter;
    protected List<GlubitsResponse> responseList;
    protected int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1024;
    /**
     * Set to this fragment in onViewCreated.
     */
    protected SingleDetailFragmentHeader mapListener;
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is disabled, so reloading comes only from onResume, visibility changes
        // and refreshList calls.
        swipeRefresh.setEnabled(false);
        mapListener = this;

        // Posted to the main thread; the spinner turns on only if nothing has been assigned to
        // responseList by the time it runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(responseList == null){
                    swipeRefresh.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Creating the list empty here makes "empty" the not-yet-loaded marker used by the check
        // below.
        if (responseList == null) {
            responseList = new ArrayList<GlubitsResponse>();
        }

        if (isVisibleToUser && responseList.size() == 0) {
            getListOfContent();
        } else {
            if (responseList != null && responseList.size() > 0) {
                recyclerView.setAdapter(getAdapter());
            }
        }
        if (isVisibleToUser) {
            // Any exception from building or sending the page view is caught and ignored.
            try {
                GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_stores));
            }catch(Exception e){

            }
        }
    }

    protected void getListOfContent() {
        MobileAirportsService.getInstance(getActivity()).getMarketDetail(new OnServiceFinish<GlubitsResponse>() {
            @Override
            public void onError(String error) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFinish(final List<GlubitsResponse> _responseList) {
                // The response replaces the field before the null check. A null response therefore
                // leaves responseList null, and the next setUserVisibleHint recreates it empty.
                responseList = _responseList;
                super.onFinish(responseList);
                if (responseList != null && responseList.size() > 0) {
                    swipeRefresh.setRefreshing(false);

                    adapter = new SingleDetailAdapter(SingleDetailFragmentHeader.this.getActivity(), responseList, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    // Map taps need a BarActivity host and call taps need a SectionActivity host.
                    // Both use the position to index the list the adapter shows.
                    adapter.setOnMapClick(new SingleDetailAdapter.OnMapLocationClick() {
                        @Override
                        public void onMapLocationClick(int position) {
                            ((BarActivity) getActivity()).startPlaceSearch(_responseList.get(position));
                        }
                    });


                    adapter.setOnCallClick(new SingleDetailAdapter.OnCallClick() {
                        @Override
                        public void onCallClick(int position) {
                            ((SectionActivity) getActivity()).checkAndCallPhone(_responseList.get(position).getPhone());
                        }
                    });

                    recyclerView.setAdapter(adapter);

                } else {
                    // For an empty result the no-stores state is shown when online and the
                    // no-internet state when offline.
                    if (Utils.hasInternet(getContext()))
                        setEmptyState(R.drawable.store_empty_state, R.string.shops_empty_state, R.string.shops_empty_desc);
                    else
                        setEmptyState(R.drawable.icon_nointernet, R.string.empty_state_no_internet_title, R.string.empty_state_no_internet_subtitle);
                }
            }
        }, categoryID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, whatever is already loaded, and subclasses inherit this.
        refreshList();
    }

    @Override
    public void refreshList() {
        // Clears any empty state and shows the spinner before the subclass-specific request runs.
        hideEmptyState();
        swipeRefresh.setRefreshing(true);
        getListOfContent();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    private RecyclerView.Adapter getAdapter() {
        return adapter;
    }
}
