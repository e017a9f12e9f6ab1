/*
 * Builds the app's home screen: a search bar with voice input above a RecyclerView of typed
 * containers, wrapped in an ad adapter. The containers are a header with weather, a tab bar, an
 * extended forecast, a banner, the user's flights, shortcuts and, once a route exists, a map. Each
 * onResume refreshes the containers by fixed index through asynchronous service calls, whose
 * callbacks replace a container's items and notify that row. A separate location path connects a
 * GoogleApiClient and obtains the device location, either the last known one or a single fused
 * update. It then asks MyMaps for a route to the current airport and inserts the map container
 * when the polyline arrives. Spoken queries come back through onActivityResult, are normalized
 * with limpiarAcentos and the Reject table, and go to the Listener just like typed queries.
 */
package com.aa2000.android.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.aa2000.android.Activity.VoiceRecognitionActivity;
import com.aa2000.android.Adapter.home.GenericHomeAdapter;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.ModelDirectAccess;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.ModelHeaderHome;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.ModelMaps;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.ModelMyFLights;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.ModelPronostics;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.Fragment.maps.MyMaps;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.User;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.ComandVoice.Reject;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Keyboard;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.files_json.LoadJsonFile;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.Util.termins.TermsAndConditionsDialog;
import com.aa2000.android.controller.UserController;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.adserver.view.ad.banner.TTAdRecyclerAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements the GoogleApiClient callbacks for the location connection, and MyMaps.Events to
 * receive the computed route polyline in polilineReady.
 */
public class FlightSearchFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, MyMaps.Events {

  private SearchView searchView;
  private ImageButton btnVoice;
  private Listener listener;
  /**
   * Starts empty, so onViewCreated runs no voice search unless getInstance or the "commandVoice"
   * argument supplies a command.
   */
  private String commandVoice = "";
  /**
   * Rebuilt from scratch when the location-settings result is RESULT_OK; onStart, waitLocation and
   * onConnectionSuspended connect it.
   */
  private GoogleApiClient googleClient;
  /**
   * Shared by every location path: onConnected, waitLocation and the update callback. createRoute,
   * addMap and updateMaps do nothing while it is null.
   */
  private Location lastLocation;
  /**
   * The callback, fused client and request are created in onViewCreated; startLocationUpdates and
   * stopLocationUpdates use all three, so they must exist before any GPS flow starts.
   */
  private LocationCallback mLocationCallback;
  private FusedLocationProviderClient mFusedLocationClient;
  private LocationRequest mLocationRequest;
  /**
   * Replacement pairs loaded from a JSON file in onViewCreated; remove() iterates over them, so
   * voice cleaning must not run before the view is created.
   */
  private List<Reject> rejects;
  /**
   * Last polyline passed to polilineReady, possibly null; addMap copies it into the map item.
   */
  private PolylineOptions lineOptions;
  /**
   * Null until the first non-null polyline; addMap uses it to tell whether the map row has already
   * been inserted.
   */
  private GenericListContainer mapContainer;
  /**
   * Created with the fragment, so it posts to the looper of the thread that constructed it;
   * checkLoginCounter delays r on it by 2000 ms.
   */
  final  Handler handler  = new Handler();
  /**
   * Posted by checkLoginCounter to open the login dialog two seconds after a failed user-info
   * request.
   */
  final Runnable r =new Runnable() {
    @Override
    public void run() {
      showLoginDialog();
    }
  };

  public static String TAG = FlightSearchFragment.class.getName();
  /**
   * Request code for the location-settings resolution; onActivityResult matches it and reconnects
   * on RESULT_OK.
   */
  public static final int REQUEST_LOCATION = 199;
  public void setCommandVoice(String commandVoice) {
    this.commandVoice = commandVoice;
  }


  /**
   * getInstance creates a new fragment on each call and stores the pending command on it.
   */
  public static FlightSearchFragment instance = new FlightSearchFragment();

  public static FlightSearchFragment getInstance(String commandVoice) {
    FlightSearchFragment fragment = new FlightSearchFragment();
    fragment.setCommandVoice(commandVoice);
    return fragment;
  }

