/*
 * Shows store categories from MobileAirportsService.getCategoriesInformation and, on a tap, opens
 * a SectionActivity that lists the stores of that category. categoryItemList is the shared state.
 * setUserVisibleHint creates it empty, refreshList and onResume fetch only while it is empty, and
 * getCategories replaces it once a non-empty result arrives. So after a successful load, a pull to
 * refresh only stops the spinner. An empty result shows a no-stores or a no-internet empty state
 * depending on connectivity, and a failed request always shows the no-stores one.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.InformacionUtil.CategoryAdapter;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Category;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MarketCategoriesFragmentHeader extends ListHeaderManagerFragment {

    private String TAG = "MarketCategories";
    protected RecyclerView.Adapter adapter;
    protected List<Category> categoryItemList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is enabled here, unlike the detail fragments, and each pull ends in
        // refreshList.
        swipeRefresh.setEnabled(true);
        // Posted to run after the current main-thread work; it turns the spinner on only if no
        // categories are held yet.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (categoryItemList == null) {
                    swipeRefresh.setRefreshing(true);
                }
            }
        });
        // refreshList fetches only if setUserVisibleHint has already created the list empty. While
        // the list is still null, this call just stops the spinner.
        refreshList();
        GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_stores));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on resume only while no categories are held.
        if(categoryItemList.isEmpty())
            refreshList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (categoryItemList == null) {
            categoryItemList = new ArrayList<Category>();
        }

        // Fetches when the page turns visible, has a view and holds no data. Otherwise an already
        // built adapter is reattached.
        if (isVisibleToUser && getView() != null && categoryItemList.size() == 0) {
            getCategories();
        } else {
            if (categoryItemList != null && categoryItemList.size() > 0) {
                recyclerView.setAdapter(getAdapter());
            }
        }
    }

    protected void getCategories() {
        MobileAirportsService.getInstance(getActivity()).getCategoriesInformation(new OnServiceFinish<Category>() {
            @Override
            public void onError(String error) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                // A failed request always shows the no-stores state, without a connectivity check.
                setEmptyState(R.drawable.store_empty_state,R.string.shops_empty_state,R.string.shops_empty_desc);
            }

            @Override
            public void onFinish(final List<Category> categoryItemList) {
                super.onFinish(categoryItemList);
                if (categoryItemList.size() > 0) {

                    swipeRefresh.setRefreshing(false);
                    // The callback parameter shadows the field, so the outer-class qualifier is
                    // needed to store the list.
                    MarketCategoriesFragmentHeader.this.categoryItemList = categoryItemList;
                    // Serialises the whole list to JSON with Gson and logs it at error level.
                    Log.e(TAG, "getCategoriesInformation: " + new Gson().toJson(categoryItemList));
                    adapter = new CategoryAdapter(MarketCategoriesFragmentHeader.this.getActivity(), categoryItemList, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped view's adapter position indexes the stored list, which is
                            // the same list the adapter received.
                            Category category = MarketCategoriesFragmentHeader.this.categoryItemList.get(recyclerView.getChildAdapterPosition(v));
                            Intent intent = new Intent(getActivity(), SectionActivity.class);
                            Bundle bundle = new Bundle();
                            // The extras give the fragment class to open, the category name as
                            // title and the category id under product_id.
                            bundle.putString("fragment_key", MarketCategoryListHeaderFragment.class.getName());
                            bundle.putString("screen_title", category.getName());
                            bundle.putString("product_id", category.getId());
                            intent.putExtras(bundle);
                            MarketCategoriesFragmentHeader.this.startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    swipeRefresh.setRefreshing(false);
                    // An empty result is told apart by connectivity: the no-stores state when
                    // online, the no-internet state when offline.
                    if (Utils.hasInternet(getActivity())) {
                        setEmptyState(R.drawable.store_empty_state,R.string.shops_empty_state,R.string.shops_empty_desc);
                    } else {
                        setEmptyState(R.drawable.icon_nointernet, R.string.empty_state_no_internet_title, R.string.empty_state_no_internet_subtitle);
                    }
                }

            }
        });
    }

    @Override
    public void refreshList() {
        // A request is made only for a created but empty list. Both a null list and a loaded list
        // just stop the spinner.
        if(categoryItemList != null && categoryItemList.isEmpty()) {
            hideEmptyState();
            swipeRefresh.setRefreshing(true);
            getCategories();
        }else {
            swipeRefresh.setRefreshing(false);
        }
    }

    private RecyclerView.Adapter getAdapter() {
        return adapter;
    }

}
