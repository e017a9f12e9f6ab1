/*
 * Shows the user's tracked flights as pages of a ViewPager with a dot indicator, reloading them
 * from the service each time the fragment starts. The pos field follows the selected page and is
 * the index that untracking removes. The untrack button marks the flight, sends the untrack
 * request, then drops it from the list and reselects a page. When no flights come back or none
 * remain, an empty state offers buttons to open arrivals or departures. The share menu item sends
 * the current flight as plain text.
 */
package com.aa2000.android.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.MyFlightPagerAdapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MyFlightsFragment extends BaseFragment
{
    private MyFlightPagerAdapter adapter;
    private LinearLayout containerNoInternet;
    private RelativeLayout emptyStateContainer;
    private RelativeLayout myFlightContainer;
    private Button btnSearchFlight;
    private ViewPager viewPager;
    private Button btnTrack;
    private CircleIndicator indicator;
    private Button btnArrivalsEmptyState;
    private Button btnDeparturesEmptyState;
    private List<Flight> flightList;
    /**
     * Index of the selected page in flightList; onPageSelected keeps it in step, each load resets
     * it, and refreshViewPager adjusts it.
     */
    private int pos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_my_flights, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initListeners();
        setToolbarTitle(getString(R.string.menu_my_flights));
    }

    private void updateMyFlights()
    {
        // Without a connection a toast is shown, but the request is still made and its outcome
        // decides what is displayed.
        if (!Utils.hasInternet(getActivity()))
        {
            Toast.makeText(getContext(), getResources().getString(R.string.empty_state_no_internet_myflights), Toast.LENGTH_LONG).show();
        }

        MobileAirportsService.getInstance(getActivity()).getMyFlights(new OnServiceFinish<Flight>() {
            @Override
            public void onFinish(List<Flight> list) {
                super.onFinish(list);

                // A non-empty result shows the pager with a new adapter over the returned list;
                // the indicator is wired only when there are at least two pages.
                if (list.size() > 0) {
                    myFlightContainer.setVisibility(View.VISIBLE);
                    emptyStateContainer.setVisibility(View.GONE);
                    flightList = list;
                    adapter = getMyFlightPagerAdapter(flightList);
                    viewPager.setAdapter(adapter);
                    // Resets pos to the page the new adapter shows, so untracking addresses the
                    // right flight.
                    pos = viewPager.getCurrentItem();

                    if (flightList.size() == 1)
                        indicator.setVisibility(View.GONE);
                    else {
                        indicator.setViewPager(viewPager);
                        indicator.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // An empty result shows the empty state and drops the options menu, so there
                    // is nothing to share.
                    myFlightContainer.setVisibility(View.GONE);
                    emptyStateContainer.setVisibility(View.VISIBLE);
                    setHasOptionsMenu(false);
                }
            }

            @Override
            public void onError(String error)
            {
                // Errors while offline switch to the no-internet container; other errors show the
                // service message in a snackbar.
                if (!Utils.hasInternet(getActivity()))
                {
                    emptyStateContainer.setVisibility(View.GONE);
                    containerNoInternet.setVisibility(View.VISIBLE);
                }
                else
                    Snackbar.make(getView(),error, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void initViews()
    {
        emptyStateContainer = (RelativeLayout) getView().findViewById(R.id.emptyStateContainer);
        containerNoInternet = (LinearLayout) getView().findViewById(R.id.containerNoInternet);
        myFlightContainer = (RelativeLayout) getView().findViewById(R.id.flightContainer);
        btnSearchFlight = (Button) getView().findViewById(R.id.btnSearchFlight);
        viewPager = (ViewPager) getView().findViewById(R.id.myFlightsPager);
        btnTrack = (Button) getView().findViewById(R.id.btnTrackUnTrack);
        indicator = (CircleIndicator) getView().findViewById(R.id.circleIndicator);
        btnArrivalsEmptyState = (Button) getView().findViewById(R.id.btnArrivalsEmptyState);
        btnDeparturesEmptyState = (Button) getView().findViewById(R.id.btnDeparturesEmptyState);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // onCreateOptionsMenu clears and reinflates the menu; dropping it here keeps the share
        // item away while the fragment is stopped.
        setHasOptionsMenu(false);
    }

    private void initListeners()
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                MyFlightsFragment.this.pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // untrackFlight reads flightList.get(pos), so it has to run before
                // refreshViewPager removes that entry.
                if (flightList.size() > 0)
                {
                    flightList.get(pos).setTracking(false);
                    untrackFlight();
                    refreshViewPager();

                    // After the removal the view follows the new size: with none left it shows the
                    // empty state and drops the menu, with one it hides the indicator, and with
                    // more it shows the indicator.
                    if (flightList.size() == 0)
                    {
                        setToolbarTitle(getString(R.string.menu_my_flights));
                        myFlightContainer.setVisibility(View.GONE);
                        emptyStateContainer.setVisibility(View.VISIBLE);
                        setHasOptionsMenu(false);
                    }
                    else if (flightList.size() == 1)
                        indicator.setVisibility(View.GONE);
                    else
                        indicator.setVisibility(View.VISIBLE);
                }
            }
        });

        btnSearchFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btnDeparturesEmptyState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both empty-state buttons open the arrivals and departures screen, with
                // "isArrival" saying which list to show.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isArrival", false);
                goToArrivalsDepartures(bundle);
            }
        });

        btnArrivalsEmptyState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isArrival", true);
                goToArrivalsDepartures(bundle);
            }
        });
    }

    /**
     * Protected so a subclass can supply a different pager adapter.
     */
    protected MyFlightPagerAdapter getMyFlightPagerAdapter(List<Flight> flightList)
    {
        return new MyFlightPagerAdapter(getChildFragmentManager(), flightList, getActivity());
    }

    /**
     * Removes the flight at pos, then shows the same index if an entry still exists there,
     * otherwise the one before, never going below 0. E.g. with three flights and pos 2, removal
     * leaves two; 2 is not less than 2, so pos becomes 1. Removing the only flight gives -1, which
     * is clamped to 0.
     */
    private void refreshViewPager()
    {
        flightList.remove(pos);
        adapter.notifyDataSetChanged();

        if (pos < flightList.size())
        {
            viewPager.setCurrentItem(pos);
        }
        else
        {
            pos--;
            if (pos < 0)
            {
                pos = 0;
            }
            viewPager.setCurrentItem(pos);
        }
    }

    private void untrackFlight()
    {
        // The request is not awaited; a failure only shows a snackbar, and the flight is already
        // gone from the list by then.
        MobileAirportsService.getInstance(getActivity()).untrackFlight(flightList.get(pos), new OnServiceFinish<Flight>() {
            @Override
            public void onFinish(Flight flight) {
                super.onFinish(flight);
            }

            @Override
            public void onError(String error)
            {
                Snackbar.make(btnTrack, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared first so items already in it do not appear alongside the inflated
        // ones.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_flight, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The share item is recognised by its title text rather than its id. The shared text uses
        // the page the pager shows now, formatted with its flight number, original date and
        // status.
        if (item.getTitle().equals(getString(R.string.menu_share)))
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                String.format(getResources().getString(R.string.flight_share_dialog),
                                              flightList.get(viewPager.getCurrentItem()).getFlightNumber(),
                                              flightList.get(viewPager.getCurrentItem()).getOriginalDate(),
                                              flightList.get(viewPager.getCurrentItem()).getStatus(getContext())));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void goToArrivalsDepartures(Bundle bundle)
    {
        // SectionActivity receives this class name under "fragment_key" together with the extras
        // the caller put in the bundle.
        bundle.putString("fragment_key", ArrivalsDepartureFragment.class.getName());
        Intent intent = new Intent(getActivity(), SectionActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onStart()
    {
        // Loading in onStart refreshes the list each time the screen becomes visible again, e.g.
        // after coming back from another screen.
        super.onStart();
        updateMyFlights();
    }
}