  /**
   * Ad wrapper set as the RecyclerView adapter around dataAdapter, so rcv_home.getAdapter()
   * returns this wrapper, not dataAdapter.
   */
  TTAdRecyclerAdapter adAdapter;
  private GenericHomeAdapter dataAdapter;
  private RecyclerView rcv_home;
  /**
   * One vertical span, so each position array it returns in calculateVisibility holds a single
   * entry.
   */
  StaggeredGridLayoutManager staggeredGridLayoutManager;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // When arguments are set, the "commandVoice" argument overwrites whatever getInstance() stored
    // through setCommandVoice. The value seen in onViewCreated is then the argument's, and an empty
    // or absent one skips the voice search there.
    if (getArguments() != null) commandVoice = getArguments().getString("commandVoice");
    View view = inflater.inflate(R.layout.fragment_flight_search, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews must run first, because initListeners and the later steps use rcv_home, searchView
    // and btnVoice, which are found there.
    initViews(view);
    initListeners();
    // The rejects are loaded before the voice command at the end of this method is processed.
    LoadJsonFile loadJsonFile = new LoadJsonFile(getActivity());
    rejects = loadJsonFile.getRejects();
    // The client is only built here; onStart, which runs after the view is created, connects it.
    buildGoogleApiClient();
    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
    mLocationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        if (locationResult == null) {
          Log.e(TAG, "onEnabledGPS LocationCallback() null");
          return;
        }
        // Only the first location of the batch is used, and updates stop right away, so each
        // startLocationUpdates yields one route request. An empty batch leaves updates running.
        for (Location location : locationResult.getLocations()) {
          Log.e(TAG, "onEnabledGPS LocationCallback() data");
          lastLocation = location;
          stopLocationUpdates();
          createRoute(MobileAirportsApplication.getContext().getResources().getString(R.string.google_maps_api_key_new));
          break;
        }
      }

