/*
 * Supplies a two-page tab pager, with arrivals at position 0 and departures at position 1. Both
 * pages are the same list fragment, told apart only by an integer argument. Tab titles and
 * fragments share the same positions, so the PAGE constants, the order of tabTitles and numPages
 * must stay in step.
 */
package com.aa2000.android.Adapter.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.home_new_2018.TabbarListHomeFragment;
import com.aa2000.android.R;

public class TabbarArrivalHomeAdapter extends FragmentPagerAdapter  {

    public static final int PAGE_ARRIVAL = 0;
    public static final int PAGE_DEPARTURE = 1;

    public final int numPages = 2;

    public static final String TAG = "TabbarArrivalHomeAdapter";

    /**
     * Titles are read from the application context once, when the adapter is built. Index 0 is the
     * arrivals string and index 1 the departures string, matching PAGE_ARRIVAL and PAGE_DEPARTURE.
     */
    private String tabTitles[] = new String[] { MobileAirportsApplication.getContext().getString(R.string.arrivals), MobileAirportsApplication.getContext().getString(R.string.departures) };

    /**
     * Creates an adapter with an arrivals page and a departures page.
     * @param fragmentManager
     */
    public TabbarArrivalHomeAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Each branch builds a new fragment whose arguments hold the page constant under the key
        // TAG, so the fragment can read which list to show. A position other than 0 or 1 falls
        // through and returns null.
        switch(position) {
            case PAGE_ARRIVAL:
                TabbarListHomeFragment fragment1 = new TabbarListHomeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(TAG, PAGE_ARRIVAL);
                fragment1.setArguments(bundle);
                return fragment1;
            case PAGE_DEPARTURE:
                TabbarListHomeFragment fragment2 = new TabbarListHomeFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt(TAG, PAGE_DEPARTURE);
                fragment2.setArguments(bundle2);
                return fragment2;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at 2, so the pager never asks for a position that getItem would answer with null.
        return numPages;
    }
}
