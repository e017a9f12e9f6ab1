/*
 * A RecyclerView row that hosts tabs and a ViewPager of flight-list pages, a "see all" button, and
 * a no-internet panel. The first bind with internet creates the pager adapter, the page listener
 * and the tabs. Later binds only ask the current page's fragment to reload its flights. Selecting
 * a page stores its index in the button's tag, sends an analytics view for arrivals or departures,
 * and reloads that page's list.
 */
package com.aa2000.android.holders;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aa2000.android.Adapter.home.TabbarArrivalHomeAdapter;
import com.aa2000.android.Fragment.home_new_2018.TabbarListHomeFragment;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.R;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.facebook.FacebookSdk;

public class TabbarHomeHolder extends RecyclerView.ViewHolder {
    //region properties
    private String TAG = TabbarHomeHolder.class.getName();
    //endregion

    //region layouts
    private LinearLayout data;
    private LinearLayout ctxInternet;
    private Button seeAll;
    private ViewPager pager;
    private TabLayout tabs;
    //endregion

    //region private
    private TabbarArrivalHomeAdapter dataAdapter;
    private Context context;
    //endregion

    //region constructor
    public TabbarHomeHolder(Context context, FragmentManager fragmentManager, View view) {
        super(view);
        Log.e(TAG, "TabbarHomeHolder()");
        this.context = context;
        data = (LinearLayout) view.findViewById(R.id.data);
        ctxInternet = (LinearLayout) view.findViewById(R.id.ctxInternet);

        this.tabs = (TabLayout) view.findViewById(R.id.tabs_2);
        this.pager = (ViewPager) view.findViewById(R.id.pager_2);
        this.seeAll = (Button) view.findViewById(R.id.seeAll);
    }
    //endregion

    //region set data
    public void onBind(FragmentManager fragmentManager, GenericListContainer genericListContainer) {
        Log.e(TAG, "onBind()");
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
        data.setVisibility(genericListContainer.isHasInternt() ? View.VISIBLE : View.INVISIBLE);
        ctxInternet.setVisibility(!genericListContainer.isHasInternt() ? View.VISIBLE : View.INVISIBLE);

        if (genericListContainer.isHasInternt()) {
            Log.e(TAG, "onBind(A)");
            // Setup runs once per holder. Without this check, each rebind would add another page
            // listener and replace the adapter.
            if (dataAdapter == null) {
                Log.e(TAG, "onBind(B)");
                dataAdapter = new TabbarArrivalHomeAdapter(fragmentManager);
                this.pager.setOffscreenPageLimit(2);
                this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The "see all" tag always carries the index of the page currently shown.
                        seeAll.setTag(position);
                        Log.e(TAG, position == TabbarArrivalHomeAdapter.PAGE_ARRIVAL ? "sendGoogleAnalyticArrival" : "sendGoogleAnalyticDeparture");
                        GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendView(position == TabbarArrivalHomeAdapter.PAGE_ARRIVAL ? GoogleAnalyticManager.VIEW_HOME_ARRIBOS : GoogleAnalyticManager.VIEW_HOME_PARTIDAS);
                        // Asks the pager's adapter for the fragment at this position and casts it,
                        // so every page must be a TabbarListHomeFragment.
                        TabbarListHomeFragment fragment = (TabbarListHomeFragment) pager.getAdapter().instantiateItem(pager, position);
                        fragment.getFlightsList();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // ViewPager does not call onPageSelected for the first page when an adapter is
                // set, so the tag is set to the arrivals page by hand.
                seeAll.setTag(TabbarArrivalHomeAdapter.PAGE_ARRIVAL);
                this.pager.setAdapter(dataAdapter);
                // Called after setAdapter so the tabs are built from the adapter's pages and
                // follow page changes.
                this.tabs.setupWithViewPager(this.pager);
                this.pager.setOffscreenPageLimit(2);
            }
            else {
                Log.e(TAG, "onBind(X)");
                // The current page is reloaded only when the adapter reports more than one page.
                if (dataAdapter.getCount() > 1) {
                    Log.e(TAG, "onBind(Y)");
                    // On a rebind, the visible page's fragment is fetched again and asked to
                    // refresh its flight list.
                    TabbarListHomeFragment fragment = (TabbarListHomeFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
                    fragment.getFlightsList();
                }
            }
        }
    }
    //endregion
}
