/*
 * Runs the start-up sequence and ends by opening an airport selector. It first offers an update if
 * the published version code is newer, then loads the airport list, the full airport list and the
 * airlines one after another. When all three are loaded, it reaches the ad server, asks for fine
 * location and leaves through a preloaded splash ad or directly. Shared boolean flags record which
 * lists are loaded. shouldGoNextScreen stops late callbacks from advancing after a timeout. One
 * handler on the main looper owns the timeout and delay runnables, and onDestroy cancels them.
 */
package com.aa2000.android.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.AdServer;
import com.aa2000.android.Model.Airlines;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.version_update.TextItem;
import com.aa2000.android.Model.version_update.VersionUpdate;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Service.notifications.MyHandler;
import com.aa2000.android.Service.notifications.RegistrationIntentService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.session.AuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.adserver.view.ad.splash.TTAdInterstitialManager;
import com.obrinex.ttadserver.TtAdServer;

import io.velnovo.sdk.android.Velnovo;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Runnable interface is implemented by run(), which re-checks whether the flow may continue.
 */
public class SplashActivity extends AppCompatActivity implements Runnable {
    /**
     * Static reference to the live instance. onDestroy clears it only when it still points at the
     * instance being destroyed, so a newer instance keeps its reference.
     */
    public static SplashActivity mainActivity;
    ///Tag
    private String TAG = SplashActivity.class.getName();

    ///Constants
    private static final int SPLASH_DURATION = 3000;
    private static final int SPLASH_DELAY = 1000;
    /**
     * Passed to requestPermissions. onRequestPermissionsResult ignores any other request code.
     */
    private static final int REQUEST_ACCESS_FINE_CODE = 77;

    ///App version update
    protected TextView updateTextView;

    ///Data
    protected List<Airport> airportList = new ArrayList<>();
    /**
     * Set to false by timeout() so that loads still in flight do not advance the flow. getLists()
     * sets it back to true on each attempt or retry.
     */
    protected Boolean shouldGoNextScreen = true;
    /**
     * The three loaded flags survive retries. A retry skips any list whose flag is already set,
     * except that the timeout retry clears isAllAirportListLoaded first.
     */
    protected Boolean isAirportListLoaded = false;
    protected Boolean isAllAirportListLoaded = false;
    protected Boolean isAirlineListLoaded = false;

    ///Progress Dialog
    protected ProgressBar progressBar;

    private boolean changeActLock = true;
    private boolean resultSucceded = false;

    /**
     * Ad server manager
     */
    private TTAdInterstitialManager interstitialManager;

    private String ttAdSplashSpaceId;

    //Android Runnable
    private Handler mainHandler;
    private Runnable timeoutRunnable;
    private Runnable startActivityRunnable;
    /**
     * Ensures that at most one of the ad display or goTo() is started by finishSplash().
     */
    private Boolean alreadyLaunched = false;
    private GoogleCloudMessaging gcm;
    private RegistrationIntentService myService;
    private NotificationHub notificationHub;
    private Runnable showAdSplashRunnable;
    /**
     * Filled asynchronously by a one-time location fix. goTo() sends it only if it arrived before
     * leaving.
     */
    private Location currentLocation;
    //Ad Data
    private TTAdView splashAd;
    private Runnable splashExtensionRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Init data
        this.airportList = new ArrayList<>();
        // The locale is changed before setContentView, so the layout inflates with strings for the
        // chosen language key.
        setLanguage();
        setContentView(R.layout.splash_layout);
        mainHandler = new Handler(getMainLooper());
        // Must run before any flow step, because it creates the interstitial manager and the
        // runnable that the ad callbacks use.
        setupSplash();
        //Initialize views to inflate
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        updateTextView = (TextView) findViewById(R.id.updateTextView);
        //Initialize display
        setupAnalytics();
        this.mainActivity = this;
        //Registro el dispositivo antes de hacer cualquier cosa!!

        registerWithGoogle();

        //Flujo
        registerWithNotificationHubs();


        AuthUtil.openingSplash(true);


