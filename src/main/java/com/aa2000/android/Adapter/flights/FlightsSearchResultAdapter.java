/*
 * Combines an optional header row with the flight list in one RecyclerView by handing each call to
 * a sub-adapter taken from an ordered delegate list. loadAdapters rebuilds that list from the
 * header flag. Index 0 is the header delegate when the flag is on, and the flights adapter when it
 * is off. View creation, binding and setFlightList all pick a delegate by that index, and they
 * shift positions by one while the header is present. setShouldShowSuggestedHeader changes the
 * flag, rebuilds the list and redraws every row.
 */
package com.aa2000.android.Adapter.flights;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.ViewGroup;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Interface.OnFlightSelectedListener;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.Parking;

import java.util.ArrayList;
import java.util.List;

public class FlightsSearchResultAdapter extends RecyclerView.Adapter{

    // members of the adapter
    private Context context;
    /**
     * Order matters: [header, flights] when the header is shown, [flights] otherwise, and view
     * types and indices are read against it.
     */
    private List<DelegateAdapter> adapters;

    // subadaptadores used to separate differents fligths
    private SuggestedFlightsAdapter headerAdapter;
    private FlightsAdapter flightsAdapter;
    /**
     * Starts false, so the constructor builds a flights-only delegate list.
     */
    private Boolean shouldShowSuggestedHeader = false;
    private List<Parking> parking;
    Spanned descriptionText;


    /**
     * Constructor
     */
    public FlightsSearchResultAdapter(Context context, List<Flight> flightList, OnFlightSelectedListener listener) {
        this.context = context;
        this.adapters = new ArrayList<>();
        this.headerAdapter = new SuggestedFlightsAdapter();
        this.flightsAdapter = new FlightsAdapter(flightList,  context, listener);

        // Must run after flightsAdapter is created, because loadAdapters adds it to the list.
        this.loadAdapters();
    }

    private void loadAdapters(){
        // Clearing first keeps repeated calls from stacking duplicate delegates.
        this.adapters.clear();

        if (this.shouldShowSuggestedHeader) {
            this.adapters.add(new SuggestedFlightsAdapter());
        }
        // Keeps the flights adapter's own header flag in step with this adapter's flag.
        this.flightsAdapter.setShouldShowSuggestHeader(this.shouldShowSuggestedHeader);
        this.adapters.add(this.flightsAdapter);
    }

    /**
     * Getter of the flights adapter
     */
    public FlightsAdapter getFlightsAdapter(){
        return this.flightsAdapter;
    }

    public void setShouldShowSuggestedHeader(Boolean value) {
        this.shouldShowSuggestedHeader = value;
        this.loadAdapters();
        // A full refresh is used because every position moves by one when the header appears or
        // disappears.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for flights even with no header, but then the list holds only
        // the flights adapter at index 0, so the type is remapped to avoid an out-of-range index.
        if (this.shouldShowSuggestedHeader == false) {
            viewType = 0;
        }

        return this.adapters.get(viewType).onCreateViewHolder(parent);
    }

    public void setFlightList(List<Flight> flights) {
        Integer index = 0;
        if (this.shouldShowSuggestedHeader) {
            index = 1;
        }

        // The index is wherever loadAdapters placed flightsAdapter: 1 behind the header, 0 without
        // it.
        FlightsAdapter adapter = (FlightsAdapter) this.adapters.get(index);
        adapter.setFlightList(flights);
        this.notifyDataSetChanged();
    }

    /**
     * Bind view holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With the header on, position 0 binds the header, and position 3 binds flight 2 through
        // delegate 1.
        Integer newPosition = position;
        Integer index = 0;

        if (this.shouldShowSuggestedHeader) {
            if (position > 0) {
                index = 1;
                newPosition = position - 1;
            }
        }

        this.adapters.get(index).onBindViewHolderDelegate(holder, newPosition);
    }

    @Override
    public int getItemViewType(int position) {
        if (this.shouldShowSuggestedHeader == true) {
            if (position == 0) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Return the items
     */
    @Override
    public int getItemCount() {
        // For example, 5 flights with the header shown give 6 rows.
        Integer result = this.flightsAdapter.getItemCount();
        if (this.shouldShowSuggestedHeader) {
            result += 1;
        }
        return result;
    }
}
