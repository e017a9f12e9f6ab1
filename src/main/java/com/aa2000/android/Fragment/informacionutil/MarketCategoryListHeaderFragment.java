/*
 * Lists the stores of one category through MobileAirportsService.getMarketsForCategory, passing
 * the inherited categoryID. A tap opens a SectionActivity that hosts SingleDetailFragmentHeader
 * for that store. Fetching starts as soon as the view is created, and again from
 * setUserVisibleHint whenever the page turns visible with an empty marketList. marketList is only
 * ever created empty and is never filled with results, so each time the page turns visible a new
 * request is made.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.InformacionUtil.CategoryListAdapter;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.Model.Market;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MarketCategoryListHeaderFragment extends ListHeaderManagerFragment {

    protected RecyclerView.Adapter adapter;
    private List<Market> marketList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is disabled, but the spinner shows until the first response arrives.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(true);
        getListOfContent();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (marketList == null) {
            marketList = new ArrayList<Market>();
        }

        // Since marketList always stays empty, this branch runs on every visible call. The
        // reattach branch below needs a non-empty list.
        if (isVisibleToUser && marketList.size() == 0) {
            getListOfContent();
        } else {
            if(marketList != null && marketList.size() > 0)
                recyclerView.setAdapter(getAdapter());
        }
        // A page view is sent each time the page turns visible.
        if(isVisibleToUser ){
            GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_stores));
        }
    }

    protected void getListOfContent() {
        MobileAirportsService.getInstance(getActivity()).getMarketsForCategory(new OnServiceFinish<GlubitsResponse>() {
            @Override
            public void onError(String error) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFinish(final List<GlubitsResponse> responseList) {
                super.onFinish(responseList);
                swipeRefresh.setRefreshing(false);
                // A null or empty result goes to the empty-state branch.
                if (responseList != null && responseList.size() > 0) {
                    adapter = new CategoryListAdapter(getActivity(), responseList, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter position of the tapped view indexes responseList, which
                            // is the same list the adapter shows.
                            GlubitsResponse glubitsResponse = responseList.get(recyclerView.getChildAdapterPosition(v));
                            Intent intent = new Intent(getActivity(), SectionActivity.class);
                            Bundle bundle = new Bundle();
                            // The extras name the detail fragment class, the store name as title
                            // and the store id under product_id.
                            bundle.putString("fragment_key", SingleDetailFragmentHeader.class.getName());
                            bundle.putString("screen_title", glubitsResponse.getName());
                            bundle.putString("product_id", glubitsResponse.getId());
                            intent.putExtras(bundle);
                            MarketCategoryListHeaderFragment.this.startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    // When online, an empty result shows the no-stores state. When offline, it
                    // shows the no-internet state.
                    if(Utils.hasInternet(getContext())) {
                        swipeRefresh.setRefreshing(false);
                        setEmptyState(R.drawable.store_empty_state, R.string.shops_empty_state, R.string.shops_empty_desc);
                    } else {
                        setEmptyState(R.drawable.icon_nointernet, R.string.empty_state_no_internet_title, R.string.empty_state_no_internet_subtitle);
                    }
                }

            }
        }, categoryID);
    }


    @Override
    public void refreshList() {
        // Unlike the categories fragment, a refresh always clears the empty state, shows the
        // spinner and requests again.
        hideEmptyState();
        swipeRefresh.setRefreshing(true);
        getListOfContent();
    }

    private RecyclerView.Adapter getAdapter() {
        return adapter;
    }
}
