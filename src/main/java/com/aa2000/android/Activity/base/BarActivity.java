package com.aa2000.android.Activity.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.obrinex.ttadserver.models.BumperActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's screens: a toolbar with title and logo, a side drawer (locked until a subclass
 * such as MenuActivity unlocks it) and one fragment container. Fragments are tagged with their
 * class name, and currentFragment / currentFragmentInstance follow the fragment on screen. The
 * bumper ad comes from BumperActivity.
 */
public abstract class BarActivity extends BumperActivity {

    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    protected ImageView toolbarLogo;

    /** Class name of the fragment on screen. */
    protected String currentFragment;
    protected Fragment currentFragmentInstance;

    /** Up arrow instead of the drawer: the toolbar's home button goes back. */
    private boolean backEnabled = false;
    /** Number waiting for the CALL_PHONE permission. */
    private String pendingPhone;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarLogo = (ImageView) findViewById(R.id.toolbarLogo);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // After popping the back stack the fragment on screen is the one in the container.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment != null) {
                    currentFragment = fragment.getClass().getName();
                    currentFragmentInstance = fragment;
                }
            }
        });

        setFragment();
    }

    /**
     * Puts the screen's first fragment in place through changeFragment.
     */
    protected abstract void setFragment();

    public void changeFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment.getClass().getName();
        currentFragmentInstance = fragment;
    }

    public void changeFragmentAndClearBackStack(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        changeFragment(fragment, false);
    }

    /**
     * Like changeFragment, but the fragment is in place when this returns, so the caller can use
     * its views.
     */
    public void changeFragmentWithBackStack(Fragment fragment, boolean clearBackStack, boolean addToBackStack) {
        if (clearBackStack) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        changeFragment(fragment, addToBackStack);
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Shows the fragment over the current one. With keepCurrent the current fragment stays (hidden)
     * beneath it, so going back shows it again; otherwise it is replaced.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, boolean keepCurrent) {
        if (!keepCurrent) {
            changeFragment(fragment, addToBackStack);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragmentInstance != null && currentFragmentInstance.isAdded()) {
            transaction.hide(currentFragmentInstance);
        }
        transaction.add(R.id.fragment_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment.getClass().getName();
        currentFragmentInstance = fragment;
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void setToolbarLogo() {
        toolbarLogo.setVisibility(View.VISIBLE);
    }

    public void removeToolbarLogo() {
        toolbarLogo.setVisibility(View.GONE);
    }

    /**
     * The toolbar shows an up arrow that goes back.
     */
    public void addBackPressed() {
        backEnabled = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The toolbar's home button opens the drawer when it is unlocked, or goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!backEnabled && drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls the number, asking for the CALL_PHONE permission first when needed.
     */
    public void checkAndCallPhone(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callPhone(phone);
        } else {
            pendingPhone = phone;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, Utils.PERMISSIONS_REQUEST_PHONE);
        }
    }

    /** Callers pass the bare number or a whole "tel:" URI. */
    private void callPhone(String phone) {
        phone = phone.trim();
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone)));
    }

    /**
     * Opens the map app searching the place around the current airport.
     */
    public void startPlaceSearch(GlubitsResponse place) {
        String query = place.getName();
        if (place.getLocation() != null && !place.getLocation().isEmpty()) {
            query = query + " " + place.getLocation();
        }
        Airport airport = MobileAirportsService.getInstance(this).getCurrentAirport();
        String center = "0,0";
        if (airport.hasPlacesData()) {
            LatLng latLng = airport.getPlacesBounds().getCenter();
            center = latLng.latitude + "," + latLng.longitude;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + center + "?q=" + Uri.encode(query))));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/search/?api=1&query=" + Uri.encode(query))));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Utils.PERMISSIONS_REQUEST_PHONE && pendingPhone != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(pendingPhone);
            }
            pendingPhone = null;
        }
    }
}
