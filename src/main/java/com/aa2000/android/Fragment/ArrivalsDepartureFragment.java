/*
 * Hosts two tabs of flight lists for the current airport, arrivals at position 0 and departures at
 * position 1. Each tab is a FlightFragmentHeader told which kind it is through an "isArrival"
 * argument. The header shows the airport image, short name and full name from
 * MobileAirportsService. This fragment's own "isArrival" argument picks the starting tab. setTabs
 * builds the pager adapter, and subclasses can change the tab fragment class through
 * getFlightFragmentHeaderName.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.aa2000.android.Adapter.ViewPagerAdapter;
import com.aa2000.android.Fragment.base.HeaderViewTabManagerFragment;
import com.aa2000.android.Model.TabItem;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.session.AuthUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArrivalsDepartureFragment extends HeaderViewTabManagerFragment {

    /**
     * Tab positions; they must match the order in which setTabs adds the tabs.
     */
    public static final int ARRIVAL = 0;
    public static final int DEPARTURE = 1;

    private String TAG = ArrivalsDepartureFragment.class.getName();

    private ImageView headerImage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle(getString(R.string.flights));

        headerImage = (ImageView) view.findViewById(R.id.flights_header_image);
        String shortAirportName = MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName();
        String uri = "assets://bg_" + shortAirportName.toLowerCase() + ".jpg";
        String airportImage = AuthUtil.getImageAirport();

        Log.e(TAG, "serverImage: " + airportImage);
        Log.e(TAG, "imageUri: " + uri);

        // Fall back to the bundled asset when the server has no image
        ImageLoader.getInstance().displayImage(airportImage != null ? airportImage : uri, headerImage);

        headerTitle.setText(MobileAirportsService.getInstance(getActivity()).getCurrentAirport().getShortName());
        headerSubtitle.setText(MobileAirportsService.getInstance(getActivity()).getCurrentAirport().getName());

        // Arrivals is the first tab, so only departures needs a move. A missing argument reads as
        // false and opens departures.
        if (!getArguments().getBoolean("isArrival")) {
            viewPager.setCurrentItem(DEPARTURE);
        }

        // Content descriptions are set only when both tabs exist, since getTabAt returns null for
        // an index with no tab.
        if (tabLayout != null && tabLayout.getTabCount() > 1) {
            tabLayout.getTabAt(ARRIVAL).setContentDescription(R.string.talkback_list_flights_arrivals);
            tabLayout.getTabAt(DEPARTURE).setContentDescription(R.string.talkback_list_flights_departures);
        }
    }

    @Override
    protected FragmentStatePagerAdapter setTabs() {

        List<TabItem> tabItemList = new ArrayList<>();

        // Arrivals
        Bundle args = new Bundle();
        args.putBoolean("isArrival", true);
        tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), getFlightFragmentHeaderName(), args),
                getString(R.string.arrivals)));

        // Departures
        args = new Bundle();
        // A fresh Bundle is used here because Fragment.instantiate keeps the Bundle it gets as the
        // fragment's arguments. Setting false on the first Bundle would also turn the arrivals tab
        // into departures.
        args.putBoolean("isArrival", false);
        tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), getFlightFragmentHeaderName(), args),
                getString(R.string.departures)));

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), tabItemList);
        return viewPagerAdapter;
    }

    /**
     * Hook for subclasses to supply another fragment class for both tabs. That class must be
     * public with a public no-argument constructor so Fragment.instantiate can create it.
     */
    protected String getFlightFragmentHeaderName(){
        return FlightFragmentHeader.class.getName();
    }
}
