package com.aa2000.android.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.aa2000.android.Adapter.FlightDetail.AlarmAdapter;
import com.aa2000.android.Adapter.FlightDetail.FlightDetailAdapter;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Fragment.informacionutil.NotificationIsDisableFragment;
import com.aa2000.android.Interface.OnRequiredMapListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.Connection;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.MainPointNearby;
import com.aa2000.android.Model.TravelTimeToAirportDetail;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;
import com.aa2000.android.Service.notifications.NotificationManager;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Settings;
import com.aa2000.android.Util.TrackUntrackFlightDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * FlightDetailFragment
 * Fragment to show to the user info about the Flight selected previously.
 */
public class FlightDetailFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AlarmAdapter.AlarmListener, OnRequiredMapListener {

    private String TAG = FlightDetailFragment.class.getName();

    /**
     * Tracking button
     */
    private CheckBox btnTrack;
    /**
     * Recycler that shows multiples views in a ver docile way.
     */
    private RecyclerView recyclerView;
    /**
     * The adapter for the recycler.
     */
    private FlightDetailAdapter adapter;
    /**
     * CityWeather list
     */
    private List<CityWeather> weathers;
    /**
     * Weather data from {@link ExtendedWeather}
     */
    private List<ExtendedWeather> extendedWeathers;
    /**
     * The {@link SwipeRefreshLayout} to display all the info.
     */
    protected SwipeRefreshLayout swipeRefresh;
    /**
     * {@link GoogleApiClient}
     */
    private GoogleApiClient googleClient;
    /**
     * The flight that was selected.
     */
    protected Flight flight;
    /**
     * The current {@link Airport}
     */
    private Airport currentAirport;
    /**
     * Last known location of the user.
     */
    private Location lastLocation;
    /**
     * Flag to display the alarm only in departures.
     */
    private boolean isArrival;
    /**
     * Notification Intent
     */
    Intent notificationIntent;
    /**
     * PendingIntent
     */
    private PendingIntent pendingIntent;
    /**
     * AlarmManager
     */
    private AlarmManager alarmManager;
    /**
     * flag to control is the user has an alarm already set for this flight.
     */
    private boolean hasAlarm;
    /**
     * Flag to display a different view in this screen.
     */
    private boolean alarmViewEnabled;

    private boolean showTrackButton;

    private Map<Integer, Integer> idsToHours;
    /**
     * This holds the last state reported by the alarm switch. onAlarmClicked reschedules only
     * while it is true.
     */
    private boolean switcherState;
    /**
     * The default of 3 matches the threeHoursAlarm option. scheduleAlarmNotification uses this
     * value until onAlarmClicked changes it.
     */
    private int hoursAmount = 3;

    private Settings settings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This maps each alarm option's view id to the hours before departure. Saved alarm states
        // are looked up through it.
        idsToHours = ImmutableMap.of(R.id.threeHoursAlarm, 3,
                                     R.id.fourHoursAlarm, 4,
                                     R.id.fiveHoursAlarm, 5);

        googleClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The "flight" argument is required. Everything below reads it.
        flight = getArguments().getParcelable("flight");

        currentAirport = MobileAirportsService.getInstance(getContext()).getCurrentAirport();

        // Only "A" marks an arrival. Any other value is handled as a departure.
        isArrival = flight.getArrivalOrDeparture().equals("A");

        notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
        // This must run after notificationIntent is created, because flightHasAlarm matches
        // against that intent.
        hasAlarm = flightHasAlarm();
        alarmViewEnabled = flight.isTracking();

        settings = new Settings(getContext());

        // initViews sets the initial checked state before initListeners attaches the listener, so
        // that setup never triggers a track request.
        initViews();

        weathers = new ArrayList<>();
        extendedWeathers = new ArrayList<>();
        initListeners();

