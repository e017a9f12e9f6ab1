/*
 * Pages through a list of Flight objects, one FlightDetailFragment per flight, passing the flight
 * and a disabled track button in an argument bundle. Subclasses can supply another fragment class
 * by overriding getFlightDetailFragmentName. Because getItemPosition always returns POSITION_NONE,
 * notifyDataSetChanged makes the pager rebuild every page from the current list.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.aa2000.android.Fragment.FlightDetailFragment;
import com.aa2000.android.Model.Flight;

import java.util.List;

public class MyFlightPagerAdapter extends FragmentStatePagerAdapter {

    private List<Flight> flightList;
    private Context context;

    public MyFlightPagerAdapter(FragmentManager fragmentManager, List<Flight> flightList, Context context) {
        super(fragmentManager);
        this.flightList = flightList;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight", flightList.get(position));
        bundle.putBoolean("showTrackButton", false);
        // Fragment.instantiate creates the class by name and attaches the bundle as arguments, so
        // the named class needs a public no-argument constructor.
        Fragment flightDetailFragment = Fragment.instantiate(context, getFlightDetailFragmentName(), bundle);
        return flightDetailFragment;
    }

    /**
     * Hook that lets a subclass pick a different detail fragment while keeping the same arguments.
     */
    protected String getFlightDetailFragmentName() {
        return FlightDetailFragment.class.getName();
    }

    @Override
    public int getCount() {
        return flightList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager discards and recreates all fragments on each
        // data change.
        return POSITION_NONE;
    }
}