      @Override
      public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
        Log.e(TAG, "onEnabledGPS LocationCallback() onLocationAvailability");
      }
    };
    // High accuracy, 10 000 ms interval and 1000 ms fastest interval; enableLoc reuses it to check
    // device settings, and startLocationUpdates reuses it to request fixes.
    mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000).setFastestInterval(1 * 1000);
    Log.e(TAG, "onViewCreated");
    // When AuthUtil.isAcceptedTermins() returns true, the terms dialog opens and checkLoginCounter
    // waits for its click; otherwise the check runs at once.
    if (AuthUtil.isAcceptedTermins()) {
      Log.e(TAG, "onViewCreated() -> AuthUtil.isAcceptedTermins()");
      TermsAndConditionsDialog.getInstance(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          checkLoginCounter();
        }
      }).show(getChildFragmentManager(), TermsAndConditionsDialog.TAG);
    } else {
      checkLoginCounter();
    }
    GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendView(GoogleAnalyticManager.VIEW_HOME_OPEN);
    // Runs after the listeners and rejects are set up. searchCommandVoice calls listener without a
    // null check, so setListener must be called before the view is created.
    if (!TextUtils.isEmpty(commandVoice)) {
      Log.e(TAG, "voiceGoogle -> voiceNew: " + commandVoice);
      searchCommandVoice(commandVoice);
    }
  }

  /**
   * Does anything only while AuthUtil.isSplash() holds, and clears that flag first, so a second
   * call does nothing until it is set again. A successful user-info response clears the
   * logout-open counter. An error posts r after 2 s when AuthUtil.checkShowLogin() allows it.
   */
  private void checkLoginCounter() {
    if (AuthUtil.isSplash()) {
      AuthUtil.openingSplash(false);
      UserController userController = new UserController(getActivity());
      userController.getUserInfo(new TTResultListener<User>() {
        @Override
        public void success(User response) {
          AuthUtil.clearNumOpenLogout();
        }

        @Override
        public void error(TTError e) {
          if (AuthUtil.checkShowLogin()){
            handler.postDelayed(r, 2000);
          }
        }
      });
    }
  }

  /**
   * Registers this fragment for connection callbacks and connection failures on the location API;
   * building does not connect.
   */
  protected synchronized void buildGoogleApiClient() {
    Log.i(TAG, "Building GoogleApiClient");
    googleClient = new GoogleApiClient.Builder(getActivity())
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
  private MyMaps myMaps;
  /**
   * Fills containers in a fixed order that the rest of the class addresses by index: 0 header, 1
   * tab bar, 2 extended forecast, 3 banner, 4 my flights, 5 direct access. Each container starts
   * with local data or an empty list and records the connectivity state at build time.
   */
  private void initViews(View view) {
    // MyMaps reports back through polilineReady on this fragment.
    myMaps = new MyMaps(getParentActivity(), this);
    searchView = (SearchView) view.findViewById(R.id.searchView);
    // getView() already returns the inflated view here, because onViewCreated runs after
    // onCreateView has returned it.
    btnVoice = (ImageButton) getView().findViewById(R.id.btn_voice);
    rcv_home = (RecyclerView) getView().findViewById(R.id.rcv_home);
    customizeSearchView();
    containers = new ArrayList<>();
    containers.add(new GenericListContainer(getListMyHeader(), "", "", ContentType.HEADER, Utils.hasInternet(getContext())));
    containers.add(new GenericListContainer(null, "", "", ContentType.TAB_BAR, Utils.hasInternet(getActivity())));
    containers.add(new GenericListContainer(getListPronogtics(), getString(R.string.mh_pronostico_extendido_home), "", ContentType.HORIZONTAL_PRONOCTICS, Utils.hasInternet(getActivity())));
    // For airports other than "EZE", getListBanner returns null, so this container holds null
    // items.
    containers.add(new GenericListContainer(getListBanner(), getString(R.string.mh_map), "", ContentType.BANNER, Utils.hasInternet(getActivity())));
    containers.add(new GenericListContainer(new ArrayList<ModelMyFLights>(), getString(R.string.mh_mis_vuelos), "", ContentType.HORIZONTAL_FLIGHT, Utils.hasInternet(getActivity())));
    containers.add(new GenericListContainer(getListDirectaAccess(), getString(R.string.mh_accesos_rapidos), "", ContentType.HORIZONTAL_DIRECT_ACCESS, Utils.hasInternet(getActivity())));
    dataAdapter = new GenericHomeAdapter(getActivity(), getChildFragmentManager(), containers, "TITULO");
    adAdapter = new TTAdRecyclerAdapter(getContext(), "51", 5);
    adAdapter.setAdapter(dataAdapter);
    staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    rcv_home.setLayoutManager(staggeredGridLayoutManager);
    rcv_home.setAdapter(adAdapter);
    rcv_home.setHasFixedSize(true);
    rcv_home.setItemAnimator(null);
    rcv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Re-evaluated on every scroll step; the sent flags keep each analytics view from firing
        // more than once.
        calculateVisibility();
      }
    });
  }

  /**
   * Builds the search hint from the place_holder_init prefix plus one of four suffixes chosen
   * uniformly; for example, nextInt(4) returning 2 picks place_holder_3.
   */
  private String random() {
    String[] array = {MobileAirportsApplication.getContext().getResources().getString(R.string.place_holder_1),
        MobileAirportsApplication.getContext().getResources().getString(R.string.place_holder_2),
        MobileAirportsApplication.getContext().getResources().getString(R.string.place_holder_3),
        MobileAirportsApplication.getContext().getResources().getString(R.string.place_holder_4)};
    Random rand = new Random();
    return MobileAirportsApplication.getContext().getString(R.string.place_holder_init).concat(array[rand.nextInt(array.length)]);
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e(TAG, "onResume()");
    // Every resume reloads the weather, forecast, flight and map rows and scrolls back to the top.
    refresh();
  }

  /**
   * Starts the forecast row empty; getExtendedWeatherForAirport fills it later.
   */
  private List<ModelPronostics> getListPronogtics() {
    List<ModelPronostics> lista = new ArrayList<>();
    return lista;
  }

  /**
   * Gives two shortcuts for any airport. When the short name equals "EZE", a parking shortcut is
   * inserted second, giving three items.
   */
  private List<ModelDirectAccess> getListDirectaAccess() {
    List<ModelDirectAccess> lista = new ArrayList<>();
    String idAirport = MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName();
    Log.e(TAG, idAirport);
    lista.add(new ModelDirectAccess(getString(R.string.mh_scanea_tarjeta_embarque), R.drawable.icon_scan_fly));
    if (idAirport.equals("EZE")) lista.add(new ModelDirectAccess(getString(R.string.mh_escanea_tu_codigo_parking), R.drawable.icon_scan_car));
    lista.add(new ModelDirectAccess(getString(R.string.mh_checklist), R.drawable.icon_checklist_big));
    return lista;
  }

  /**
   * Returns an empty list when the short name is "EZE" and null for every other airport.
   */
  private List<ModelMyFLights> getListBanner() {
    String idAirport = MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName();
    Log.e(TAG, idAirport);
    if (idAirport.equals("EZE")) return new ArrayList<>();
    return null;
  }

  /**
   * Single header with the airport's short name and name and empty strings for the last two
   * fields; a successful weather request later replaces it.
   */
  private List<ModelHeaderHome> getListMyHeader() {
    Airport currentAirport = MobileAirportsService.getInstance(getContext()).getCurrentAirport();
    List<ModelHeaderHome> lista = new ArrayList<>();
    lista.add(new ModelHeaderHome(currentAirport.getShortName(), currentAirport.getName(), "", ""));
    return lista;
  }

  private void refresh() {
    // The hint is redrawn with a new random suffix on each resume.
    searchView.setQueryHint(random());
    // Rebinds the tab-bar row, which receives no new data here.
    rcv_home.getAdapter().notifyItemChanged(1);
    // The indices match the container order built in initViews; the map request does not use its
    // index.
    getWeatherForAirport(0);
    getExtendedWeatherForAirport(2);
    updateMyFlights(4);
    updateMaps(5);
    rcv_home.smoothScrollToPosition(0);
  }


  private List<GenericListContainer> containers;

  /**
   * Asks for the current airport's weather and, on success, replaces the header row with one item
   * built from the response. Errors are ignored, so the header from getListMyHeader stays.
   */
  private void getWeatherForAirport(final int pos) {
    // Captured at request time, so the header names the airport that was current when the request
    // started.
    final Airport airport = MobileAirportsService.getInstance(getContext()).getCurrentAirport();
    Log.e(TAG, "getWeatherForAirport: " + airport);
    String idAirport = MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName();
    Log.e(TAG, idAirport);
    // The short name "EPA" is sent as "AEP"; every other code is passed unchanged.
    if (idAirport.equals("EPA")) idAirport = "AEP";
    MobileAirportsService.getInstance(getActivity()).getWeatherForAirport(idAirport, new OnServiceFinish<CityWeather>() {
      @Override
      public void onError(String error) {
      }

      @Override
      public void onFinish(CityWeather response) {
        super.onFinish(response);
        List<ModelHeaderHome> item = new ArrayList<>();
        item.add(new ModelHeaderHome(response, airport.getShortName(), airport.getName()));
        containers.get(pos).setItems(item, true);
        rcv_home.getAdapter().notifyItemChanged(pos);
        Log.e(TAG, "getWeatherForAirport: " + new Gson().toJson(item));
      }
    });
  }

  /**
   * Fetches the extended forecast into the row at pos and reverses the response order: entries [a,
   * b, c] become items [c, b, a].
   */
  private void getExtendedWeatherForAirport(final int pos) {
    String idAirport = MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName();
    // Skips the request when the row already holds more than five items, so once six or more
    // entries are loaded, later resumes do not reload them.
    if (containers.get(pos) != null && containers.get(pos).getItems().size() > 5) return;
    Log.e(TAG, idAirport);
    // Same "EPA" to "AEP" rewrite as in getWeatherForAirport.
    if (idAirport.equals("EPA")) idAirport = "AEP";
    MobileAirportsService.getInstance(getContext()).getExtendedWeatherForAirport(idAirport, new OnServiceFinish<ExtendedWeather>() {
      @Override
      public void onError(String error) {
      }

      @Override
      public void onFinish(List<ExtendedWeather> response) {
        super.onFinish(response);
        List<ModelPronostics> item = new ArrayList<>();
        Log.e(TAG, new Gson().toJson(response));
        for (int i = response.size() - 1; i >= 0; i--) {
          item.add(new ModelPronostics(response.get(i)));
        }
        containers.get(pos).setItems(item, true);
        rcv_home.getAdapter().notifyItemChanged(pos);
      }
    });
  }

  /**
   * Shared by the callbacks of one updateMyFlights round: list collects refreshed flights in
   * arrival order, and finishedFlights counts the callbacks that have finished.
   */
  List<ModelMyFLights> list;
  int finishedFlights;

  /**
   * Offline, the flights row gets an empty list with false as the flag, where the online paths
   * pass true. Online, the saved flights are fetched and each is refreshed on its own, and
   * finishDataFlight publishes the list once all callbacks have returned.
   */
  private void updateMyFlights(final int pos) {
    if (!Utils.hasInternet(getContext())) {
      containers.get(pos).setItems(new ArrayList<ModelMyFLights>(), false);
      rcv_home.getAdapter().notifyItemChanged(pos);
    } else {
      MobileAirportsService.getInstance(getContext()).getMyFlights(new OnServiceFinish<Flight>() {
        @Override
        public void onError(String error) {
        }

        @Override
        public void onFinish(List<Flight> response) {
          super.onFinish(response);
          Log.e(TAG, "updateMyFlights A -> num Flight: " + new Gson().toJson(response.size()));
          // Reset on each response, so a new round starts from an empty list and a zero count.
          list = new ArrayList<>();
          finishedFlights = 0;
          if (response.size() > 0) {
            for (int i = 0; i < response.size(); i++) {
              refreshFlight(response.get(i), response.size(), i, pos);
            }
          } else {
            // With no saved flights nothing would call finishDataFlight, so the empty list is
            // published here.
            containers.get(pos).setItems(list, true);
            rcv_home.getAdapter().notifyItemChanged(pos);
          }
          Log.e(TAG, "updateMyFlights B -> num Flight: " + new Gson().toJson(list.size()));
        }
      });
    }
  }

  /**
   * Refreshes one saved flight through the service. Only the first flight of the response is kept;
   * it is marked as tracked and appended to list.
   */
  private void refreshFlight(final Flight currentFlight, final int size, final int posFlight, final int posHome) {
    MobileAirportsService.getInstance(getActivity()).refreshFlightData_AnotherAirport(currentFlight, new OnServiceFinish<Flight>() {
      @Override
      public void onError(String error) {
        Log.e(TAG, "refreshFlight A -> onError -> flight: " + new Gson().toJson(currentFlight));
        // A failed refresh still counts toward completion, so the list can be published without
        // this flight.
        finishDataFlight(size, posFlight, posHome);
      }

      @Override
      public void onFinish(List<Flight> response) {
        super.onFinish(response);
        if (response.size() > 0) {
          Log.e(TAG, "refreshFlight A -> flight: " + new Gson().toJson(response.get(0)));
          Flight flight = response.get(0);
          flight.setTracking(true);
          list.add(new ModelMyFLights(flight));
        } else {
          // An empty response adds nothing, but it still counts as finished below.
          Log.e(TAG, "refreshFlight A -> EMPTY -> flight: " + new Gson().toJson(currentFlight));
        }
        finishDataFlight(size, posFlight, posHome);
      }
    });
  }

  /**
   * Publishes the flight list only when the callbacks for all flights have arrived, whatever order
   * they finish in. With size 3, the first two callbacks do nothing here and only the third calls
   * setItems, with the complete `list`. Because of the >= test, a single flight (size 1) publishes
   * at once.
   */
  private void finishDataFlight(int size, int posFlight, int posHome) {
    if (++finishedFlights >= size) {
      Log.e(TAG, "finishDataFlight TRUE");
      containers.get(posHome).setItems(list, true);
      rcv_home.getAdapter().notifyItemChanged(posHome);
    }
  }


  private void updateMaps(final int pos) {
    if (lastLocation != null) {
      Log.e(TAG, "onEnabledGPS: onConnected()" + lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
      createRoute(getString(R.string.google_maps_api_key_new));
    }
  }

  /**
   * Starts the voice screen with request code 111, which onActivityResult routes to the speech
   * handling.
   */
  private void promptSpeechInput() {
    GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendEvent("Home", "Button-Mic", "Microfono");
    startActivityForResult(new Intent(getActivity(), VoiceRecognitionActivity.class), 111);
  }

  /**
   * onActivityResult handles this code the same way as 111.
   */
  public final int REQ_CODE_SPEECH_INPUT = 989;
  /**
   * Allows one retry of the route with an empty key after the first null polyline; nothing shown
   * sets it back to true.
   */
  private boolean repeat = true;
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.e(TAG, "REQ_CODE_SPEECH_INPUT onActivityResult(X)");
    // Every inner case of REQUEST_LOCATION returns, so only 111 and REQ_CODE_SPEECH_INPUT reach
    // the speech handling after the switch; other codes return at once.
    switch (requestCode) {
      case REQUEST_LOCATION:
        switch (resultCode) {
          case Activity.RESULT_OK: {
            Log.e(TAG, "onEnabledGPS REQUEST_LOCATION RESULT_OK!");
            // The old client is disconnected and replaced, and the new client's onConnected reads
            // the location that is now available.
            if (googleClient != null) googleClient.disconnect();
            googleClient = null;
            buildGoogleApiClient();
            googleClient.connect();
            return;
          }
          case Activity.RESULT_CANCELED: {
            Toast.makeText(getActivity(), "User cancelled location enabled", Toast.LENGTH_SHORT).show();
            return;
          }
          default:
            return;
        }
      case 111:
        Log.e(TAG, "REQ_CODE_SPEECH_INPUT onActivityResult(Y)");
        break;
      case REQ_CODE_SPEECH_INPUT:
        break;
      default:
        return;
    }

    Log.e(TAG, "REQ_CODE_SPEECH_INPUT onActivityResult(Z)");
    // Only the first recognized phrase is used. It is uppercased and cleaned by limpiarAcentos,
    // then shown in a toast and searched.
    if (resultCode == Activity.RESULT_OK && null != data) {
      Log.e(TAG, "REQ_CODE_SPEECH_INPUT onActivityResult(W)");
      ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      String command = result.get(0);
      Log.e("REQ_CODE_SPEECH_INPUT", "commandVoice A: " + command);
      if (!TextUtils.isEmpty(command)) {
        command = limpiarAcentos(command);
        Toast.makeText(getActivity(), getString(R.string.mh_searching).concat(": ").concat(command), Toast.LENGTH_LONG).show();
        searchCommandVoice(command);
        Log.e("REQ_CODE_SPEECH_INPUT", "commandVoice B: " + command);
      }
    }
  }

  /**
   * Uppercases the text, decomposes it with NFD, strips characters outside the kept set,
   * recomposes with NFC and then applies the Reject replacements. Null input returns null without
   * touching rejects. Example: "árbol" becomes "ÁRBOL", NFD splits Á into A plus a combining
   * acute, and removing the acute gives "ARBOL" before the replacements.
   */
  public String limpiarAcentos(String text) {
    if (text != null) {
      String textNormalize = Normalizer.normalize(text.toUpperCase(), Normalizer.Form.NFD);
      // Inside the brackets each character is a separate member, so the parentheses and letters
      // add nothing beyond ASCII. Non-ASCII characters are removed unless they are one of the
      // listed code points. The kept combining tilde and diaeresis let NFC rebuild Ñ and Ü, while
      // other accents are dropped.
      String res = textNormalize.replaceAll("[^\\p{ASCII}"
          + "(N\u0303)(n\u0303)"
          + "(\u00A1)(\u00BF)(\u00B0)"
          + "(U\u0308)(u\u0308)" + "]", "");
      return remove(Normalizer.normalize(res, Normalizer.Form.NFC));
    }
    return null;
  }

  /**
   * Applies each Reject in list order to the output of the previous one, replacing every literal
   * occurrence of its target. A target produced by an earlier replacement is therefore replaced
   * too: A→B followed by B→C turns "A" into "C".
   */
  public String remove(String result) {
    // Replace each rejected target with its replacement
    for (Reject reject : rejects) {
      result = result.replace(reject.getTarget(), reject.getReplacement());
    }
    return result;
  }

  /**
   * Fills and expands the search box without submitting it (the false argument), then hands the
   * term straight to the listener; an empty command does nothing.
   */
  private void searchCommandVoice(String commandVoice) {
    Log.e("SEARCHING", commandVoice);
    if (!commandVoice.isEmpty()) {
      searchView.setQuery(commandVoice, false);
      searchView.setIconified(false);
      listener.onSearchClicked(commandVoice);
    }
  }

  /**
   * Runs inside initViews after btnVoice is found; besides coloring, it wires the voice, assistant
   * and search listeners.
   */
  private void customizeSearchView() {
    ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
    ImageView closeIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
    searchIcon.setColorFilter(Color.GRAY);
    closeIcon.setColorFilter(Color.GRAY);

    // Set color of text and hint of the SearchView's EditText
    EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
    searchPlate.setHintTextColor(getResources().getColor(R.color.grey_background));
    searchPlate.setTextColor(getResources().getColor(R.color.black));

    btnVoice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        promptSpeechInput();
      }
    });

    // The assistant click calls listener without a null check, unlike the query submit below.
    getView().findViewById(R.id.btn_assistant).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onGoToAssitantClicked();
      }
    });

    // Tapping anywhere on the SearchView expands it, not only the search icon.
    searchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchView.setIconified(false);
      }
    });

    /*
    Passes a submitted query on to the listener
     */
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // With no listener the query is ignored, but true is still returned, so the SearchView
        // takes no default action.
        if (listener != null) {
          searchView.clearFocus();
          listener.onSearchClicked(query);
        }
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Typing triggers no search; only submission does.
        return true;
      }
    });
  }

  /**
   * Hides the keyboard only when the search box actually had focus, so ordinary list touches do
   * nothing else.
   */
  private void clearFocus() {
    if (searchView.hasFocus()) {
      searchView.clearFocus();
      Keyboard.hide(getActivity());
    }
  }

  // Clear the search view's focus when the list is touched
  private void initListeners() {
    rcv_home.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        clearFocus();
        // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls and its
        // items still receive clicks.
        return false;
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reconnects each time the fragment starts again; the null check covers a client that has not
    // been built.
    if (googleClient != null) googleClient.connect();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log.i(TAG, "Service destroyed!");
    try {
      // Disconnects only a connected client; an IllegalStateException from the client is logged
      // and ignored.
      if ((googleClient != null) && googleClient.isConnected()) googleClient.disconnect();
    } catch (IllegalStateException e) {
      Log.e(TAG, "IllegalStateException: " + e.getMessage());
    }
  }

  /**
   * Reached after connect() from onStart, waitLocation, onConnectionSuspended or the settings
   * result. With coarse permission granted, it reads the last known location and requests a route
   * when one exists; a null location requests nothing here.
   */
  @Override
  public void onConnected(@Nullable Bundle bundle) {
    Log.e(TAG, "onEnabledGPS: onConnected(A)");
    try {
      Log.e(TAG, "onEnabledGPS: onConnected(B)");
      if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED) {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleClient);
        Log.e(TAG, "onEnabledGPS: onConnected(C)");
        if (lastLocation != null) {
          Log.e(TAG, "onEnabledGPS: onConnected(D)");
          Log.e(TAG, "onEnabledGPS: onConnected()" + lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
          createRoute(getString(R.string.google_maps_api_key_new));
        }
      }
    } catch (NullPointerException e) {
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    Log.e(TAG, "onEnabledGPS: onConnectionSuspended()");
    // Asks the client to reconnect, which leads back to onConnected.
    if (googleClient != null) googleClient.connect();
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    // Only logged; no retry is scheduled.
    Log.e(TAG, "onEnabledGPS: onConnectionSuspended()");
  }

  /**
   * Called from polilineReady with a non-null polyline. Builds one map item from lineOptions, the
   * mh_yo label, the airport's full name, the current location and the airport coordinates.
   * Without lastLocation or the airport coordinates, nothing changes.
   */
  public void addMap() {
    Log.e(TAG, "onEnabledGPS: createRoute(A)");
    if (lastLocation != null) {
      Log.e(TAG, "onEnabledGPS: createRoute(B)");
      LatLng origin = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
      Airport airport = MobileAirportsService.getInstance(getContext()).getCurrentAirport();
      if (!TextUtils.isEmpty(airport.getLatitude()) && !TextUtils.isEmpty(airport.getLongitude())) {
        Log.e(TAG, "onEnabledGPS: getLatitude: " + airport.getLatitude());
        Log.e(TAG, "onEnabledGPS: getLongitude: " + airport.getLongitude());
        LatLng destination = new LatLng(Double.parseDouble(airport.getLatitude().trim()),
            Double.parseDouble(airport.getLongitude().trim()));
        List<ModelMaps> item = new ArrayList<>();
        item.add(new ModelMaps(lineOptions, MobileAirportsApplication.getContext().getResources().getString(R.string.mh_yo), airport.getFullName(), new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), new LatLng(Double.parseDouble(airport.getLatitude()), Double.parseDouble(airport.getLongitude()))));
        // Inserting at index 5 shifts every later container down by one. Direct access moves from
        // 5 to 6, so the fixed positions used in refresh() and calculateVisibility() refer to
        // different rows once a map is present. Later non-null polylines replace the items of
        // that same map container.
        if (!containers.contains(mapContainer)) {
          mapContainer = new GenericListContainer(item, getString(R.string.mh_map), "", ContentType.MAPS, Utils.hasInternet(getContext()));
          containers.add(5, mapContainer);
        } else {
          mapContainer.setItems(item, true);
        }
        // A full data-set refresh is used because an insertion shifts the positions of later rows.
        rcv_home.getAdapter().notifyDataSetChanged();
      }
    }
  }

  /**
   * Needs lastLocation and non-empty airport coordinates; otherwise it does nothing. The
   * coordinates are trimmed and parsed, so a non-numeric value throws NumberFormatException.
   * MyMaps computes the route and answers through polilineReady.
   */
  public void createRoute(String apiKey) {
    Log.e(TAG, "onEnabledGPS: createRoute(A)");
    if (lastLocation != null) {
      Log.e(TAG, "onEnabledGPS: createRoute(B)");
      LatLng origin = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
      Airport airport = MobileAirportsService.getInstance(getContext()).getCurrentAirport();
      if (!TextUtils.isEmpty(airport.getLatitude()) && !TextUtils.isEmpty(airport.getLongitude())) {
        Log.e(TAG, "onEnabledGPS: getLatitude: " + airport.getLatitude());
        Log.e(TAG, "onEnabledGPS: getLongitude: " + airport.getLongitude());
        LatLng destination = new LatLng(Double.parseDouble(airport.getLatitude().trim()),
            Double.parseDouble(airport.getLongitude().trim()));
        myMaps.createRouteToAirport(origin, destination, apiKey);
      }
    }
  }

  /**
   * Entry point of the GPS flow: checks the GPS provider, then either waits for a location or asks
   * the user to enable location.
   */
  public void onEnabledGPS() {
    showSettingsAlert(getActivity());
  }

  /**
   * Set through setListener; of its methods, this fragment's code calls only onSearchClicked and
   * onGoToAssitantClicked.
   */
  public interface Listener {
    void onSearchClicked(String term);

    void onScanTicket();

    void onGoToAssitantClicked();

    void onEnabledGPS();

    void onRefreshBackGround();
  }

  @Override
  public void onDestroy() {
    Log.i(TAG, "Service destroyed!");
    // Removes the location callback, so no further updates reach mLocationCallback.
    if (mFusedLocationClient != null) stopLocationUpdates();
    googleClient.disconnect();
    super.onDestroy();
  }

  /**
   * The first null polyline triggers one retry through createRoute with an empty key and clears
   * repeat; later null polylines are ignored. Any non-null polyline is stored and passed to
   * addMap, which inserts or updates the map row.
   */
  @Override
  public void polilineReady(PolylineOptions lineOptions) {
    this.lineOptions = lineOptions;
    Log.e(TAG, "polilineReady");
    if (repeat && (lineOptions == null)) {
      repeat = false;
      createRoute("");
    } else if (lineOptions != null) addMap();
  }

  /**
   * GPS provider present and enabled: waits for a location. No GPS provider: shows a toast.
   * Present but disabled: enableLoc asks the user to turn location on.
   */
  public void showSettingsAlert(Context context) {
    final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(context)) {
      waitLocation();
    } else if (!hasGPSDevice(context)) {
      Toast.makeText(context, "Gps not Supported", Toast.LENGTH_SHORT).show();
    } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(context)) {
      Log.e("onEnabledGPS", "Gps already enabled");
      enableLoc(context);
    } else {
      Log.e("onEnabledGPS", "Gps already enabled");
      waitLocation();
    }
  }

  /**
   * Returns false when no location service or provider list is available, and true only when the
   * GPS provider is listed.
   */
  private boolean hasGPSDevice(Context context) {
    final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (mgr == null) return false;
    final List<String> providers = mgr.getAllProviders();
    if (providers == null) return false;
    return providers.contains(LocationManager.GPS_PROVIDER);
  }

  /**
   * Checks whether the device settings satisfy mLocationRequest. If they do, waitLocation runs. If
   * the failure can be resolved, the system dialog opens and its result returns with
   * REQUEST_LOCATION. Other failures and SendIntentException are ignored.
   */
  private void enableLoc(Context context) {
    Log.e(TAG, "enableLoc(A)");
    if (googleClient != null) {
      Log.e(TAG, "enableLoc(B)");
      final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
          .addLocationRequest(mLocationRequest);
      builder.setAlwaysShow(true);
      final Task<LocationSettingsResponse> result =
          LocationServices.getSettingsClient(getActivity())
              .checkLocationSettings(builder.build());
      result.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
        @Override
        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
          waitLocation();
        }
      });
      result.addOnFailureListener(getActivity(), new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
          if (e instanceof ResolvableApiException) {
            try {
              final ResolvableApiException resolvable = (ResolvableApiException) e;
              resolvable.startResolutionForResult(getActivity(), REQUEST_LOCATION);
            } catch (IntentSender.SendIntentException sendEx) {
            }
          }
        }
      });
    }
  }

  /**
   * With a connected client and fine or coarse permission, reads the last known location: a
   * non-null value goes straight to createRoute, while null or a failure falls back to
   * startLocationUpdates. An unconnected client is only connected, and onConnected then tries the
   * last location itself.
   */
  public void waitLocation() {
    Log.e("onEnabledGPS", "gspIsEnabled(A)");
    if (googleClient != null) {
      Log.e("onEnabledGPS", "gspIsEnabled(B)");
      if (googleClient.isConnected()) {
        if (ActivityCompat.checkSelfPermission(getActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          Log.e("onEnabledGPS", "gspIsEnabled(C)");
          mFusedLocationClient.getLastLocation()
              .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                  Log.e("onEnabledGPS", "isConnected() getLastLocation() onFailure()");
                  startLocationUpdates();
                }
              })
              .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                  Log.e("onEnabledGPS", "isConnected() getLastLocation() onSuccess(A)");
                  if (location != null) {
                    Log.e("onEnabledGPS", "isConnected() getLastLocation() onSuccess(B)");
                    lastLocation = location;
                    createRoute(getString(R.string.google_maps_api_key_new));
                  } else {
                    Log.e("onEnabledGPS", "isConnected() getLastLocation() onSuccess(C - location is null)");
                    startLocationUpdates();
                  }
                }
              });
        }
      } else {
        Log.e("onEnabledGPS", "not isConnected()");
        googleClient.connect();
      }
    }
  }

  /**
   * Needs fine or coarse permission. It registers mLocationCallback with mLocationRequest, and the
   * callback stops the updates after its first location.
   */
  private void startLocationUpdates() {
    Log.e("onEnabledGPS", "startLocationUpdates(A)");
    if (ActivityCompat.checkSelfPermission(getActivity(),
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ActivityCompat.checkSelfPermission(getActivity(),
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      LocationRequest.create().setNumUpdates(1);
      mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    } else {
      Log.e("onEnabledGPS", "startLocationUpdates(B) - NO PERMISSION");
    }
  }

  /**
   * Removes the callback registered by startLocationUpdates; called from that callback after the
   * first fix and from onDestroy.
   */
  private void stopLocationUpdates() {
    Log.e("onEnabledGPS", "stopLocationUpdates()");
    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
  }

  /**
   * Per-instance flags that nothing shown clears, so each analytics view is sent at most once per
   * fragment.
   */
  boolean sendGoogleAnalyticArrival = false;
  boolean sendGoogleAnalyticMaps = false;
  /**
   * Returns early when the fragment is not added, not visible to the user, or has an empty list.
   * Sends the arrivals view when position 4 is the first or last visible item, and the map view
   * for position 6, reading the first entry of each array because there is one span.
   */
  private void calculateVisibility() {
    if (!isAdded() || !getUserVisibleHint() || dataAdapter == null || staggeredGridLayoutManager == null
        || dataAdapter.getItemCount() == 0) {
      return;
    }

    int[] firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
    int[] firstCompleteVisibleItems = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
    int[] lastVisibleItems = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
    int[] lastCompleteVisibleItems = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);

    if (!sendGoogleAnalyticArrival && ((firstVisibleItems != null && firstVisibleItems.length > 0 && firstVisibleItems[0] == 4)
        || (lastVisibleItems != null && lastVisibleItems.length > 0 && lastVisibleItems[0] == 4))) {
      sendGoogleAnalyticArrival = true;
      Log.e(TAG, "sendGoogleAnalyticArrival - sendView(GoogleAnalyticManager.VIEW_HOME_ARRIBOS)");
      GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendView(GoogleAnalyticManager.VIEW_HOME_ARRIBOS);
    }
    if (!sendGoogleAnalyticMaps && ((firstVisibleItems != null && firstVisibleItems.length > 0 && firstVisibleItems[0] == 6)
        || (lastVisibleItems != null && lastVisibleItems.length > 0 && lastVisibleItems[0] == 6))) {
      sendGoogleAnalyticMaps = true;
      Log.e(TAG, "sendGoogleAnalyticMaps - sendView(GoogleAnalyticManager.VIEW_HOME_MAPA)");
      GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendView(GoogleAnalyticManager.VIEW_HOME_MAPA);
    }

  }
}
