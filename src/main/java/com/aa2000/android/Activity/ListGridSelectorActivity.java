/*
 * Shows the airports as a list or two-column grid with a live text filter, then starts the ad
 * server for the chosen airport and opens HomeActivity. loadView configures the views and asks
 * MobileAirportsService for the stored ad server records. Their callback builds the adapter in
 * delayLoadView. Tapping an airport saves it, makes it current and calls initAdServerByAirport,
 * which picks an API key and calls AdserverInitialize. That starts the SDKs, preloads a splash
 * interstitial and posts a 2000 ms showAd on mainHandler. showAd either displays the ad, whose
 * completion goes home, or goes home at once; onDestroy drops every pending callback.
 */
package com.aa2000.android.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aa2000.android.Activity.base.SelectorActivity;
import com.aa2000.android.Adapter.AirportListGridAdapter;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.AdServer;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Config;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.GridItemDecorator;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.session.AuthUtil;
import com.google.gson.Gson;
import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.adserver.view.ad.splash.TTAdInterstitialManager;
import com.obrinex.ttadserver.TtAdServer;

import java.util.ArrayList;
import java.util.List;

public class ListGridSelectorActivity extends SelectorActivity {
    private RecyclerView recyclerView;
    private TextView btnCancel, emptyListAiports;
    private ImageView btnErase;
    /**
     * Snapshot of airportList taken in loadView; the search filter always runs over it, and Cancel
     * and Erase restore it, so typing never narrows an already narrowed list.
     */
    private List<Airport> filterList;
    private EditText searchView;

    private String TAG = ListGridSelectorActivity.class.getName();
    private SwipeRefreshLayout swipe;
    /**
     * Bound to the main looper; it carries the delayed showAd and splash runnables, and onDestroy
     * clears it so none fire after the activity is gone.
     */
    private Handler mainHandler;

