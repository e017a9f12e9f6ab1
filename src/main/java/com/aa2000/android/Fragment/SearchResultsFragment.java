/*
 * Searches the current airport for the query text passed to newInstance and shows nearby places
 * and matching flights in one list. The steps run in a fixed order: the places request stores
 * googleResults, then the full flight list is fetched, then FilterFlightsTask keeps the flights
 * matching the query off the main thread and merges them with the stored places into a
 * SearchResult for PlacesResultsAdapter. The fragment is the adapter's listener: it opens map
 * searches and flight details, and it toggles tracking. Tracking requests update the flight's
 * local flag, notification registration and a confirmation dialog, which may switch to disclaimer
 * mode.
 */
package com.aa2000.android.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.PlacesResultsAdapter;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.GooglePlaceDTO;
import com.aa2000.android.Model.Strategy.SearchResult;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Service.notifications.NotificationManager;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.TrackUntrackFlightDialog;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.VerticalSpaceItemDecoration;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultsFragment extends BaseFragment implements PlacesResultsAdapter.GooglePlaceListener {

    /**
     * Key under which newInstance stores the query and getFromBundle reads it back.
     */
    private static final String QUERY_KEY = "queryText";
    private String queryText;
    private RecyclerView placesRecycler;
    private ProgressBar progressBar;
    private TextView updateText;
    private LinearLayout updateContainer;
    private LinearLayout empty_results;
    private RelativeLayout header_container;
    private String TAG = SearchResultsFragment.class.getName();
    /**
     * Set by the getPlaces callbacks before getFlights runs and read in onPostExecute; on a places
     * error it holds a new, empty GooglePlaceDTO.
     */
    private GooglePlaceDTO googleResults;
    /**
     * Static, so a single adapter reference is shared by every instance; it is replaced each time
     * a filter task finishes, and revertTracking refreshes it.
     */
    private static PlacesResultsAdapter resultsAdapter;
    private Airport currentAirport;

    public static SearchResultsFragment newInstance(String queryText) {

        Bundle args = new Bundle();
        args.putString(QUERY_KEY, queryText);
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_results, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // currentAirport and queryText must be set before getPlaces, since buildParams reads both,
        // and the views must exist before any callback touches them.
        currentAirport = getCurrentAirport();
        getFromBundle();
        initViews(view);
        // The steps run as a chain: places, then flights, then the filter task that merges both.
        // If the places request fails, the flights are shown without places.
        getPlaces();
    }

    private void getFromBundle() {
        // Expects the fragment to have been created through newInstance, so that the arguments
        // hold the query.
        queryText = getArguments().getString(QUERY_KEY);

        GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext())
                .sendEvent("Home", "Search", queryText);
        Log.e("ACENTOS X", queryText);

    }

    private void initViews(View view) {
        placesRecycler = view.findViewById(R.id.results_recycler);
        progressBar = view.findViewById(R.id.progress_bar);
        updateText = view.findViewById(R.id.updateText);
        updateContainer = view.findViewById(R.id.update_container);
        empty_results = view.findViewById(R.id.empty_results);
        header_container = view.findViewById(R.id.header_container);
        initRecyclers();
    }

    /**
     * Called only from the getPlaces callbacks, after googleResults has been set. Both outcomes
     * start FilterFlightsTask; on an error it receives an empty list.
     */
    public void getFlights() {

        MobileAirportsService.getInstance(getActivity())
                .getAllFlightsList(buildSearchParams(), new OnServiceFinish<Flight>() {
                    @Override
                    public void onError(String error) {
                        // The places found are still shown, with the error.
                        Toast.makeText(MobileAirportsApplication.getContext(), error, Toast.LENGTH_LONG).show();
                        new FilterFlightsTask(getActivity(),
                                queryText, placesRecycler, progressBar)
                                .execute(new ArrayList<Flight>());
                    }

                    @Override
                    public void onFinish(List<Flight> result) {
                        new FilterFlightsTask(getActivity(),
                                queryText, placesRecycler, progressBar)
                                .execute(result);
                    }
                });
    }

    /**
     * The query asks for the current airport's flights; for a short name ABC it is
     * "idarpt=ABC&desde=0&c=999".
     */
    protected String buildSearchParams() {
        return "idarpt=" +
                MobileAirportsService.getInstance(getActivity())
                        .getCurrentAirport()
                        .getShortName() + "&desde=0&c=999";
    }


    private void initRecyclers() {
        placesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        placesRecycler.addItemDecoration(new VerticalSpaceItemDecoration(30));
    }

    @Override
    public void onSeeMapClicked(double lat, double lon, String label) {
        Log.e("Jordan MAP", "lat: " + lat + ", lng: " + lon + ", label: " + label);
        String mapUrl = "https://www.google.com/maps/search/?api=1&query=" + lat + "," + lon;
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(mapUrl));
        startActivity(webIntent);
    }

    @Override
    public void onTrackingStateChanged(Flight flightSelected, boolean isSelected) {
        // The local tracking flag is set before the service call, so the dialog shows the new
        // state; a failed request reverts it (revertTracking).
        if (isSelected) {
            flightSelected.setTracking(true);
            trackFlight(flightSelected);
            showDialog(flightSelected);
        } else {
            flightSelected.setTracking(false);
            untrackFlight(flightSelected);
            showDialog(flightSelected);
        }
    }

    @Override
    public void onFlightClicked(Flight flight) {
        Intent detail = new Intent(getActivity(), SectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight", flight);
        bundle.putString("fragment_key", FlightDetailFragment.class.getName());
        detail.putExtras(bundle);
        startActivity(detail);
    }

    /**
     * An inner, non-static class, so onPostExecute can read the fragment's views, googleResults
     * and resultsAdapter directly.
     */
    private class FilterFlightsTask extends AsyncTask<List<Flight>, Void, List<Flight>> {

        private Context context;
        private String query;
        private RecyclerView placesRecycler;
        private ProgressBar progressBar;

        public FilterFlightsTask(Context context, String query,
                                 RecyclerView placesRecycler, ProgressBar progressBar) {
            this.context = context;
            this.query = query;
            this.placesRecycler = placesRecycler;
            this.progressBar = progressBar;
        }

        @Override
        protected List<Flight> doInBackground(List<Flight>... lists) {
            // Only the first list is used; getFlights always calls execute with exactly one list.
            List<Flight> allFlights = lists[0];
            List<Flight> filteredFlights = new ArrayList<>();
            List<String> words = Utils.getWordsFromString(query);
            for (Flight flight : allFlights) {
                // A flight is kept if it contains the whole query or contains each word from
                // Utils.getWordsFromString on its own, so the words may appear apart and in any
                // order.
                boolean contains = flight.contains(query) || flightContainsAllWords(flight, words);
                if (contains) filteredFlights.add(flight);
            }
            // Orders the matches by Flight's natural ordering.
            Collections.sort(filteredFlights);
            return filteredFlights;
        }

        @Override
        protected void onPostExecute(List<Flight> resultFlights) {
            // Runs on the main thread, so the views can be changed here; the update time shown
            // comes from the service.
            progressBar.setVisibility(View.GONE);
            updateContainer.setVisibility(View.VISIBLE);
            updateText.setText(MobileAirportsService.getInstance(context)
                    .getActualTimeStamp());

            SearchResult mixResult = new SearchResult(resultFlights, googleResults);
            // The empty state appears only when both places and flights are empty. The header is
            // made INVISIBLE rather than GONE, so it keeps its space.
            if (mixResult.getPlaces().isEmpty() && mixResult.getFlights().isEmpty()) {
                empty_results.setVisibility(View.VISIBLE);
                header_container.setVisibility(View.INVISIBLE);
                Log.e(TAG, "emptyResultsText.setVisibility(View.VISIBLE);");
            } else {
                empty_results.setVisibility(View.GONE);
                header_container.setVisibility(View.VISIBLE);
                Log.e(TAG, "emptyResultsText.setVisibility(View.VISIBLE);");
            }

            Log.e(TAG, new Gson().toJson(mixResult));
            Log.e(TAG, "FilterFlightsTask() -> getPlaces()" + new Gson().toJson(mixResult.getPlaces()));
            Log
                    .e(TAG, "FilterFlightsTask() -> getFlights()" + new Gson().toJson(mixResult.getFlights()));

            // A new adapter is built on each run, with this fragment as the listener for map,
            // tracking and flight-click events.
            resultsAdapter = new PlacesResultsAdapter(context,
                    mixResult, SearchResultsFragment.this);
            placesRecycler.setAdapter(resultsAdapter);


        }

        /**
         * Returns true for an empty word list, so in that case every flight passes this check.
         */
        public boolean flightContainsAllWords(Flight flight, List<String> words) {
            for (String word : words)
                if (!flight.contains(word))
                    return false;
            return true;
        }
    }

    /**
     * Nearby-search query around the current airport. For location -34.8, -58.5 and the words
     * "gate" and "cafe", it gives "location=-34.8,-58.5&radius=500&keyword=gate+cafe&key="
     * followed by the key resource.
     */
    private String buildParams() {
        StringBuilder builder = new StringBuilder();

        builder.append("location=");
        builder.append(currentAirport.getLatitude());
        builder.append(",");
        builder.append(currentAirport.getLongitude());
        builder.append("&radius=");
        builder.append("500");
        builder.append("&keyword=");
        builder.append(getQueryParam(queryText));
        builder.append("&key=");

        // Logged before the API key is appended so the key stays out of the log
        Log.e(TAG, "buildParams(): " + builder.toString());

        builder.append(getResources().getString(R.string.google_maps_api_key_new));

        return builder.toString();
    }

    private Airport getCurrentAirport() {
        return MobileAirportsService.getInstance(getContext()).getCurrentAirport();
    }

    /**
     * Joins the query's words with '+' and drops the final '+': ["gate", "cafe"] builds
     * "gate+cafe+", which becomes "gate+cafe". No words gives "".
     */
    private String getQueryParam(String queryText) {
        List<String> words = Utils.getWordsFromString(queryText);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            builder.append(words.get(i) + "+");
        }

        String resultQuery = builder.toString();

        if (resultQuery.length() > 0 && resultQuery.charAt(resultQuery.length() - 1) == '+')
            resultQuery = resultQuery.substring(0, resultQuery.length() - 1);

        return resultQuery;

    }

    /**
     * Both callbacks go on to getFlights, so the flight list loads whether or not the places
     * request succeeds.
     */
    private void getPlaces() {
        MobileAirportsService.getInstance(getContext())
                .getNearbySearch(buildParams(), new OnServiceFinish<GooglePlaceDTO>() {
                    @Override
                    public void onFinish(GooglePlaceDTO result) {
                        Log.e(TAG, "getPlaces(): " + new Gson().toJson(result));
                        googleResults = result;
                        getFlights();
                    }

                    @Override
                    public void onError(String error) {
                        googleResults = new GooglePlaceDTO();
                        getFlights();
                    }
                });
    }


    protected void trackFlight(Flight flight) {
        MobileAirportsService service = MobileAirportsService.getInstance(getActivity());


        // On success the returned flight's id is registered for notifications. An error reverts
        // the local tracking flag and the row's switch.
        service.trackFlight(flight, new OnServiceFinish<Flight>() {

            @Override
            public void onError(String error) {
                revertTracking(flight, false, error);
            }

            @Override
            public void onFinish(Flight result) {
                super.onFinish(result);
                // Notifications are registered under the id of the flight returned by the service.
                NotificationManager
                        .getInstance(getActivity())
                        .registerFlight(result.getId());
            }
        });
    }

    /**
     * Mirrors trackFlight: an error restores the tracking flag to true, and success unregisters
     * the returned flight's id from notifications.
     */
    protected void untrackFlight(Flight flight) {
        MobileAirportsService service = MobileAirportsService.getInstance(getActivity());
        service.untrackFlight(flight, new OnServiceFinish<Flight>() {

            @Override
            public void onError(String error) {
                revertTracking(flight, true, error);
            }

            @Override
            public void onFinish(Flight result) {
                super.onFinish(result);
                NotificationManager.getInstance(getActivity()).unregisterFlight(result.getId());
            }
        });
    }

    /** A failed track or untrack: the flight and its row go back to the given state, and the error shows. */
    private void revertTracking(Flight flight, boolean tracking, String error) {
        flight.setTracking(tracking);
        resultsAdapter.notifyDataSetChanged();
        Toast.makeText(MobileAirportsApplication.getContext(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is shown first; checkAndShowDisclamer may then switch it to disclaimer mode once
     * the airport lookup finishes.
     */
    private void showDialog(Flight flight) {
        Bundle args = new Bundle();
        args.putParcelable("flight", flight);

        TrackUntrackFlightDialog dialog = new TrackUntrackFlightDialog();

        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), TrackUntrackFlightDialog.class.getName());
        checkAndShowDisclamer(flight, dialog);

    }

    private void checkAndShowDisclamer(Flight flight, TrackUntrackFlightDialog dialogFragment) {
        MobileAirportsService service = MobileAirportsService.getInstance(getActivity());

        // Arrivals ("A", in any case) never get the disclaimer and skip the database lookup.
        if (flight.getArrivalOrDeparture().equalsIgnoreCase("A")) {
            return;
        }

        service.getLocalAirportFromDB(new OnServiceFinish<Airport>() {
            @Override
            public void onFinish(List<Airport> airports) {
                // The disclaimer is set unless the flight's destination IATA code matches the
                // short name of some airport stored in the database; an empty list leaves it set.
                // On an error the dialog is left unchanged.
                boolean shouldShowDisclaimer = true;

                for (Airport airport : airports) {
                    if (airport.getShortName().equalsIgnoreCase(flight.getDestIATA())) {
                        shouldShowDisclaimer = false;
                        break;
                    }
                }
                if (shouldShowDisclaimer)
                    dialogFragment.setDisclaimerMode(true);
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