        // Has no part in the flow; it only logs the signing key hashes.
        hash();
    }

    protected void setLanguage() {
        //Change language if needed
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        String key = Utils.getLanguageKey(this);
        conf.locale = new Locale(key);
        res.updateConfiguration(conf, dm);
    }

    protected void registerWithGoogle() {
        NotificationsManager.handleNotifications(this, getString(R.string.SenderId), MyHandler.class);
    }

    protected void setupAnalytics() {
        //Airports app tracker
        GoogleAnalyticManager.getInstance(getApplicationContext()).addTracker("UA-00000000-1");
        //Store tracker
        GoogleAnalyticManager.getInstance(getApplicationContext()).addTracker("UA-00000000-2");
    }

    /**
     * Callers reach this from both outcomes of the ad-server request.
     */
    private void goToNextScreen() {
        enabledLocationServices();
    }

    /**
     * Path taken after the location permission decision or when it is already granted. With a
     * preloaded ad, leaving waits for adCompletedDisplay; alreadyLaunched keeps the ad or goTo
     * to a single call.
     */
    private void finishSplash() {
        try {
            progressBar.setVisibility(View.GONE);
            // With a preloaded ad, navigation waits for adCompletedDisplay, which runs
            // startActivityRunnable. Without one, goTo() is called at most once.
            if (splashAd != null && !alreadyLaunched) {
                alreadyLaunched = true;
                interstitialManager.showPreloadedAd();
            } else {
                if (!alreadyLaunched) {
                    alreadyLaunched = true;
                    goTo();
                }
            }
        } catch (NullPointerException e) {
            // Any null pointer thrown while showing the ad falls back to leaving directly, without
            // checking alreadyLaunched.
            goTo();
        }

    }

    private void preloadSplashAd() {
        interstitialManager.preloadAd(new TTAdServerManager.TTAdSplashListener() {
            @Override
            public void adCompletedDisplay(TTAdView ttAdView) {
                // Navigation runs before the ad is hidden. goTo() starts the next activity and
                // finishes this one.
                startActivityRunnable.run();
                interstitialManager.hideAd();
            }

            @Override
            public void adCompletedPreloading(TTAdView ttAdView) {
                // A non-null splashAd decides both how getMyFlights waits and whether finishSplash
                // shows the ad.
                splashAd = ttAdView;
            }
        });

    }

    /**
     * Callback que se ejecuta cuando tomamos una decision sobre los permisos
     *
     * @param requestCode  codigo del pedido. Solo se procesa REQUEST_ACCESS_FINE_CODE
     * @param permissions  permisos qeu fueron elegidos
     * @param grantResults indican si el permiso fue aceptado o denegado
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG, "Velnovo.getInstance(?)->ACCESS_FINE_LOCATION");

        // An empty grantResults counts as a denial, and the splash still finishes in that case.
        if (requestCode != REQUEST_ACCESS_FINE_CODE) {
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted: enable Velnovo geofencing
            Log.i(TAG, "Velnovo.getInstance(true)->ACCESS_FINE_LOCATION granted. Enable monitor geofencing...");
            // The location fix and geofencing start only on a grant.
            getCurrentLocation();
            Velnovo.getInstance().setGeofencingEnabled(true);

        } else {
            // permission denied
            Log.i(TAG, "Velnovo.getInstance(false)->ACCESS_FINE_LOCATION denied by user");

        }
        // Called whether permission was granted or denied, so the splash always moves on.
        finishSplash();
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns false whenever Play services are unavailable, so no registration service is started.
     * If the error is resolvable, a dialog is shown. Otherwise the activity finishes.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode))
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            else {
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Once per start of the splash, not on the resumes that follow its dialogs: checks for an
        // update, then loads.
        checkUpdate();
    }

    /**
     * Without the fine location permission, nothing happens and currentLocation stays as it was.
     */
    private void getCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Requests a single fix. The listener stores it, and onDestroy stops any pending request.
        SmartLocation.with(this).location().oneFix()
                .start(new OnLocationUpdatedListener() {

                    @Override
                    public void onLocationUpdated(Location location) {
                        currentLocation = location;
                    }
                });
    }

    /**
     * Initializes the ad server with the API key and preloads the splash ad for the space id in
     * resources.
     */
    private void setupSplash() {
        this.ttAdSplashSpaceId = getResources().getString(R.string.splash_space_id);
        if (ttAdSplashSpaceId != null) {
            interstitialManager = new TTAdInterstitialManager(ttAdSplashSpaceId, this);
            TTAdServerManager.getInstance().initialize(getString(R.string.api_key), this);
            preloadSplashAd();
            startActivityRunnable = new Runnable() {
                @Override
                public void run() {
                    goTo();
                }
            };
        }
    }

    public void registerWithNotificationHubs() {

        Log.i("AirportsApp", " Registering with Notification Hubs");
        // The registration service is started only after checkPlayServices() passes.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }

    /**
     * Single entry into loading once the update question is settled. It starts the list loads and
     * a location fix in parallel.
     */
    private void decideUpdate() {
        getLists();
        getCurrentLocation();
    }

    private void checkUpdate() {
        Log.e(TAG, "checkUpdate()");
        updateTextView.setVisibility(View.VISIBLE);
        updateTextView.setText(R.string.msg_update_version);

        // Each outcome ends in either an update dialog or decideUpdate(): a null answer, a missing
        // Android entry, a version that is not newer, no text in the current language, an unknown
        // package, and a service error. For example, a published code of 42 against an installed
        // 41 shows the dialog, while 41 against 41 continues.
        MobileAirportsService.getInstance(this).checkUpdateAPP(new TTResultListener<VersionUpdate>() {
            @Override
            public void success(VersionUpdate versionUpdate) {
                Log.e(TAG, "checkUpdate() -> success(): " + new Gson().toJson(versionUpdate));
                try {
                    //Comparar actual con el versionCode de la app publicada
                    int packageInfoVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    Log.e(TAG, "checkUpdate() -> versionCode: " + packageInfoVersionCode);

                    // Only a strictly greater published version code counts as an update.
                    if (versionUpdate == null ||
                            versionUpdate.getAndroid() == null ||
                            versionUpdate.getAndroid().getVersionCode() <= packageInfoVersionCode) {
                        //Seguir
                        decideUpdate();
                        return;
                    }

                    //Mensaje
                    String currentKey = Utils.getLanguageKey(SplashActivity.this);
                    List<TextItem> texts = versionUpdate.getAndroid().getText();

                    Log.e(TAG, "currentKey: " + currentKey);

                    // The dialog text comes from the first item whose language matches the app's
                    // language key.
                    for (TextItem item : texts) {
                        if (item.getLanguage().equals(currentKey)) {
                            showDialogUpdate(item.getValue(), versionUpdate.getAndroid().isForceUpdate());
                            return;
                        }
                    }

                    // Reached when no text matches the current language; no dialog is shown in
                    // that case.
                    decideUpdate();

                } catch (PackageManager.NameNotFoundException e) {
                    // If the package info lookup fails, loading continues without an update check.
                    e.printStackTrace();
                    decideUpdate();
                }
            }

            @Override
            public void error(TTError error) {
                Log.e(TAG, "checkUpdate() -> error()");
                // A failed check does not block start-up.
                decideUpdate();
            }
        });
    }

    protected void showDialogUpdate(String text, boolean forceUpdate) {
        // The dialog cannot be dismissed by back or by tapping outside. With forceUpdate it offers
        // only the store button, so the user cannot continue in the app.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CloseDialogAlert);

        dialog.setTitle(R.string.update_available);
        dialog.setMessage(text);
        dialog.setPositiveButton(R.string.goto_store, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                gotoUpdate();
            }
        });

        if (!forceUpdate) {
            dialog.setNegativeButton(R.string.msg_continue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    decideUpdate();
                }
            });
        }

        dialog.setCancelable(false);
        dialog.show();
    }

    private void gotoUpdate() {
        String id = getPackageName();
        try {
            // Tries the Play Store app first and falls back to the web store page when no activity
            // handles the market scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
        // The splash finishes after either store intent is started.
        finish();
    }

    /**
     * Called both at first load and from retry buttons.
     */
    protected void getLists() {
        updateTextView.setVisibility(View.VISIBLE);
        // Re-enables advancing after an earlier timeout.
        shouldGoNextScreen = true;
        ///Timeout
        if (Utils.hasInternet(this)) {
            // The 10-second timeout is armed only when a connection is reported. Offline, the
            // empty-list check in callAirportsService reports the error instead.
            setupTimeout();
        }
        getAirportList();
    }

    /**
     * Blocks further progress and shows an indefinite snackbar with a retry action. Retry clears
     * the full-airport flag, so that list is fetched again on the next attempt.
     */
    private void timeout(int errorStringID) {
        shouldGoNextScreen = false;
        Snackbar.make(findViewById(R.id.appLogo), getString(errorStringID), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        isAllAirportListLoaded = false;
                        getLists();
                    }
                })
                .show();
        progressBar.setVisibility(View.GONE);
    }

    protected void setupTimeout() {
        // A new runnable is created on each call. Only the most recent one is held, so only that
        // one can be removed later.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                updateTextView.setVisibility(View.INVISIBLE);
                timeout(R.string.error_timeout);
            }
        };
        mainHandler.postDelayed(timeoutRunnable, 10000L);
    }

    /**
     * Used when no ad is preloaded. It waits SPLASH_DURATION, 3000 ms, before contacting the ad
     * server, which gives the ad time to preload.
     */
    private void setupSplashTimeout() {
        splashExtensionRunnable = new Runnable() {
            public void run() {
                callAdServerKey();
            }
        };
        mainHandler.postDelayed(splashExtensionRunnable, SPLASH_DURATION);
    }

    /**
     * True only once all three lists have finished loading.
     */
    private Boolean isAllDataReady() {
        return isAirlineListLoaded && isAllAirportListLoaded && isAirportListLoaded;
    }

    /**
     * Resumes where a previous attempt stopped. An already loaded first list goes straight to the
     * full airport list.
     */
    protected void getAirportList() {
        if (isAirportListLoaded) {
            getAllAirport();
            return;
        }
        updateTextView.setText(getResources().getString(R.string.loading_airports));
        callAirportsService();
    }

    /**
     * Reinitializes both ad server clients. It then fetches the ad configuration and goes to the
     * location step on either result.
     */
    protected void callAdServerKey() {
        TTAdServerManager.getInstance().initialize(getString(R.string.api_key), this);
        // The bumper space id resource must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        TtAdServer.getInstance(getApplicationContext()).initAdServer(getString(R.string.api_key), "no-cache", new int[]{Integer.parseInt(getString(R.string.bumper_space_id))}, false);
        Log.e(TAG,"callAdServerKey(A)");
        MobileAirportsService.getInstance(this).getAdServer(new OnServiceFinish<AdServer>() {
            @Override
            public void onError(String error) {
                Log.e(TAG,"callAdServerKey(onError)");
                goToNextScreen();
            }

            @Override
            public void onFinish(List<AdServer> adList) {
                super.onFinish(adList);
                goToNextScreen();
            }
        });
    }

    /**
     * A service error shows the retry snackbar and cancels the timeout.
     */
    protected void callAirportsService() {
        MobileAirportsService.getInstance(this).getAirportList(new OnServiceFinish<Airport>() {
            @Override
            public void onError(String error) {
                showSnackBar();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(List<Airport> airportList) {
                super.onFinish(airportList);
                //Check network state
                if (airportList.size() == 0 && !Utils.hasInternet(getApplicationContext())) {
                    // Reached only when the list came back empty and no connection is reported.
                    // The user gets the no-internet timeout instead of an empty selector.
                    timeout(R.string.error_no_internet);
                    return;
                }
                airportListServiceFinished(airportList);
            }
        });
    }

    /**
     * Keeps the result for goTo() and hands it to the service as the selector list. The next step
     * runs only if no timeout has fired meanwhile.
     */
    protected void airportListServiceFinished(List<Airport> result) {
        airportList = result;

        Log.d("Probando", "1-  Termino la carga de Aeropuertos: " + new Gson().toJson(airportList));
        //Save airports in selector airports
        MobileAirportsService.getInstance(this).setSelectorAirportList(airportList);
        isAirportListLoaded = true;
        if (shouldGoNextScreen) {
            getAllAirport();
        }
    }

    /**
     * As with the airport list, an already loaded full list skips straight to airlines.
     */
    protected void getAllAirport() {
        if (isAllAirportListLoaded) {
            getAirlines();
            return;
        }
        updateTextView.setText(getResources().getString(R.string.loading_all_airports));
        MobileAirportsService.getInstance(this).getAllAirportList(new OnServiceFinish<Airport>() {
            @Override
            public void onError(String error) {
                showSnackBar();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(List<Airport> list) {
                super.onFinish(list);
                isAllAirportListLoaded = true;

                if (shouldGoNextScreen) {
                    getAirlines();
                }
            }
        });
    }

    /**
     * Always fetched, since getAirlines is entered only after both airport lists are done.
     * getMyFlights then checks shouldGoNextScreen.
     */
    protected void getAirlines() {
        updateTextView.setText(getResources().getString(R.string.loading_airlines));
        MobileAirportsService.getInstance(this).getAirlines(new OnServiceFinish<Airlines>() {
            @Override
            public void onError(String error) {
                showSnackBar();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(List<Airlines> list) {
                super.onFinish(list);
                isAirlineListLoaded = true;
                mainHandler.removeCallbacks(timeoutRunnable); // all lists are in; no timeout after success
                getMyFlights();
            }
        });
    }

    /**
     * Retry keeps the loaded flags, so only the lists that failed are requested again.
     */
    protected void showSnackBar() {
        mainHandler.removeCallbacks(timeoutRunnable); // the failure is told; no timeout on top of it
        Snackbar.make(progressBar, getString(R.string.error_retrieving_airport_data), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        getLists();
                    }
                })
                .show();
    }

    /**
     * Moves on only if no timeout is active and all three lists are loaded. Otherwise the progress
     * bar is shown again. With a preloaded ad, the ad server is contacted at once; without one,
     * after the 3-second extension.
     */
    protected void getMyFlights() {
        if (shouldGoNextScreen && isAllDataReady()) {
            if (splashAd == null) {
                setupSplashTimeout();

            } else {
                callAdServerKey();
            }

        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception from hiding the ad is swallowed, so pausing never fails on it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            interstitialManager.hideAd();
        } catch (Exception e) {
            //Ignore this
        }
    }

    /**
     * Cancels both pending runnables so they cannot touch this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.removeCallbacks(splashExtensionRunnable);
        SmartLocation.with(this).location().stop();
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        getMyFlights();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //generic
    protected void goTo() {
        // The selector receives the airports and, if a fix arrived, the location.
        Bundle b = new Bundle();
        b.putParcelableArrayList("airports", (ArrayList<? extends Parcelable>) airportList);
        if (currentLocation != null) {
            Log.i("locacion", "Location : " + currentLocation.getLatitude());
            b.putParcelable("location", currentLocation);
        }
        // Exactly one airport opens the pager. More than three, for example five, opens the grid
        // in a new, cleared task. Zero, two or three open the pager.
        if (airportList.size() == 1) {
            final Intent intent = new Intent(SplashActivity.this, ViewPagerSelectorActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        } else if (airportList.size() > 3) {
            final Intent intent = new Intent(SplashActivity.this, ListGridSelectorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            final Intent intent = new Intent(SplashActivity.this, ViewPagerSelectorActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }
        // The splash always finishes after starting the selector.
        finish();

    }

    /**
     * Asks for fine location when it is missing, and the result arrives in
     * onRequestPermissionsResult. When already granted, it enables geofencing and finishes the
     * splash directly.
     */
    public void enabledLocationServices() {
        Log.i(TAG, "Velnovo.getInstance(false)->enabledLocationServices(A)");

        try {
            // Both branches below make the same request. They differ only in the log line for
            // whether a rationale would have been shown.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //This is called if user has denied the permission before
                    //In this case I am just asking the permission again
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_CODE);
                    Log.i(TAG, "Velnovo.getInstance(false)->enabledLocationServices(B1)");

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_CODE);
                    Log.i(TAG, "Velnovo.getInstance(false)->enabledLocationServices(B2)");
                }
            } else {
                Log.i(TAG, "Velnovo.getInstance(false)->enabledLocationServices(C)");
                Log.i(TAG, "Velnovo.getInstance().setGeofencingEnabled(true);-NUEVA LINEA SE HABILITA AL YA TENER PERMISOS");
                Velnovo.getInstance().setGeofencingEnabled(true);
                finishSplash();
            }
        } catch (Exception e) {
            //LOCATION PERMISSION NOT FOUND
            Log.i(TAG, "Velnovo.getInstance(false)->Permission request failure");
            Log.e("AirportsApp", "Permission request failure", e);
            // When the permission check throws, the flow goes back to loading the lists instead of
            // finishing.
            getLists();
        }
    }

    /**
     * Computes a SHA digest of each signing certificate of this package and logs it in Base64.
     * Lookup and algorithm errors are ignored.
     */
    public void hash(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.aa2000.android",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }
}
