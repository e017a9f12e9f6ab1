/*
 * Feeds a RecyclerView with one mixed list built from a single SearchResult. Place rows come
 * first, then flight rows, with one title row between the high score and low score flights when
 * there is something on each side. getItemCount, getItemViewType and flightIndex all read the same
 * counts from SearchResult, so a flight row's adapter position maps back to its index in
 * getFlights() by removing the places and, past the high score block, the title row. Three nested
 * view holders fill the row layouts, and user actions in them leave through GooglePlaceListener.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.GooglePlaceDTO;
import com.aa2000.android.Model.Strategy.SearchResult;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlacesResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on when creating and binding rows;
     * a code outside these three makes onCreateViewHolder return null.
     */
    private static final int PLACES_VIEW = 0;
    private static final int FLIGHTS_VIEW = 1;
    private static final int APPROXIMATE_TITLE_VIEW = 2;
    private String TAG = PlacesResultsAdapter.class.getName();

    private List<Flight> items;
    private Context context;
    private SearchResult results;
    private GooglePlaceListener listener;
    /**
     * Shared by every flight holder: each bind overwrites it with the airport looked up for the
     * flight being shown, and reads it back only within that same bind.
     */
    private Airport destinyAirport;
    private boolean shouldShowAprroximateResults = false;

    /**
     * results may be null, and then getItemCount reports no rows; the other methods read results
     * without a null check. Both icons are loaded through the application context, not the given
     * one.
     */
    public PlacesResultsAdapter(Context context, SearchResult results, GooglePlaceListener listener) {
        this.context = context;
        this.results = results;
        this.listener = listener;
        departureImg = MobileAirportsApplication.getContext().getResources().getDrawable(R.drawable.icon_despegue);
        arrivalImg = MobileAirportsApplication.getContext().getResources().getDrawable(R.drawable.icon_aterrizaje);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null when viewType matches none of the three constants.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case PLACES_VIEW:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_result_item, parent, false);
                holder = new PlaceViewHolder(view);
                break;
            case FLIGHTS_VIEW:
                Log.e("onCreateViewHolder(A)", "size: " + results.getSize());
                View flightView = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_result_item, parent, false);
                holder = new FlightViewHolder(flightView);
                Log.e("onCreateViewHolder(V)", "size: " + results.getSize());
                break;
            case APPROXIMATE_TITLE_VIEW:
                View apprView = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_approximate_score_item, parent, false);
                holder = new ApproximateTitleViewHolder(apprView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case PLACES_VIEW:
                PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
                placeViewHolder.showPlace(results.getPlaces().get(position));
                break;
            case FLIGHTS_VIEW:
                Log.e("onBindViewHolder(A)", "size: " + results.getSize());
                FlightViewHolder flightViewHolder = (FlightViewHolder) holder;
                // Flights come after the places (and the title), for example 3 places and
                // position 5 give flight 2.
                flightViewHolder.showFlightDetails(results.getFlights().get(flightIndex(position)));
                Log.e("onBindViewHolder(B)", "size: " + results.getSize());
                break;
            case APPROXIMATE_TITLE_VIEW:
                ApproximateTitleViewHolder apprViewHolder = (ApproximateTitleViewHolder) holder;
                apprViewHolder.bind();
                break;
        }
    }

    @Override
    public int getItemCount() {
        Log.e("getItemCount()", "size: " + ((results != null) ? results.getSize() : 0));

        // The title row is not part of results.getSize(), so titleRows() is added to the count.
        return (results != null) ? results.getSize() + titleRows() : 0;
    }

    /** 1 when the approximate-results title is shown: after places or high score flights, before low score ones. */
    private int titleRows() {
        return results.getPlacesSize() + results.getFligthsHighScroreSize() > 0 && results.getFlightsLowScore() > 0 ? 1 : 0;
    }

    /**
     * Maps a flight row's adapter position to its index in results.getFlights(). With 2 places, 3
     * high score and 2 low score flights, the title sits at position 5. Position 4 gives index 2,
     * and position 6 gives 4 minus 1, so 3, the first low score flight. When places plus high
     * score flights is zero there is no title, and each index is the position itself, because the
     * test is strictly greater.
     */
    private int flightIndex(int position) {
        int index = position - results.getPlacesSize();
        return index > results.getFligthsHighScroreSize() ? index - titleRows() : index;
    }

    // Places come first, then flights; the approximate-results title sits right after the high score flights.
    @Override
    public int getItemViewType(int position) {
        if (position < results.getPlacesSize()) {
            return PLACES_VIEW;
        }
        // The title position is the count of places plus high score flights. A zero sum means
        // nothing comes before the low score flights, so no title is placed.
        if (position == (results.getPlacesSize() + results.getFligthsHighScroreSize()) &&
                ((results.getPlacesSize() + results.getFligthsHighScroreSize()) > 0)) {
            return APPROXIMATE_TITLE_VIEW;
        }
        return FLIGHTS_VIEW;
    }

    private Drawable departureImg;
    private Drawable arrivalImg;

    public class FlightViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private ImageView logo;
        private TextView terminal, flightStatus, cinta_or_gates, belt, shortOriginTV, longOriginTV, shortDestinationTV, longDestinationTV, hourTV;
        private TextView flightNumberBtn;
        private SwitchCompat trackFlight;
        private TextView arrivalOrDepartureText, dateText, dateTitle;
        private Drawable arrivalImg, departureImg;
        private View view;

        public FlightViewHolder(View vista) {
            super(vista);
            view = vista;
            terminal = (TextView) vista.findViewById(R.id.terminal);
            flightStatus = (TextView) vista.findViewById(R.id.flight_status);
            cinta_or_gates = (TextView) vista.findViewById(R.id.cinta_or_gates);
            belt = (TextView) vista.findViewById(R.id.belt);
            logo = (ImageView) vista.findViewById(R.id.logo);
            shortOriginTV = (TextView) vista.findViewById(R.id.short_origin_textview);
            longOriginTV = (TextView) vista.findViewById(R.id.long_origin_textview);
            shortDestinationTV = (TextView) vista.findViewById(R.id.short_destination_textview);
            longDestinationTV = (TextView) vista.findViewById(R.id.long_destination_textview);
            shortDestinationTV = (TextView) vista.findViewById(R.id.short_destination_textview);
            longDestinationTV = (TextView) vista.findViewById(R.id.long_destination_textview);
            hourTV = (TextView) vista.findViewById(R.id.hour_textview);
            flightNumberBtn = (TextView) vista.findViewById(R.id.flight_number_btn);
            logo = (ImageView) vista.findViewById(R.id.logo);
            trackFlight = (SwitchCompat) vista.findViewById(R.id.trackSwitch);
            arrivalOrDepartureText = (TextView) vista.findViewById(R.id.arrival_or_departure_title);
            dateText = (TextView) vista.findViewById(R.id.date_textview);
            dateTitle = (TextView) vista.findViewById(R.id.date_title);
            arrivalImg = context.getResources().getDrawable(R.drawable.icon_aterrizaje);
            departureImg = context.getResources().getDrawable(R.drawable.icon_despegue);
            // The listener looks up the flight by the holder's position when it fires, so it
            // follows the row through recycling.
            trackFlight.setOnCheckedChangeListener(this);
        }

        public void showFlightDetails(final Flight flight) {

            Log.e(TAG, "flight-> " + new Gson().toJson(results));
            // A '>' in the destination/origin text marks several legs; only the first segment,
            // split on ' > ', goes into the long name view.
            final boolean origenMultiple;
            if (flight.getDestinyOrigin().contains(">")) {
                origenMultiple = true;
            } else {
                origenMultiple = false;
            }
            // Looked up from the full destinyOrigin text, including any ' > ' segments. Its short
            // name fills the short origin view for an arrival, or the short destination view
            // otherwise.
            destinyAirport = MobileAirportsService.getInstance(context).getAirportName(flight.getDestinyOrigin());
            // Replaced on every bind, so a click on a recycled view reports the flight bound to it
            // now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFlightClicked(flight);
                    }
                }
            });

            if (flight.getArrivalOrDeparture().toUpperCase().equals("A")) {
                arrivalOrDepartureText.setText(context.getString(R.string.arrival));
            } else {
                arrivalOrDepartureText.setText(context.getString(R.string.departure));
            }
            dateText.setText(DateUtils.getDateddMMFromServiceDate(context, flight.getOriginalDate()));

            // Arrivals get the blue background and landing icon; any other value gets the green
            // background and take-off icon. The icons used are this holder's own copies.
            if (flight.getArrivalOrDeparture().equals("A")) {
                Log.e(TAG, "flightNumberBtn -> flight.getArrivalOrDeparture().equals(A)");
                flightNumberBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_two_round_corners_blue));
                flightNumberBtn.setCompoundDrawablesWithIntrinsicBounds(arrivalImg, null, null, null);
            } else {
                Log.e(TAG, "flightNumberBtn -> flight.getArrivalOrDeparture().equals(D)");
                flightNumberBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_two_round_corners_green));
                flightNumberBtn.setCompoundDrawablesWithIntrinsicBounds(departureImg, null, null, null);
            }

            // INVISIBLE rather than GONE keeps the row layout the same whether or not a logo is
            // shown.
            if (flight.getLogo() != null && !flight.getLogo().isEmpty()) {
                logo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(flight.getLogo(), logo);
            } else {
                logo.setVisibility(View.INVISIBLE);
            }

            // For an arrival the current airport is the destination and the flight's destinyOrigin
            // is the origin; for a departure the two roles swap.
            if (flight.getArrivalOrDeparture().equals("A")) {
                longDestinationTV.setText(MobileAirportsService.getInstance(context).getCurrentAirport().getName());
                shortDestinationTV.setText(MobileAirportsService.getInstance(context).getCurrentAirport().getShortName());

                if (origenMultiple) {
                    List<String> items = new ArrayList<>();
                    Collections.addAll(items, flight.getDestinyOrigin().split(" > "));
                    longOriginTV.setText(items.get(0));
                } else {
                    longOriginTV.setText(flight.getDestinyOrigin());
                }
                shortOriginTV.setText(destinyAirport.getShortName());
            } else {
                if (origenMultiple) {
                    List<String> items = new ArrayList<>();
                    Collections.addAll(items, flight.getDestinyOrigin().split(" > "));
                    longDestinationTV.setText(items.get(0));
                } else {
                    longDestinationTV.setText(flight.getDestinyOrigin());
                }
                shortDestinationTV.setText(destinyAirport.getShortName());
                longOriginTV.setText(MobileAirportsService.getInstance(context).getCurrentAirport().getName());
                shortOriginTV.setText(MobileAirportsService.getInstance(context).getCurrentAirport().getShortName());
            }
            // Every text below is cleared when its value is missing, so a recycled row keeps no
            // text from the flight it showed before.
            if (flight.getOriginalDate() != null && !flight.getOriginalDate().isEmpty()) {
                hourTV.setText(DateUtils.getHHmmFromServiceDate(flight.getOriginalDate()));
            } else {
                hourTV.setText("");
            }

            // The status text takes the flight's color string through Color.parseColor, or gray
            // when there is none.
            if (flight.getColor() != null && !flight.getColor().isEmpty()) {
                flightStatus.setTextColor(Color.parseColor(flight.getColor()));
            } else {
                flightStatus.setTextColor(Color.GRAY);
            }
            if (flight.getFlightNumber() != null && !flight.getFlightNumber().isEmpty()) {
                flightNumberBtn.setText(flight.getFlightNumber());
            } else {
                flightNumberBtn.setText("");
            }
            if (flight.getTerminal() != null && !flight.getTerminal().isEmpty()) {
                terminal.setText(flight.getTerminal());
            } else {
                terminal.setText("");
            }

            // The language prefix picks the status text: 'po' shows Portuguese and 'es' shows
            // Spanish, each falling back to English when the translation is null or empty. Any
            // other language shows English.
            if (Utils.getLanguage(context).startsWith("po")) {
                if (flight.getStatusPotuguese() != null && !flight.getStatusPotuguese().isEmpty()) {
                    flightStatus.setText(flight.getStatusPotuguese());
                } else {
                    flightStatus.setText(flight.getStatusEnglish());
                }
            } else if (Utils.getLanguage(context).startsWith("es")) {
                if (flight.getStatusSpanish() != null && !flight.getStatusSpanish().isEmpty()) {
                    flightStatus.setText(flight.getStatusSpanish());
                } else {
                    flightStatus.setText(flight.getStatusEnglish());
                }
            } else if (flight.getStatusEnglish() != null && !flight.getStatusEnglish().isEmpty()) {
                flightStatus.setText(flight.getStatusEnglish());
            } else {
                flightStatus.setText(flight.getStatusEnglish());
            }

            // One label and value pair serves both cases: arrivals show the baggage belt and
            // departures the gate.
            if (flight.getArrivalOrDeparture().equals("A")) {
                cinta_or_gates.setText(R.string.mh_cinta);
                if (flight.getCintaDeEquipaje() != null && !flight.getCintaDeEquipaje().isEmpty()) {
                    belt.setText(flight.getCintaDeEquipaje());
                } else {
                    belt.setText("");
                }
            } else {
                cinta_or_gates.setText(R.string.flight_gate);
                if (flight.getGate() != null && !flight.getGate().isEmpty()) {
                    belt.setText(flight.getGate());
                } else {
                    belt.setText("");
                }
            }

            // A recycled switch shows this flight's tracking, without reporting it as a change.
            trackFlight.setOnCheckedChangeListener(null);
            trackFlight.setChecked(flight.isTracking());
            trackFlight.setOnCheckedChangeListener(this);
            // Enabling comes after the checked state is set, so a row that can no longer be
            // tracked still shows whether it is tracked.
            trackFlight.setEnabled(enableTrack(flight));

        }

        /**
         * Returns false for a flight whose Spanish status equals the localized cancelled text, for
         * an arrival that has landed, and for a departure that has departed. The test is exact
         * string equality against getStatusSpanish, so a null status leaves tracking enabled.
         */
        public boolean enableTrack(Flight flight) {
            if (context.getString(R.string.cancelado).equals(flight.getStatusSpanish())) {
                return false;
            }
            if (flight.getArrivalOrDeparture().equals("A") &&
                    context.getString(R.string.aterrizado).equals(flight.getStatusSpanish())) {
                return false;
            }
            if (!flight.getArrivalOrDeparture().equals("A") &&
                    context.getString(R.string.despegado).equals(flight.getStatusSpanish())) {
                return false;
            }
            return true;
        }

        /**
         * getPosition() gives the holder's layout position, and flightIndex turns it into an index
         * in results.getFlights(). That index must still point at the flight this row was bound
         * with.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (listener != null) {
                listener.onTrackingStateChanged(results.getFlights().get(flightIndex(getPosition())), isChecked);
            }
        }
    }

    /**
     * Shows one Google Places result: icon, upper-cased name, open or closed state and rating,
     * plus a button that sends the place's coordinates and name to the listener.
     */
    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title, openText;
        private RatingBar ratingBar;
        private Button seeMapButton;

        public PlaceViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            openText = (TextView) view.findViewById(R.id.openText);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            seeMapButton = (Button) view.findViewById(R.id.seeMapButton);
        }

        public void showPlace(final GooglePlaceDTO.ResultDTO place) {
            seeMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Geometry and location are read only when the button is tapped, so a
                        // result without them fails at tap time, not at bind time.
                        listener.onSeeMapClicked(place.getGeometry().getLocation().getLat(), place.getGeometry().getLocation().getLng(), place.getName());
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the row layout fixed whether or not an icon is
            // present.
            if (place.getIcon() != null) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(place.getIcon(), icon);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }

            if (place.getName() != null) {
                title.setText(place.getName().toUpperCase());
            } else {
                title.setText("");
            }

            // With no opening hours the text is hidden. Otherwise the open state picks the label
            // and its color, green for open and red for closed.
            if (place.getOpeningHours() != null) {
                openText.setVisibility(View.VISIBLE);
                if (place.getOpeningHours().getOpenNow()) {
                    openText.setText("Abierto");
                    openText.setTextColor(Color.parseColor("#008000"));
                } else {
                    openText.setText("Cerrado");
                    openText.setTextColor(Color.RED);
                }
            } else {
                openText.setVisibility(View.INVISIBLE);
            }

            // The rating is narrowed to float because RatingBar takes a float.
            ratingBar.setRating((float) place.getRating());

        }
    }

    /**
     * Row for the approximate-results title. Its layout carries all of its content, so bind has
     * nothing to set.
     */
    public class ApproximateTitleViewHolder extends RecyclerView.ViewHolder {

        public ApproximateTitleViewHolder(View itemView) {
            super(itemView);
        }

        public void bind() {
        }


    }


    /**
     * Callbacks to the screen that hosts the list. The adapter calls each one only when a listener
     * was given.
     */
    public interface GooglePlaceListener {
        void onSeeMapClicked(double latitude, double longitude, String name);

        void onTrackingStateChanged(Flight flightDTO, boolean status);

        void onFlightClicked(Flight flightDTO);
    }

}
