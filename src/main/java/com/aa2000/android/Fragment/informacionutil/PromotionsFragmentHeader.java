/*
 * Loads promotions through MobileAirportsService.getPromotions and lists them with a
 * SingleDetailAdapter. It overrides only the fetch step of SingleDetailFragmentHeader. Only the
 * call action is wired for rows, and it is forwarded to the hosting HomeActivity. Both a failed
 * request and an empty result end in the promotions empty state. Unlike the airline and organismos
 * lists, this state is not chosen by connectivity.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.view.View;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Adapter.InformacionUtil.SingleDetailAdapter;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

import java.util.List;

public class PromotionsFragmentHeader extends SingleDetailFragmentHeader {

    @Override
    protected void getListOfContent() {
        MobileAirportsService.getInstance(getActivity()).getPromotions(new OnServiceFinish<GlubitsResponse>() {

            @Override
            public void onError(String error) {
                // swipeRefresh is checked for null before the spinner is stopped.
                if(swipeRefresh != null)
                    swipeRefresh.setRefreshing(false);

                setEmptyState(R.drawable.usefulinfo_icon_specialofferbig,R.string.promotions_empty_state,R.string.promotions_empty_desc);
            }

            @Override
            public void onFinish(final List<GlubitsResponse> _responseList) {
                // Storing the response in the inherited field lets the parent's setUserVisibleHint
                // reattach the adapter later.
                responseList = _responseList;
                super.onFinish(responseList);
                if (responseList != null && responseList.size() > 0) {

                    swipeRefresh.setRefreshing(false);
                    adapter = new SingleDetailAdapter(PromotionsFragmentHeader.this.getActivity(), responseList, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    // No map listener is set in this subclass; only the call tap is forwarded,
                    // using the row's phone.
                    adapter.setOnCallClick(new SingleDetailAdapter.OnCallClick() {
                        @Override
                        public void onCallClick(int position) {
                            ((HomeActivity) getActivity()).checkAndCallPhone(_responseList.get(position).getPhone());
                        }
                    });

                    recyclerView.setAdapter(adapter);
                } else {
                    if(swipeRefresh != null)
                        swipeRefresh.setRefreshing(false);
                    // An empty or null result shows the same promotions empty state as a failure.
                    setEmptyState(R.drawable.usefulinfo_icon_specialofferbig,R.string.promotions_empty_state,R.string.promotions_empty_desc);
                }
            }
        });
    }
}
