/*
 * Main screen for the current airport: it shows the airport's short name and photo, hosts the
 * flight-finding fragment, and records voice or search queries delivered by intents. Creation
 * stops early when no current airport is set, skipping the header, menu check, application
 * registration and intent handling. Back moves from the finder to selection, otherwise unwinds the
 * back stack, otherwise restores a fresh finder.
 */
package com.aa2000.android.Activity;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.WindowManager;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.FindFlightFragment;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.ShakeDialog;
import com.aa2000.android.Util.session.AuthUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeActivity extends MenuActivity {

    private String TAG = HomeActivity.class.getName();
    private Airport airport;
    private FindFlightFragment fragment;

    /**
     * Key inside the FIRST_RUN preferences file; its absence means the shake hint has not been
     * shown yet.
     */
    protected static final String FIRST_RUN_KEY  = "kFirstRunKey";
    private static final String FIRST_RUN = "firstRunKey";
    protected SharedPreferences settings;
    private static String GMS_SEARCH_ACTION = "com.google.android.gms.actions.SEARCH_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences(FIRST_RUN, 0);
        airport = MobileAirportsService.getInstance(this).getCurrentAirport();

        setToolbarTitle("");
        setToolbarLogo();
        // Without an airport the name and image lookups in initValue would fail, so the rest of
        // setup is skipped.
        if (airport == null) {
            return;
        }
        initValue();
        navigationView.getMenu().findItem(R.id.menu_find).setChecked(true);
        setHomeActivityReferecence();
        Log.e("SEARCHING", "ENTRA");

        Intent in = getIntent();
        handleIntent(in);
    }

    private void initValue(){
        shortName.setText(airport.getShortName());

        String imageUri = "assets://bg_" + MobileAirportsService.getInstance(HomeActivity.this).getCurrentAirport().getShortName().toLowerCase() + ".jpg";
        String serverImage = AuthUtil.getImageAirport();
        Log.e(TAG, "serverImage: " + serverImage);
        Log.e(TAG, "imageUri: " + imageUri);
        // A server image from AuthUtil takes priority; the asset path is used only when none is
        // stored.
        if (serverImage == null) {
            serverImage = imageUri;
        }
        ImageLoader.getInstance().displayImage(serverImage, airportPhoto);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent keeps later getIntent calls in step with the newest
        // delivery.
        setIntent(intent);
        Log.e("SEARCHING", "onNewIntent()");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // Accepts both the platform search action and the Google Play services search action; the
        // query text is stored through AuthUtil, and any other action is only logged.
        if (Intent.ACTION_SEARCH.equals(action) || GMS_SEARCH_ACTION.equals(action)) {
            //aqui obtenemos el query devuelto por google
            String query = intent.getStringExtra(SearchManager.QUERY);
            AuthUtil.setComandVoice(query);
            Log.e("SEARCHING", query);
        }
        else {
            Log.e("SEARCHING", "ERROR");
        }
    }

    private void setHomeActivityReferecence() {
        // Registers this activity on the application object; any exception, such as a context of
        // another class, is ignored.
        try {
            ((MobileAirportsApplication)getApplicationContext()).setHomeActivity(this);
        }
        catch (Exception ex) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void checkAndShowShakeAlert() {
        // The flag defaults to true, so the first call shows the dialog and then stores false, and
        // later calls do nothing.
        if (Boolean.valueOf(settings.getBoolean(FIRST_RUN_KEY, true))) {
            new ShakeDialog().show(getSupportFragmentManager(), ShakeDialog.class.getName());
            settings.edit().putBoolean(FIRST_RUN_KEY, false).apply();
        }
    }


    @Override
    protected void setFragment() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Log.e("SEARCHING", "setFragment()");
        fragment = new FindFlightFragment();
        fragment.setListener(this);
        changeFragment(fragment, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // currentFragment holds a class-name string; matching the finder sends the user to
        // selection instead of popping.
        if (currentFragment.compareTo(FindFlightFragment.class.getName()) == 0) {
            goToSelection();
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        else {
            setToolbarTitle(MobileAirportsService.getInstance(HomeActivity.this).getCurrentAirport().getFullName());
            changeFragment(getFindFlightFragment(), false);
        }
    }

    /**
     * Builds a new finder on every call, applying the same pan keyboard mode and listener as
     * setFragment.
     */
    protected Fragment getFindFlightFragment() {
        Log.e("SEARCHING", "getFragment()");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        FindFlightFragment fragment = new FindFlightFragment();
        fragment.setListener(this);
        return fragment;
    }
}