    private String ttAdSplashSpaceId;
    private TTAdInterstitialManager interstitialManager;
    /**
     * Set only when the SDK reports that preloading finished; checkReadySplash and finishSplash
     * use null here to mean no ad is ready.
     */
    private TTAdView splashAd;
    /**
     * Built in setupSplash and run by adCompletedDisplay, so the ad's completion callback leads to
     * HomeActivity.
     */
    private Runnable startActivityRunnable;
    private Runnable splashExtensionRunnable, showAdRunnable;
    /**
     * Checked only on finishSplash's no-ad path, so that path starts HomeActivity at most once;
     * the other paths to gotoHome ignore it.
     */
    private Boolean alreadyLaunched = false;
    private AirportListGridAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Filled by the getAdserverFromDb callback and set to null when that load fails, which is why
     * initAdServerByAirport null-checks it.
     */
    protected List<AdServer> adServerList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreate(A)");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.text_color));
        }
        // The layout is inflated and swipe is found before super.onCreate, so view lookups made
        // while the superclass's onCreate runs can find them; the spinner shows until
        // delayLoadView stops it.
        setContentView(R.layout.activity_listgrid_selector);
        Log.e(TAG, "onCreate(B)");
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        super.onCreate(savedInstanceState);

        mainHandler = new Handler(getMainLooper());
        Log.e(TAG, "onCreate(C)");

        GoogleAnalyticManager.getInstance(this).sendView(getString(R.string.analytics_pageview_home));
        Log.e(TAG, "onCreate(D)");
    }

    @Override
    protected void onDestroy() {
        if (mainHandler != null) {
            // Passing null removes every pending runnable and message, including the 2000 ms
            // showAd and splash timeouts, so gotoHome cannot start HomeActivity after destruction.
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void setupColors() {
        // Above API 19 the left compound drawable is tinted through DrawableCompat; older versions
        // get a MULTIPLY color filter instead. Either way the search field must already be bound
        // and must have a left drawable, or indexing [0] yields null and the call fails.
        if (Build.VERSION.SDK_INT > 19) {
            DrawableCompat.setTint(searchView.getCompoundDrawables()[0].getCurrent(), getResources().getColor(R.color.white));
        } else {
            searchView.getCompoundDrawables()[0].getCurrent().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY));
        }
    }

    @Override
    public void loadView() {
        Log.e(TAG, "loadView(A)");
        filterList = new ArrayList<>();
        // airportList comes from the superclass and must be filled before loadView runs, or the
        // filter source stays empty.
        filterList.addAll(airportList);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnErase = (ImageView) findViewById(R.id.btnErase);
        searchView = (EditText) findViewById(R.id.searchText);
        emptyListAiports = (TextView) findViewById(R.id.emptyListAiports);
        searchView.clearFocus();
        setSearchView();


        Log.e(TAG, "loadView(B)");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Any value other than "LIST" gives the two-column grid, whose decorator takes the span
        // count 2 to space the cells evenly.
        if (Config.SELECTOR_TYPE.equals("LIST")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridItemDecorator(getResources().getDimensionPixelSize(R.dimen.xmicro_margin), 2));
        }
        // The adapter stays null until this call's callback runs delayLoadView, so the search
        // listeners set above depend on that callback having run.
        getAdServerByAirport();

    }

    private void delayLoadView() {
        Log.e(TAG, "loadView(C)");
        adapter = new AirportListGridAdapter(this,
                adServerList,
                airportList,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is no
                        // longer bound, for example during an animation, so the tap is ignored
                        // rather than indexing with -1.
                        if (recyclerView.getChildAdapterPosition(view) < 0) {
                            return;
                        }
                        Utils.saveLastAirport(ListGridSelectorActivity.this, airportList.get(recyclerView.getChildAdapterPosition(view)).getShortName());
                        MobileAirportsService.getInstance(ListGridSelectorActivity.this)
                                .setCurrentAirport(airportList.get(recyclerView.getChildAdapterPosition(view)));
                        // The current airport must be set first, because initAdServerByAirport
                        // reads it back from MobileAirportsService to choose the API key.
                        initAdServerByAirport();
                    }
                });
        recyclerView.setAdapter(adapter);

        Log.e(TAG, "loadView(D)");
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing; it only stops the spinner and rebinds the rows
                // the adapter already holds.
                swipe.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });

        Log.e(TAG, "loadView(E)");
        swipe.setRefreshing(false);
    }

    /**
     * Runs on every AdserverInitialize, so each airport choice creates a new interstitial manager
     * and restarts the 2000 ms showAd timer.
     */
    private void setupSplash() {
        Log.e(TAG, "setupSplash()");
        ttAdSplashSpaceId = getResources().getString(R.string.splash_space_id);
        interstitialManager = new TTAdInterstitialManager(ttAdSplashSpaceId, this);
        preloadSplashAd();

        startActivityRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "setupSplash() -> startActivityRunnable() -> run()");
                gotoHome();
            }
        };

    }

    private void preloadSplashAd() {
        Log.e(TAG, "preloadSplashAd()");
        // Only two things happen through this listener: preloading stores the ad view in splashAd,
        // and display completion goes home and then hides the ad.
        interstitialManager.preloadAd(new TTAdServerManager.TTAdSplashListener() {
            @Override
            public void adCompletedDisplay(TTAdView adView) {
                Log.e(TAG, "preloadSplashAd() -> adCompletedDisplay()");
                startActivityRunnable.run();
                interstitialManager.hideAd();
            }

            @Override
            public void adCompletedPreloading(TTAdView adView) {
                Log.e(TAG, "preloadSplashAd() -> adCompletedPreloading()");
                splashAd = adView;
            }
        });

        // The timer starts as soon as the preload is requested, so showAd fires after 2000 ms
        // whether or not the ad has finished loading.
        setupShowAdTimeout();
    }

    /**
     * If no ad is ready yet, it waits one 2000 ms extension and then calls finishSplash; if one is
     * ready, it shows it at once.
     */
    protected void checkReadySplash() {
        Log.e(TAG, "checkReadySpalsh()");
        if (splashAd == null) {
            setupSplashTimeout();
        } else {
            finishSplash();
        }
    }

    private void setupShowAdTimeout() {
        Log.e(TAG, "setupShowAdTimeout()");
        // Cancelling the earlier runnable keeps a single pending showAd: taps at 0 ms and 1500 ms
        // lead to one showAd at 3500 ms, not two.
        if (showAdRunnable != null) {
            mainHandler.removeCallbacks(showAdRunnable);
        }
        showAdRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "setupShowAdTimeout(pass 3000 millis)");
                showAd();
            }
        };
        mainHandler.postDelayed(showAdRunnable, 2000);
    }

    private void setupSplashTimeout() {
        Log.e(TAG, "setupSplashTimeout()");
        // Unlike setupShowAdTimeout, this does not cancel an earlier runnable, so each call adds
        // another pending finishSplash until onDestroy clears the handler.
        splashExtensionRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "setupSplashTimeout(pass 3000 millis)");
                finishSplash();
            }
        };
        mainHandler.postDelayed(splashExtensionRunnable, 2000);
    }

    private void finishSplash() {
        try {
            Log.e(TAG, "finishSplash()");
            if (splashAd != null) {
                Log.e(TAG, "finishSplash() -> showPreloadedAd");
                // When an ad is ready, going home is left to adCompletedDisplay after the ad
                // finishes.
                interstitialManager.showPreloadedAd();
            } else {
                Log.e(TAG, "finishSplash() -> if gotoHome()");
                if (!alreadyLaunched) {
                    alreadyLaunched = true;
                    gotoHome();
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "finishSplash() -> error gotoHome()");
            gotoHome();
        }
    }

    private void gotoHome() {
        progressBar.setVisibility(View.GONE);
        // The selector is not finished, so pressing back on the home screen returns to it.
        startActivity(new Intent(this, HomeActivity.class));
    }

    private void initAdServerByAirport() {

        String currentIata = MobileAirportsService.getInstance(MobileAirportsApplication.getContext()).getCurrentAirport().getShortName();
        // The previous airport's image is cleared first, so the fallback path below leaves no
        // airport image.
        AuthUtil.setImageAirport(null);
        if(adServerList != null){
            for(AdServer adServer:adServerList){
                // The first record whose IATA code matches the current airport's short name wins;
                // later duplicates for the same code are never used.
                if(adServer.getIata().equals(currentIata)){
                    Log.e(TAG, "initAdServerByAirport() - onFinish(): " + currentIata);
                    AdserverInitialize(adServer.getAdserverApiKey());
                    AuthUtil.setImageAirport(adServer.getImagen());
                    return;
                }
            }
        }
        // No ad server configured for this airport: fall back to the bundled keys
        handledAdServer(currentIata);
    }

    private void getAdServerByAirport() {
        progressBar.setVisibility(View.VISIBLE);

        Log.e(TAG, "initAdServerByAirport(onFinish)");

        // The value is discarded; the selected airport is read again later in
        // initAdServerByAirport.
        MobileAirportsService.getInstance(MobileAirportsApplication.getContext())
                .getCurrentAirport().getShortName();


        MobileAirportsService.getInstance(this).getAdserverFromDb(new OnServiceFinish<AdServer>() {
            @Override
            public void onFinish(List<AdServer> entity) {
                super.onFinish(entity);
                Log.e(TAG, "initAdServerByAirport(onFinish): " + new Gson().toJson(entity));
                // Records are appended to the list the adapter will receive, so they must be added
                // before delayLoadView builds the adapter.
                adServerList.addAll(entity);
                delayLoadView();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                Log.e(TAG, "initAdServerByAirport(onError) A");
                // The adapter is still built after a failed load, but with a null ad server list,
                // and every later airport tap falls through to handledAdServer.
                adServerList = null;
                delayLoadView();
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    private void handledAdServer(String currentIata) {

        // The match is exact and case-sensitive: "EZE" gets api_key_eze, "AEP" gets api_key_aep,
        // while "eze" or any other code gets the generic api_key.
        if (currentIata.equals("EZE")) {
            Log.e(TAG, "handledAdServer - EZE");
            AdserverInitialize(getResources().getString(R.string.api_key_eze));
        } else if (currentIata.equals("AEP")) {
            Log.e(TAG, "handledAdServer - AEP");
            AdserverInitialize(getResources().getString(R.string.api_key_aep));
        } else {
            Log.e(TAG, "handledAdServer - OTHER");
            AdserverInitialize(getResources().getString(R.string.api_key));
        }
    }

    private void AdserverInitialize(String ApiKey) {
        Log.e(TAG, "AdserverInitialize(ApiKey)");
        // TextUtils.isEmpty is true for null as well as "", so a missing key reaches both SDK
        // calls as "" and not as null.
        TTAdServerManager.getInstance().initialize (
                TextUtils.isEmpty(ApiKey)?"":ApiKey,
                ListGridSelectorActivity.this
        );
        // The bumper space id string resource is parsed with Integer.parseInt, so a non-numeric
        // value throws NumberFormatException here, before the splash is set up.
        TtAdServer.getInstance(getApplicationContext()).initAdServer(TextUtils.isEmpty(ApiKey)?"":ApiKey, "no-cache", new int[]{Integer.parseInt(getString(R.string.bumper_space_id))}, false);

        // Impressions are sent to analytics as AD_TRACK events and tracked clicks as AD_CONVERSION
        // events, each with the space id and the ad HTML.
        TTAdServerManager.getInstance().setImpressionListener(new TTAdServerManager.TTAdServerImpressionListener() {
            @Override
            public void adImpression(String spaceId, String adHtml) {
                GoogleAnalyticManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticManager.AD_TRACK, spaceId,  adHtml);
                Log.e(TAG, "AdserverInitialize(ApiKey) -> adImpression()");
            }

            @Override
            public void adTracked(String spaceId, String adHtml) {
                GoogleAnalyticManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticManager.AD_CONVERSION, spaceId, adHtml);
                Log.e(TAG, "AdserverInitialize(ApiKey) -> adTracked()");
            }
        });
        // The splash cycle starts only after both SDKs have the key, so the interstitial manager
        // is created against an initialized ad server.
        setupSplash();
    }

    private void setSearchView() {
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions lets
                // the field handle them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnCancel.setVisibility(View.GONE);
                    btnErase.setVisibility(View.GONE);
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                btnErase.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                // Filters the snapshot on every keystroke; an empty query matches every airport
                // because contains("") is true, so deleting all text restores the full list.
                List<Airport> lista = filter(filterList, sequence.toString());
                adapter.animateTo(lista);
                recyclerView.scrollToPosition(0);
                if (lista.size() == 0) {
                    emptyListAiports.setVisibility(View.VISIBLE);
                } else {
                    emptyListAiports.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires onTextChanged, which already animates to the full list and
                // shows both buttons; the explicit animateTo and scroll then repeat that with the
                // snapshot.
                searchView.setText("");
                hideKeyboard();
                adapter.animateTo(filterList);
                recyclerView.scrollToPosition(0);
            }
        });

        btnErase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setText("");
                adapter.animateTo(filterList);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private List<Airport> filter(List<Airport> models, String query) {
        // Both sides are lowercased with the default locale: "ez" matches the short name "EZE" and
        // also any name containing "ez". A new list is returned and models is left unchanged.
        query = query.toLowerCase();
        final List<Airport> filteredModelList = new ArrayList<>();
        String text;
        String shortname;
        for (Airport model : models) {
            text = model.getName().toLowerCase();
            shortname = model.getShortName().toLowerCase();
            if (text.contains(query) || shortname.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit alert instead of finishing the activity straight away.
        showExitAlert();
    }

    private void hideKeyboard() {
        // The focused view supplies the window token; when nothing has focus, the keyboard is left
        // as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showAd() {
        Log.e(TAG, "showAd()");
        try {
            // showPreloadedAd returns false when no ad is ready, and the user goes home at once;
            // when it returns true, adCompletedDisplay handles navigation.
            if(!interstitialManager.showPreloadedAd()){
                Log.e(TAG, "showAd() -> showPreloadedAd()");
                gotoHome();
            }
        } catch (Exception e) {
            Log.e(TAG, "showAd() -> showPreloadedAd(e)");

            e.printStackTrace();
            gotoHome();
        }
    }

    private void preloadSplashAdWithAppContext() {
        // Replaces the shared interstitialManager with one built on the application context; its
        // display completion goes home, and preload completion records nothing.
        interstitialManager = new TTAdInterstitialManager("44", MobileAirportsApplication.getContext());
        interstitialManager.preloadAd(new TTAdServerManager.TTAdSplashListener() {
            @Override
            public void adCompletedDisplay(TTAdView adView) {
                gotoHome();
            }

            @Override
            public void adCompletedPreloading(TTAdView adView) {
            }
        });
    }
}
