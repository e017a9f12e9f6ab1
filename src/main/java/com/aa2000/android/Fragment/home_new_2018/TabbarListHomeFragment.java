/*
 * Shows at most three arrival or departure flights for the current airport in a pull-to-refresh
 * list, or an empty-state layout when none remain. onCreateView reads the page type from the
 * arguments, binds the views and gives the adapter an empty list, and onViewCreated then starts
 * the first load. getFlightsList sends the query from buildSearchParams to MobileAirportsService.
 * In the callback it sorts the reply, picks the slice to show, refills the shared list and
 * switches between the list and the empty-state layout. flightList is the list instance the
 * adapter was built with, so each load changes its contents rather than replacing it.
 */
package com.aa2000.android.Fragment.home_new_2018;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aa2000.android.Adapter.home.ArrivalDepartureHomeAdapter;
import com.aa2000.android.Adapter.home.TabbarArrivalHomeAdapter;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TabbarListHomeFragment extends Fragment {

    /*************************************************************************/
    /* Variables                                                             */
    /*************************************************************************/

    private String TAG = TabbarListHomeFragment.class.getName();

    // Elements
    protected List<Flight> flightList;
    /**
     * Page kind read from the arguments, -1 when absent; only a value equal to
     * TabbarArrivalHomeAdapter.PAGE_ARRIVAL selects arrivals, and any other value, -1 included,
     * means departures.
     */
    private int type = -1;
    private RecyclerView recyclerView;
    /**
     * Empty-state layout, visible exactly when swipeRefresh is hidden.
     */
    private LinearLayout ctxNoArrival_2;

    private SwipeRefreshLayout swipeRefresh;
    private ArrivalDepartureHomeAdapter adapter;

    /*************************************************************************/
    /* Override Methods                                                      */
    /*************************************************************************/

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabbar_list_home, container, false);

        // Gets the value passed by arguments
        type = getArguments().getInt(TabbarArrivalHomeAdapter.TAG, -1);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh_2);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        ctxNoArrival_2 = (LinearLayout) view.findViewById(R.id.ctxNoArrival_2);

        // Declares that the RecyclerView's own size does not depend on how many rows the adapter
        // holds.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built with this instance; getFlightsList later clears and refills it in
        // place and then notifies the adapter.
        flightList = new ArrayList<>();
        adapter = new ArrivalDepartureHomeAdapter(getActivity(), flightList);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Loading starts here, after onCreateView has bound swipeRefresh, ctxNoArrival_2 and the
     * adapter, all of which getFlightsList uses.
     */
    @Override
    public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getFlightsList();
    }

    /*************************************************************************/
    /* Methods                                                               */
    /*************************************************************************/

    /**
     * Get the list of the flights Arrivals and Departures
     */
    public void getFlightsList() {
        // Shows the spinner, then requests the list asynchronously; onFinish and onError both
        // clear the spinner.
        Log.e(TAG, "onBind(TYPE_TABBAR) -> refresh()");
        swipeRefresh.setRefreshing(true);

        MobileAirportsService.getInstance(getActivity()).getSearchFlightList(buildSearchParams(this.type == TabbarArrivalHomeAdapter.PAGE_ARRIVAL), new OnServiceFinish<Flight>() {
            @Override
            public void onFinish(List<Flight> flightListTemp) {
                // The reply can arrive after the fragment is detached, when getActivity() is null
                // and the views are gone, so such a reply is ignored.
                if (isAdded()) {
                    super.onFinish(flightListTemp);
                    // Called on every reply that reaches this point, an empty one included, before
                    // the list is sorted.
                    MobileAirportsService.getInstance(getActivity()).saveLastRefreshTimeStamp();

                    // Ordering flights list by the original date
                    Collections.sort(flightListTemp, new Comparator<Flight>() {
                        // For example, original times of 14:30 today, 00:00 tomorrow and 09:10
                        // today sort as 00:00 tomorrow, 09:10, 14:30.
                        @Override
                        public int compare(Flight o1, Flight o2) {
                            // A flight with an original time of 00:00 sorts before one that
                            // has another time. Otherwise the earlier original date comes first.
                            boolean m1 = o1.getOriginalCalendarDate().get(Calendar.HOUR_OF_DAY) == 0 && o1.getOriginalCalendarDate().get(Calendar.MINUTE) == 0;
                            boolean m2 = o2.getOriginalCalendarDate().get(Calendar.HOUR_OF_DAY) == 0 && o2.getOriginalCalendarDate().get(Calendar.MINUTE) == 0;
                            if(m1 != m2)
                                return m1 ? -1 : 1;
                            return o1.getOriginalCalendarDate().compareTo(o2.getOriginalCalendarDate());
                        }
                    });

                    // Compare the Calendar ( now )
                    int posNextFlight = -1;
                    // Finds the index of the first sorted flight whose original date is later than
                    // now, or -1 if there is none; since 00:00 flights sort first, a 00:00 flight
                    // still ahead, such as 00:00 tomorrow, ends the scan at its own index.
                    for(int i = 0; i < flightListTemp.size(); i++) {
                        Calendar cal = Calendar.getInstance();
                        if(flightListTemp.get(i).getOriginalCalendarDate().after(cal)){
                            posNextFlight = i;
                            break;
                        }
                    }

                    // Cleared before the branches, so any case that adds nothing leaves the list
                    // empty and the empty-state layout shown.
                    flightList.clear();

                    if (flightListTemp.size() <= 0)
                        Log.e(TAG, (type == TabbarArrivalHomeAdapter.PAGE_ARRIVAL? "PAGE_ARRIVAL: " : "PAGE_DEPARTURE: ") + "getFlightsList(<=0)");
                    else if (flightListTemp.size() <= 3) {
                        // With one to three flights all are kept, past ones included, and
                        // posNextFlight is not used.
                        Log.e(TAG, (type == TabbarArrivalHomeAdapter.PAGE_ARRIVAL? "PAGE_ARRIVAL: " : "PAGE_DEPARTURE: ") + "getFlightsList(<=3)");
                        flightList.addAll(flightListTemp);
                    } else if ( flightListTemp.size() > 3 && posNextFlight != -1 ) {
                        // More than three flights keep up to three, starting at the next flight:
                        // with 10 flights, posNextFlight 2 gives subList(2, 5) and posNextFlight 8
                        // gives subList(8, 10), two flights. With more than three flights and none
                        // after now, nothing is added.
                        Log.e(TAG, (type == TabbarArrivalHomeAdapter.PAGE_ARRIVAL? "PAGE_ARRIVAL: " : "PAGE_DEPARTURE: ") + "getFlightsList(>3) -> posNextFlight=" + posNextFlight);
                        flightList.addAll(flightListTemp.subList(posNextFlight, flightListTemp.size() > (posNextFlight + 3)? posNextFlight + 3 : flightListTemp.size()));

                    } else
                        Log.e(TAG, (type == TabbarArrivalHomeAdapter.PAGE_ARRIVAL? "PAGE_ARRIVAL: " : "PAGE_DEPARTURE: ") + "getFlightsList(off)");


                    // Exactly one of the list and the empty-state layout stays visible, decided by
                    // whether flightList received any rows.
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(flightList.size() > 0? View.VISIBLE : View.GONE);
                    ctxNoArrival_2.setVisibility(flightList.size() > 0? View.GONE : View.VISIBLE);


                    Log.e(TAG,(type == TabbarArrivalHomeAdapter.PAGE_ARRIVAL? "PAGE_ARRIVAL: " : "PAGE_DEPARTURE: ") + "size real= " + String.valueOf(flightListTemp.size()));
                    Log.e(TAG,(type == TabbarArrivalHomeAdapter.PAGE_ARRIVAL? "PAGE_ARRIVAL: " : "PAGE_DEPARTURE: ") + "size custom= " + String.valueOf(flightList.size()));
                    // Writes the selected flights to the log as JSON using Gson.
                    Log.e(TAG, "trackFlight -> C" + new Gson().toJson(flightList));
                    // Runs only after flightList has been refilled, so the adapter redraws from
                    // its new contents.
                    adapter.notifyDataSetChanged();
                }
            }

            // On failure only the spinner stops; flightList and the visibility of both layouts
            // keep their previous state.
            @Override
            public void onError(String errMsg) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the search query in a fixed order: movement type A or D, the current airport's short
     * name, an empty qid, today's date as formatted by DateUtils.getDateFormatForSearch, then the
     * fixed desde=0 and c=999. An arrival search at short name XYZ yields
     * movtp=A&idarpt=XYZ&qid=&f=<date>&desde=0&c=999.
     */
    protected String buildSearchParams(boolean isArrival) {
        StringBuilder sb = new StringBuilder();
        sb.append("movtp=").append(isArrival? "A" : "D");
        sb.append("&idarpt=").append(MobileAirportsService.getInstance(getActivity()).getCurrentAirport().getShortName());
        sb.append("&qid=");
        sb.append("&f=").append(DateUtils.getDateFormatForSearch(Calendar.getInstance()));
        sb.append("&desde=0");
        sb.append("&c=999");
        return sb.toString();
    }

}