        Log.e(TAG, "trackFlight -> A: " + new Gson().toJson(flight));
    }

    /**
     * Tries to refresh the current Flight
     *
     * @param view the fragment's view
     */
    private void refreshFlight(View view) {
        MobileAirportsService.getInstance(getActivity()).refreshFlightData(flight, new OnServiceFinish<Flight>() {
            @Override
            public void onFinish(List<Flight> data) {
                super.onFinish(data);
                swipeRefresh.setRefreshing(false);
                // An empty result keeps the previous flight. Weather and connections are refreshed
                // either way.
                if (data.size() > 0) {
                    flight = data.get(0);
                }
                getWeathers();
                // Connections are rebuilt because the refreshed flight may carry a different
                // route.
                flight.setConections((addConnections()));
                adapter.refreshFlightData(flight);
                Log.e(TAG, "trackFlight -> B: " + new Gson().toJson(flight));
            }

            @Override
            public void onError(String message) {
                swipeRefresh.setRefreshing(false);
                getWeathers();
            }
        });
    }

    /**
     * Checks if the user has already an Alarm set for the current {@link Flight}
     *
     * @return boolean
     */
    private boolean flightHasAlarm() {
        // An empty id yields no request code, so the flight is reported as having no alarm without
        // querying the system.
        if (flight.getId().isEmpty()) {
            return false;
        }
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists. A match
        // needs the same request code (the numeric flight id) and an intent that filterEquals this
        // one, with extras ignored. scheduleAlarmNotification builds exactly that, so its alarm is
        // found here. The id must parse as a decimal int.
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), Integer.valueOf(flight.getId()), notificationIntent, PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    /**
     * To get the weather of the airports.
     */
    protected void getWeathers() {
        weathers = new ArrayList<>();
        getWeatherForAirport(flight.getAirport(), 0);
        getWeatherForAirport(flight.getDestIATA(), 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onViewCreated, while flight is still null.
        if (isVisibleToUser && flight != null) {
            setToolbarTitle(flight.getFlightNumber());
        }
    }

    /**
     * Adds all the {@link Connection} to list for display.
     *
     * @return List of {@link Connection}
     */
    private List<Connection> addConnections() {
        List<Connection> cons = new ArrayList<>();
        //we check if we have connections in a real simple way to not to compare a list.
        if (flight.getDestinyOrigin().contains(">")) {
            // The route is split on " > ". For an arrival, "X > Y" gives X→Y, then Y→the flight's
            // airport. For a departure, "X > Y" gives the flight's airport→Y, then Y→X.
            String[] split = flight.getDestinyOrigin().split(" > ");
            List<String> permits = new ArrayList<>();
            Collections.addAll(permits, split);
            if (flight.getArrivalOrDeparture().equals("A")) {
                for (int indexConnection = 0; indexConnection < permits.size() - 1; indexConnection++) {
                    cons.add(new Connection(MobileAirportsService.getInstance(getActivity()).getAirportName(permits.get(indexConnection)), MobileAirportsService.getInstance(getActivity()).getAirportName(permits.get(indexConnection + 1))));
                }
                cons.add(new Connection(MobileAirportsService.getInstance(getActivity()).getAirportName(permits.get(permits.size() - 1)), MobileAirportsService.getInstance(getActivity()).getAirportByShortName(flight.getAirport())));
            } else {
                //if is a departure we build out connection in an inverse way.
                for (int i = permits.size() - 1; i > 0; i--) {
                    cons.add(new Connection(MobileAirportsService.getInstance(getActivity()).getAirportName(permits.get(i)), MobileAirportsService.getInstance(getActivity()).getAirportName(permits.get(i - 1))));
                }
                // The leg from the flight's airport is inserted at index 0 so it comes before the
                // reversed legs.
                cons.add(0, new Connection(MobileAirportsService.getInstance(getActivity()).getAirportByShortName(flight.getAirport()), MobileAirportsService.getInstance(getActivity()).getAirportName(permits.get(permits.size() - 1))));
            }
            return cons;

        } else {
            return cons;
        }
    }

    /**
     * Initializes all the components in the view.
     */
    private void initViews() {
        // getView() is available here because initViews runs from onViewCreated.
        btnTrack = getView().findViewById(R.id.btnTrackUnTrack);
        recyclerView = getView().findViewById(R.id.recyclerView);
        //the type of layout/view manager we want for this recycler.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefresh = getView().findViewById(R.id.swipeRefresh);
        //set the refresh color.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // when the swipe refresh is pulled.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFlight(getView());
            }
        });

        // The track button is shown when the argument is missing.
        showTrackButton = getArguments().getBoolean("showTrackButton", true);

        //add all connections  (to or from this airport)
        flight.setConections(addConnections());
        // Connections were attached just above, before the adapter is built from this flight.
        Log.e(TAG, "flight.isTracking(): " + flight.isTracking());
        //checkBox to sh drawables or text colors using the selector.
        btnTrack.setChecked(flight.isTracking());
        btnTrack.setText(getString(flight.isTracking() ? R.string.flight_untrack : R.string.flight_track));

        if (!showTrackButton) {
            btnTrack.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.super_margin));
        }
        //Adapters and behavior for the recycler.
        adapter = new FlightDetailAdapter(getActivity(), flight);
        recyclerView.setAdapter(adapter);

        // The initial look follows the tracking state, and the button is enabled only for a
        // trackable flight.
        controlEnableTrack(btnTrack, flight.isTracking(), enableTrack(flight));
    }

    /**
     * Utility to check if this Flight can be tracked given the status from the api.
     * @param flight Flight data
     * @return true if the flight is enabled else false
     */
    public boolean enableTrack(Flight flight) {
        // Cancelled flights can't be tracked.
        if (getString(R.string.cancelado).equals(flight.getStatusSpanish())) {
            // These checks work only while the cancelado, aterrizado and despegado resources hold
            // the same text that getStatusSpanish() returns.
            return false;
        }
        // Landed arrivals can't be tracked.
        if (flight.getArrivalOrDeparture().equals("A") && getString(R.string.aterrizado).equals(flight.getStatusSpanish())) {
            return false;
        }
        // Departures that already took off can't be tracked.
        return flight.getArrivalOrDeparture().equals("A") || !getString(R.string.despegado).equals(flight.getStatusSpanish());
    }

    /**
     * Sets the button enable/disable. And changes colors/drawables
     *
     * @param button     {@link CheckBox}
     * @param checked    if is enabled or not
     * @param isTrackable of the flight.
     */
    public void controlEnableTrack(CheckBox button, boolean checked, boolean isTrackable) {
        button.setEnabled(isTrackable);
        @ColorRes int resId;
        if (!isTrackable) {
            resId = R.color.gris_claro;
        } else {
            // The text colour follows the button's own checked state. The icon follows the checked
            // argument.
            resId =  button.isChecked() ? R.color.white : R.color.colorPrimary;
        }

        int color = ContextCompat.getColor(getContext(), resId);
        button.setTextColor(color);
        Drawable drawable = getContext().getResources().getDrawable(checked ? R.drawable.icon_button_myflight_pressed : R.drawable.btn_track);
        // mutate() keeps the tint from spreading to other users of the same drawable resource.
        Drawable wrappedDrawable = tintDrawable(drawable.mutate(), color);

        button.setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null);
        button.setBackground(ContextCompat.getDrawable(getContext(), !isTrackable ? R.drawable.selector_track_flight_detailscreen_disabled : R.drawable.selector_track_flight_detailscreen_enabled));

    }

    /**
     * Utility to change a drawable color.
     *
     * @param drawable drawable to change the color
     * @param color the color to apply
     * @return Drawable
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        // SRC_ATOP paints the colour only where the drawable is opaque, so the icon keeps its
        // shape.
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_ATOP);
        return wrapped;
    }

    /**
     * Default listeners for {@link FlightDetailFragment#btnTrack}
     * The only button we have active.
     */
    private void initListeners() {
        btnTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!checkNotificationActivated()) {
                    // When notifications are disabled, the toggle is undone and the user is told
                    // why. No request is sent.
                    btnTrack.setChecked(!btnTrack.isChecked());
                    NotificationIsDisableFragment.newInstance().show(getChildFragmentManager(), NotificationIsDisableFragment.TAG);
                }
                //Checks if the user press the button, otherwise do nothing.
                else if (btnTrack.isPressed()) {
                    if (checked) {
                        btnTrack.setText(getActivity().getString(R.string.flight_untrack));
                        flight.setTracking(true);
                        trackFlight();
                        adapter.updateEnabledState(true);
                        showDialog();
                    } else {
                        flight.setTracking(false);
                        btnTrack.setText(getActivity().getString(R.string.flight_track));
                        untrackFlight(); // the service cancels the flight's reminder with it
                        adapter.updateEnabledState(false);
                        showDialog();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("flight", flight);
                    // The updated flight goes back to the calling activity, so it can reflect the
                    // new tracking state.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));

                    // This is re-applied after toggling so the text colour, icon and background
                    // follow the new state.
                    controlEnableTrack(btnTrack, flight.isTracking(), enableTrack(flight));
                }
            }
        });
    }

    /**
     * Asks for the notification system to check if the cofigurations
     * allow to display at least the flight tracking notifications.
     *
     * @return true if they are allowed else false
     */
    private boolean checkNotificationActivated() {
        // The application context keeps this check independent of whether the fragment is still
        // attached.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MobileAirportsApplication.getContext());
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * Shows the record for track untrack of the current flight for the app purpose.
     */
    private void showDialog() {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("flight", flight);

            TrackUntrackFlightDialog dialogFragment = new TrackUntrackFlightDialog();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getActivity().getSupportFragmentManager(), TrackUntrackFlightDialog.class.getName());

            // The dialog is already showing, and disclaimer mode is applied later, when the
            // airport lookup returns.
            checkAndShowDisclamer(flight, dialogFragment);
        } catch (IllegalStateException ise) {
            Log.e(TAG, "IllegalStateException: TrackUntrackFlightDialog -> " + ise.getMessage());
        }
    }

    /**
     * For departures, shows a disclaimer in the dialog when the destination
     * isn't one of the local airports.
     * @param flight the flight being tracked or untracked
     * @param dialogFragment TrackUntrackFlightDialog to add the disclaimer for the message
     */
    private void checkAndShowDisclamer(final Flight flight, final TrackUntrackFlightDialog dialogFragment) {
        // Arrivals never get the disclaimer. A departure gets it only when its destination matches
        // no local airport's short name, compared ignoring case. An empty airport list also sets
        // it.
        if (flight.getArrivalOrDeparture().equalsIgnoreCase("A")) {
            // is a flight in arrival
            return ;
        }
        // else, show or check
        MobileAirportsService.getInstance(getActivity()).getLocalAirportFromDB(new OnServiceFinish<Airport>() {
            @Override
            public void onFinish(List<Airport> data) {
                for (Airport airport : data) {
                    if(airport.getShortName().equalsIgnoreCase(flight.getDestIATA())){
                        return;
                    }

                }
                dialogFragment.setDisclaimerMode(true);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Adds the given weather to al list to switch values when changes.
     *
     * @param weather {@link CityWeather}
     */
    private void addWeather(CityWeather weather) {
        // Each new entry goes to the front, so the response that arrives second ends up at index
        // 0.
        weathers.add(0, weather);
        Log.e(TAG, "CityWeather: onFinish()1 " + new Gson().toJson(weather));
        // getWeathers starts a new list for each pair of requests, so the size equals 2 once per
        // refresh, after its origin and destination responses. Only then is the adapter filled and
        // the extended weather requested.
        if (weathers.size() == 2) {
            getExtendedWeatherForAirport(flight.getDestinationAirport(getContext()));
            adapter.setWeathers(weathers);
        }
    }

    /**
     * Gets the weather for the given airport.
     *
     * @param airport the airport code
     * @param pos position of the airport in the flight
     */
    private void getWeatherForAirport(final String airport, final int pos) {
        Log.e(TAG, "CityWeather: A airport: " + new Gson().toJson(airport));
        MobileAirportsService.getInstance(getActivity()).getWeatherForAirport(airport, new OnServiceFinish<CityWeather>() {
            @Override
            public void onFinish() {
                super.onFinish();
                Log.e(TAG, "mh - cuando el resultado es vacio");
            }

            @Override
            public void onFinish(List<CityWeather> data) {
                super.onFinish(data);
                Log.e(TAG, "mh - cuando el resultado es vacio");
                // An empty result still counts as one entry, so the pair count can reach two.
                addWeather(null);
            }

            @Override
            public void onFinish(CityWeather data) {
                super.onFinish(data);
                addWeather(data);
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "CityWeather: onError()A airport: " + new Gson().toJson(airport));
                addWeather(null);
            }
        });
    }

    /**
     * Gets extra weather info for this flight.
     *
     * @param airport for the request
     */
    private void getExtendedWeatherForAirport(final String airport) {
        Log.e(TAG, "getExtendedWeatherForAirport(A)");
        // Extended weather is fetched once per fragment. An empty response leaves the list empty,
        // so the next refresh asks again.
        if (extendedWeathers.size() > 0) {
            return;
        }
        Log.e(TAG, "getExtendedWeatherForAirport(B)");

        MobileAirportsService.getInstance(getActivity()).getExtendedWeatherForAirport(airport, new OnServiceFinish<ExtendedWeather>() {

            @Override
            public void onFinish(List<ExtendedWeather> data) {
                super.onFinish(data);
                Log.e(TAG, "getExtendedWeatherForAirport(C) onFinish(A)");
                try {
                if (data.size() > 0) {
                    // The records are added in reverse of the order the service returned them.
                    for (int indexWeatherSaveRecord = data.size() - 1; indexWeatherSaveRecord >= 0; indexWeatherSaveRecord--) {
                        extendedWeathers.add(data.get(indexWeatherSaveRecord));
                    }
                }
                Log.e(TAG, "getExtendedWeatherForAirport(C) onFinish(B)");
                adapter.addExtendedWeather(extendedWeathers);

                // Arrivals with a known location get nearby points. Otherwise, with coarse
                // location granted, travel time is requested from lastLocation. Departures without
                // that permission get the alarm row directly.
                if (isArrival && lastLocation != null) {
                    Log.e(TAG, "getExtendedWeatherForAirport(C) onFinish(C)");
                    getMainPointsNearby(airport);
                } else {
                    Log.e(TAG, "getExtendedWeatherForAirport(C) onFinish(D)");

                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "getExtendedWeatherForAirport(C) onFinish(E)");
                        getTravelTimeToAirport(currentAirport, lastLocation);
                    } else if (!isArrival) {
                        // The alarm row goes at position 3 when no travel-time or nearby row
                        // precedes it, and at 4 when one was added.
                        adapter.addAlarmView(3, flight, FlightDetailFragment.this, hasAlarm, alarmViewEnabled, settings.getAlarmState(flight.getId()));
                    }
                }

                } catch (Exception ex) {
                    Log.e(TAG, "getExtendedWeatherForAirport(C) onFinish error", ex);
                }
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "getExtendedWeatherForAirport(C) onError: " + message);
            }
        });
    }

    /**
     * Gets the main points near the given airport.
     * @param airport the airport code
     */
    public void getMainPointsNearby(String airport) {
        MobileAirportsService.getInstance(getActivity()).getMainPointsNearby(airport, new OnServiceFinish<MainPointNearby>() {
            @Override
            public void onFinish(List<MainPointNearby> data) {
                super.onFinish(data);
                Log.e(TAG, "getExtendedWeatherForAirport(C) getMainPointsNearby(onFinish)");

                adapter.addEstimatedTimeArrival(data, FlightDetailFragment.this);
                if (!isArrival) {
                    adapter.addAlarmView(4, flight, FlightDetailFragment.this, hasAlarm, alarmViewEnabled, settings.getAlarmState(flight.getId()));
                }
            }

            @Override
            public void onError(String message) {
                if (!isArrival) {
                    adapter.addAlarmView(3, flight, FlightDetailFragment.this, hasAlarm, alarmViewEnabled, settings.getAlarmState(flight.getId()));
                }
                Log.e(TAG, "getExtendedWeatherForAirport(C) getMainPointsNearby(onError)");
            }
        });
    }

    /**
     * Gets time in traffic of the airport and shows it an a custom view.
     *
     * @param airport  where the time to
     * @param location where the time from
     */
    public void getTravelTimeToAirport(Airport airport, Location location) {
        Log.e(TAG, "getExtendedWeatherForAirport(C) getTravelTimeToAirport()");

        MobileAirportsService.getInstance(getActivity()).getTravelTimeToAirport(airport, location, new OnServiceFinish<TravelTimeToAirportDetail>() {
            @Override
            public void onFinish(TravelTimeToAirportDetail data) {
                super.onFinish();
                Log.e(TAG, "getExtendedWeatherForAirport(C) getTravelTimeToAirport() onFinish()");
                adapter.addTravelTimeDetailToAirport(data, FlightDetailFragment.this);
                if (!isArrival) {
                    adapter.addAlarmView(4, flight, FlightDetailFragment.this, hasAlarm, alarmViewEnabled, settings.getAlarmState(flight.getId()));
                }
            }

            @Override
            public void onError(String message) {
                if (!isArrival) {
                    adapter.addAlarmView(3, flight, FlightDetailFragment.this, hasAlarm, alarmViewEnabled, settings.getAlarmState(flight.getId()));
                }
                Log.e(TAG, "getExtendedWeatherForAirport(C) getTravelTimeToAirport() onError(message): " + message);
            }
        });
    }

    /**
     * Tracks the current flight for the current device
     * to be notified with any special notifications.
     */
    protected void trackFlight() {
        MobileAirportsService.getInstance(getActivity()).trackFlight(flight, new OnServiceFinish<Flight>() {
            @Override
            public void onFinish(Flight data) {
                super.onFinish(data);
                // Notifications are registered for the id returned by the service.
                NotificationManager.getInstance(getActivity()).registerFlight(data.getId());
            }

            @Override
            public void onError(String message) {
                Snackbar.make(btnTrack, message, Snackbar.LENGTH_LONG).show();
                revertTracking(false);
            }
        });
    }

    /**
     * Sends an untrack request for the current flight to stop receiving notifications of this flight.
     */
    protected void untrackFlight() {
        MobileAirportsService.getInstance(getActivity()).untrackFlight(flight, new OnServiceFinish<Flight>() {
            @Override
            public void onFinish(Flight data) {
                super.onFinish(data);
                NotificationManager.getInstance(getActivity()).unregisterFlight(data.getId());
            }

            @Override
            public void onError(String message) {
                Snackbar.make(btnTrack, message, Snackbar.LENGTH_LONG).show();
                revertTracking(true);
            }
        });
    }

    /**
     * After a failed track or untrack request: the flight, the button and the result handed back
     * show the tracking state from before the tap.
     */
    private void revertTracking(boolean tracking) {
        flight.setTracking(tracking);
        btnTrack.setText(getActivity().getString(tracking ? R.string.flight_untrack : R.string.flight_track));
        btnTrack.setChecked(!btnTrack.isChecked());
        adapter.updateEnabledState(tracking);
        Bundle bundle = new Bundle();
        bundle.putParcelable("flight", flight);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        controlEnableTrack(btnTrack, flight.isTracking(), enableTrack(flight));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items added by the activity or other fragments are removed before this fragment's menu
        // is inflated.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_flight, menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        setHasOptionsMenu(false);
        if (googleClient != null) {
            googleClient.disconnect();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by title, so it must equal the menu_share string.
        if (item.getTitle().equals(getString(R.string.menu_share))) {
            showShareDialog(flight.getFlightNumber(), flight.getStatus(getContext()), flight.getOriginalDate());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the native standard android share dialog.
     *
     * @param flightNumber for the share content.
     * @param status       for the share content.
     * @param date         for the share content.
     */
    private void showShareDialog(String flightNumber, String status, String date) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The format arguments are passed as number, date, status. The resource placeholders must
        // expect that order.
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.flight_share_dialog), flightNumber, date, status));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.setType("text/plain");
        GoogleAnalyticManager.getInstance(getContext()).sendEvent(GoogleAnalyticManager.CATEGORY, GoogleAnalyticManager.ACTION, getString(R.string.analytics_event_share));
        startActivity(sendIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first display, and loads weather and
        // connections.
        refreshFlight(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The share menu comes back each time the screen does (onStop takes it away).
        setHasOptionsMenu(true);
        // Connecting here leads to onConnected, which fills lastLocation for the travel-time
        // request.
        if (googleClient != null) {
            googleClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {

            if (ActivityCompat.checkSelfPermission(MobileAirportsApplication.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // This may be null when no fix is known. The nearby-points branch checks for that.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleClient);

            }
        } catch (NullPointerException npe) {

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void cancelAlarm() {
        // alarmManager and pendingIntent are assigned together, in scheduleAlarmNotification or
        // here for an alarm set on an earlier visit (found as flightHasAlarm finds it).
        if (alarmManager == null && flightHasAlarm()) {
            alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            pendingIntent = PendingIntent.getBroadcast(getActivity(), Integer.valueOf(flight.getId()), notificationIntent, PendingIntent.FLAG_NO_CREATE);
        }
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    @Override
    public void onSwitchAlarmStateChanged(boolean state, int idSaved) {
        switcherState = state;
        if (state) {
            // The saved alarm state for this flight must be one of the three view ids in
            // idsToHours, because the looked-up value is unboxed to int.
            hoursAmount = idsToHours.get(settings.getAlarmState(flight.getId()));
            Notification notification = NotificationManager.getInstance(getActivity()).getAlarmNotification(flight, hoursAmount);
            scheduleAlarmNotification(notification, idSaved);
        } else {
            cancelAlarm();
        }
    }

    @Override
    public void onAlarmClicked(int amountHours, int idSaved) {
        // A negative idSaved marks an option that can't be used, so only the error toast is shown.
        if (idSaved < 0) {
            showToast(String.format(getResources().getString(R.string.alarm_time_error), amountHours));
        } else {
            // The existing alarm is cancelled before a new one is set, so the flight keeps at most
            // one. A new alarm is set only when the switch is on.
            hoursAmount = amountHours;
            cancelAlarm();
            if (switcherState) {
                Notification notification = NotificationManager.getInstance(getActivity()).getAlarmNotification(flight, hoursAmount);
                scheduleAlarmNotification(notification, idSaved);
            }
        }
    }

    private void scheduleAlarmNotification(Notification notification, int idSaved) {
        Calendar date = DateUtils.getDateFromServiceDateFormat(flight.getOriginalDate());
        // The trigger is hoursAmount hours before the scheduled time. For example, a date of 18:00
        // with hoursAmount 3 fires at 15:00.
        date.add(Calendar.HOUR, -hoursAmount);
        // Only a future trigger time is scheduled and saved. Otherwise the adapter is told of the
        // error and nothing is stored.
        if (Calendar.getInstance().before(date)) {
            settings.saveAlarmState(flight.getId(), idSaved);
            // Every alarm uses notification id 1.
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
            // It uses the same request code and intent as flightHasAlarm, so a later visit to this
            // screen detects the alarm; an earlier one's extras are replaced by this notification.
            pendingIntent = PendingIntent.getBroadcast(getActivity(), Integer.valueOf(flight.getId()), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes a wall-clock time and wakes the device to deliver the broadcast at
            // that exact moment.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pendingIntent);
            showToast(getString(R.string.alarm_set_for) + " " + DateUtils.getHHmmFromDate(date.getTime()) + " hs");
        } else {
            adapter.alarmError();
            showToast(getString(R.string.alarm_not_allowed));
        }
    }

    @Override
    public void seePathOnMap() {
        // Only a destination is given, so the maps service starts the route from the device's
        // location.
        Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + currentAirport.getLatitude() + "," + currentAirport.getLongitude() + "&travelmode=driving");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    @Override
    public void seePathOnMap(String lat, String longitude) {
        // The route starts at the current airport and ends at the given coordinates.
        Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + currentAirport.getLatitude() + "," + currentAirport.getLongitude() + "&destination=" + lat + "," + longitude + "&travelmode=driving");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
