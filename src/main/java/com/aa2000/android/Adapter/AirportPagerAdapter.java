/*
 * Pager adapter that builds an AirportFragment page for each airport, passing the airport and a
 * welcome flag as fragment arguments.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.aa2000.android.Fragment.AirportFragment;
import com.aa2000.android.Model.Airport;

import java.util.List;

public class AirportPagerAdapter extends FragmentStatePagerAdapter {
    private List<Airport> airports;
    private Context context;

    public AirportPagerAdapter(FragmentManager fm, List<Airport> airports, Context context){
        super(fm);
        this.airports = airports;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("airport", airports.get(position));
        // The welcome flag is true only when the pager holds exactly one airport.
        args.putBoolean("showWelcome", airports.size() == 1);
        return Fragment.instantiate(context, AirportFragment.class.getName(), args);
    }

    @Override
    public int getCount() {
        return airports.size();
    }
}
