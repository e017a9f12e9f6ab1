/*
 * Loads the organismos list through MobileAirportsService.getOrganismos and shows it with a
 * SingleDetailAdapter. It overrides only the parent's fetch step and keeps its visibility, resume
 * and refresh handling. The response is stored in the inherited responseList, so later visibility
 * changes reattach the adapter when items exist. Map and call taps are sent to the hosting
 * HomeActivity.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.view.View;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Adapter.InformacionUtil.SingleDetailAdapter;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.Service.MobileAirportsService;

import java.util.List;

public class OrganismosFragmentHeader extends SingleDetailFragmentHeader{
    /**
     * Replaces the parent's category-based request, so categoryID is not used here.
     */
    @Override
    protected void getListOfContent() {
        MobileAirportsService.getInstance(getActivity()).getOrganismos(new OnServiceFinish<GlubitsResponse>() {

            @Override
            public void onError(String error) {
                // A failed request only stops the spinner and shows no empty state.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFinish(final List<GlubitsResponse>_responseList) {
                responseList = _responseList;
                super.onFinish(responseList);
                swipeRefresh.setRefreshing(false);
                // A null or empty result leaves the previous adapter on the list and sets no empty
                // state.
                if (responseList != null && responseList.size() > 0) {

                    adapter = new SingleDetailAdapter(OrganismosFragmentHeader.this.getActivity(), responseList, new OnClickListener(){
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // The position indexes _responseList, which the adapter was built from; the
                    // cast needs a HomeActivity host.
                    adapter.setOnMapClick(new SingleDetailAdapter.OnMapLocationClick() {
                        @Override
                        public void onMapLocationClick(int position) {
                            ((HomeActivity) getActivity()).startPlaceSearch(_responseList.get(position));
                        }
                    });


                    // Passes the row's phone to HomeActivity.checkAndCallPhone.
                    adapter.setOnCallClick(new SingleDetailAdapter.OnCallClick() {
                        @Override
                        public void onCallClick(int position) {
                            ((HomeActivity) getActivity()).checkAndCallPhone(_responseList.get(position).getPhone());
                        }
                    });

                    recyclerView.setAdapter(adapter);

                }
            }
        });
    }
}
