/*
 * Runs a flight search with query params taken from the fragment arguments and shows the results
 * in the list inherited from ListManagerFragment. onViewCreated reads the params, sets an arrivals
 * or departures title and calls searchFlight, which refresh and the snackbar retry also call. When
 * a search returns nothing, it is repeated once with the airline filter cleared, and any results
 * then get the suggested-flights header; a second empty result shows the empty state instead. The
 * adapter is built on the first non-empty result and reused after that, and onStop cancels the
 * pending service search.
 */
package com.aa2000.android.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.flights.FlightsSearchResultAdapter;
import com.aa2000.android.Fragment.base.ListManagerFragment;
import com.aa2000.android.Interface.OnFlightSelectedListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

import java.util.List;

public class SearchFlightFragmentHeader extends ListManagerFragment {



    /**
     * Stays null until the first non-empty result; showResultList uses this to choose between
     * building and reloading.
     */
    private FlightsSearchResultAdapter adapter;


    /**
     * Flight list for search
     */
    protected List<Flight> flightList;

    /**
     * Params for search
     */
    protected String params;


    /**
     * Index in flightList of the last flight clicked, -1 until a click; onActivityResult writes a
     * returned flight back at this position.
     */
    private int detailPos = -1;
    /**
     * Flipped by shouldDisplaySuggestedFlights on each empty result and passed to the adapter as
     * the suggested-header flag.
     */
    private Boolean isShowingSuggestedFlights = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posted rather than called directly, so the indicator is switched on once the view has
        // been attached.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        // The arguments must carry searchParams, because the title check below calls contains on
        // it.
        Bundle bundle = getArguments();

        // Get params to search
        params = bundle.getString("searchParams");

        // Set Toolbar title based on search mode
        MobileAirportsService service = MobileAirportsService.getInstance(getActivity());
        String airport = service.getCurrentAirport().getShortName();
        String title;
        // For example, params containing "movtp=A" give "<airport> " plus the arrivals string; any
        // other params, including ones without movtp, give departures.
        if (params.contains("movtp=A"))
            title = airport + " " + getString(R.string.arrivals);
        else
            title = airport + " " + getString(R.string.departures);
        setToolbarTitle(title);


        searchFlight();
    }

    /**
     * Clears the value of the first param containing idairline and keeps the key:
     * "movtp=A&idairline=12" becomes "movtp=A&idairline=". An already empty "idairline=" splits to
     * one part and is left unchanged.
     */
    protected void deleteAirlineIdFromSearch() {
        for (String param : params.split("&")) {
            if (param.contains("idairline")) {
                if (param.split("=").length > 1)
                    params = params.replace(param, "idairline=");
                return;
            }
        }
    }

    @Override
    public void refreshList() {
        searchFlight();
    }

    private void addSuggestedFlightHeader() {
        adapter.setShouldShowSuggestedHeader(true);
    }

    protected void searchFlight() {

        // Show loading
        swipeRefresh.setRefreshing(true);

        MobileAirportsService service = MobileAirportsService.getInstance(getActivity());
        service.getSearchFlightList(params, new OnServiceFinish<Flight>() {

            @Override
            public void onError(String error) {
                if (!isAdded()) {
                    return;
                }
                Snackbar bar = Snackbar.make(getView(), error, Snackbar.LENGTH_SHORT);
                bar.setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchFlight();
                    }
                });
                bar.show();
            }

            @Override
            public void onFinish(List<Flight> result) {
                super.onFinish(result);

                flightList = result;
                // The title is only replaced while attached, since getString needs the fragment's
                // context.
                if (isAdded())
                    setToolbarTitle(getString(R.string.resultados));

                if (result.size() > 0) {
                    showResultList(result);
                } else {
                    // Trace from false: the first empty result flips the flag to true, so the
                    // airline id is cleared and the search repeats. A second empty result flips it
                    // back to false and shows the empty state.
                    if (shouldDisplaySuggestedFlights()) {
                        deleteAirlineIdFromSearch();
                        searchFlight();
                    } else {
                        loadEmptyStateView();
                    }
                }
            }
        });
    }

    /**
     * Toggles and returns the new flag value, so the answer alternates between true and false on
     * consecutive calls.
     */
    protected Boolean shouldDisplaySuggestedFlights() {
        isShowingSuggestedFlights = !isShowingSuggestedFlights;
        return isShowingSuggestedFlights;
    }

    /**
     * Insert result list to the adapter and reload
     *
     * @param flights to display
     */
    protected void showResultList(List<Flight> flights) {

        // Reusing the adapter means the sticky header decoration below is added only once.
        if (adapter != null) {
            reloadResultList(flights);
            swipeRefresh.setRefreshing(false);
            adapter.setShouldShowSuggestedHeader(isShowingSuggestedFlights);
            return;
        }

        adapter = new FlightsSearchResultAdapter(getActivity(),
                flights, new OnFlightSelectedListener() {
            @Override
            public void onClick(Flight flight) {
                goToDetail(flight);
                // Set after goToDetail; indexOf relies on Flight.equals and gives -1 when the
                // flight is not in flightList.
                detailPos = flightList.indexOf(flight);
            }
        });
        // Sticky headers are driven by the inner flights adapter, not by the outer adapter set on
        // the list.
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter.getFlightsAdapter());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decor);
        swipeRefresh.setRefreshing(false);
        adapter.setShouldShowSuggestedHeader(isShowingSuggestedFlights);
    }


    private void reloadResultList(List<Flight> flights) {
        adapter.setFlightList(flights);
    }


    /**
     * Show Empty State when result is 0
     */
    protected void loadEmptyStateView() {

        // Shows the empty container, and its search-again button returns to the previous screen
        // through onBackPressed.
        emptyContainer.setVisibility(View.VISIBLE);

        View button = emptyContainer.findViewById(R.id.btnSearchAgain);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.e("Service", "Search Flight service cancel");
        // Cancelling here keeps a search that finishes after the fragment has stopped from
        // reaching these callbacks.
        MobileAirportsService.getInstance(getActivity()).cancelSearchFlight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Activity.RESULT_OK && resultCode == 0) {
            flightList.set(detailPos, (Flight) data.getExtras().getParcelable("flight"));
            recyclerView.getAdapter().notifyItemChanged(detailPos);
        }
    }


    /**
     * Go to detail of flight selected
     *
     * @param flight to display
     */
    private void goToDetail(Flight flight) {
        // Opens SectionActivity, which is given the class name of FlightDetailFragment under
        // fragment_key and the flight as a parcelable.
        Intent detail = new Intent(getActivity(), SectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight", flight);
        bundle.putString("fragment_key", FlightDetailFragment.class.getName());
        detail.putExtras(bundle);
        startActivity(detail);
    }


}
