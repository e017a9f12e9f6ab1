/*
 * Base screen that receives an airport list and an optional user location from the launching
 * intent, tries to get a location fix if none was passed, and after a fixed delay prepares the
 * list for display. onCreate reads the extras and calls getLocation, which may start a one-shot
 * fix and then schedules waitLocation. The timer runs loadAirportData, which computes distances,
 * drops three airports, orders the rest and hands off to the subclass through loadView and
 * setupColors. Subclasses read airportList and currentLocation once loadView runs.
 */
package com.aa2000.android.Activity.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SelectorActivity extends AppCompatActivity {
    private String TAG = SelectorActivity.class.getName();
    /**
     * Handler on the main looper; it runs the delayed list load and is cleared in onDestroy.
     */
    private Handler mainHandler;
    protected List<Airport> airportList;
    protected Location currentLocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before getLocation runs, because waitLocation posts to it.
        mainHandler = new Handler(getMainLooper());

        Log.e(TAG, "onCreate(A)");

        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            Log.e(TAG, "onCreate(B)");
            try {
                // Stays null when the extra is absent; loadAirportData then shows an error toast
                // instead of building the view.
                airportList = intent.getExtras().getParcelableArrayList("airports");
                Log.e(TAG, "success getParcelableArrayList()");
            }catch (NullPointerException ignored){
                Log.e(TAG, "error getParcelableArrayList()");
                Toast.makeText(this, ".", Toast.LENGTH_LONG).show();
            }
        }

        Log.e(TAG, "onCreate(C)");

        getLocation();

        Log.e(TAG, "onCreate(D)");
    }

    @Override
    protected void onDestroy() {
        // Stops the location request and drops the pending delayed load, so loadAirportData does
        // not run on a destroyed activity.
        SmartLocation.with(this).location().stop();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean loadAirportData(){
        Log.e(TAG, "loadAirportData(A)");
        if(airportList != null){
            Airport nqnAirport = null;
            Airport bhiAirport = null;
            Airport fdoAirport = null;

            for(Airport airport : airportList){
                // Distance in metres from Location.distanceTo. The value -1 marks an airport whose
                // distance is unknown, because either the airport or the user has no location.
                if(airport.getLocation() != null && currentLocation != null)
                    airport.setLocationToUser(currentLocation.distanceTo(airport.getLocation()));
                else
                    airport.setLocationToUser(-1.0f);

                // Matching is a case-insensitive substring test on the short name. If several
                // airports match one code, the last one in the list is the one removed.
                if(airport.getShortName().toLowerCase().contains("nqn"))
                    nqnAirport = airport;

                if(airport.getShortName().toLowerCase().contains("fdo"))
                    fdoAirport = airport;

                if(airport.getShortName().toLowerCase().contains("bhi"))
                    bhiAirport = airport;
            }
            // NQN, BHI and FDO are left out of the selector
            airportList.remove(nqnAirport);
            if(bhiAirport != null) airportList.remove(bhiAirport);
            if(fdoAirport != null) airportList.remove(fdoAirport);

            // With a user location the list is ordered nearest first. Without one, only EZE and
            // AEP are lifted to the top and the rest keep their incoming order.
            if(currentLocation != null){
                sortAirports();
            }else{
                setEZEAndAEPOnTop();
            }

            Log.e(TAG, "loadAirportData(B)");
            // Subclasses read airportList here, already filtered and ordered.
            loadView();
            Log.e(TAG, "loadAirportData(C)");
            setupColors();
            Log.e(TAG, "loadAirportData(D)");
            return true;
        }else{
            Log.e(TAG, "No hya lista de aereopuertos");
            Toast.makeText(this, "Error, cargando lista de aereopuertos", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void sortAirports(){
        // Sorts ascending by distance, so airports with the unknown distance -1 come before every
        // measured one. For example, distances 5000, -1 and 1200 sort to -1, 1200, 5000.
        Collections.sort(airportList, new Comparator<Airport>() {
            @Override
            public int compare(Airport o1, Airport o2) {
                return Double.compare(o1.getLocationToUser(), o2.getLocationToUser());
            }
        });
    }

    private void getLocation(){
        Log.e(TAG, "getLocation(A)");
        try {
            // A location extra takes priority; when present, the fix request below is skipped.
            if (getIntent().getExtras() != null) {
                Log.e(TAG, "getLocation(B)");
                currentLocation = getIntent().getExtras().getParcelable("location");
            }
        }catch (NullPointerException ignored){
            Log.e(TAG, "error getIntent().getExtras().getParcelable(\"location\");");
        }

        Log.e(TAG, "getLocation(C)");

        // A fresh fix is requested only when fine location permission is granted and a last known
        // location is available. Otherwise currentLocation stays as read from the extras, possibly
        // null.
        if (currentLocation == null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && SmartLocation.with(this) != null && SmartLocation.with(this).location() != null && SmartLocation.with(this).location().getLastLocation() != null) {
            Log.e(TAG, "getLocation(D)");
            SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    Log.e(TAG, "getLocation(E)");
                    // The fix arrives asynchronously. loadAirportData uses whatever
                    // currentLocation holds when the timer fires, so a fix delivered after that
                    // does not reorder the list.
                    currentLocation = location;
                }
            });
        }else{
            Log.e(TAG, "getLocation(F)");
        }

        waitLocation();
    }

    private void waitLocation(){
        Log.e(TAG, "waitLocation()");
        // Runs loadAirportData once on the main thread, 1000 ms after this call, whether or not a
        // fix has arrived.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "waitLocation(pass 3000 millis)");
                loadAirportData();
            }
        }, 1000);
    }

    /**
     * Moves EZE to position 0 and AEP to 1, keeping the others in order, when both short names are
     * present (exact, case-sensitive).
     */
    private void setEZEAndAEPOnTop(){
        if(airportList != null && airportList.size() > 0) {
            int posEZE = -1;
            int posAEP = -1;
            // indexOf returns the first equal element, so with duplicate entries the position
            // recorded is that of the first one.
            for (Airport airport : airportList) {
                if(airport.getShortName().equals("EZE"))
                    posEZE = airportList.indexOf(airport);
                else if (airport.getShortName().equals("AEP"))
                    posAEP = airportList.indexOf(airport);

            }
            if (posEZE < 0 || posAEP < 0) return;
            // Example: for [AEP, X, EZE], posEZE is 2 and posAEP is 0. Removing EZE leaves [AEP,
            // X] with AEP still at 0, and the result is [EZE, AEP, X].
            Airport eze = airportList.remove(posEZE);
            // removing EZE shifts the entries after it one place down
            if(posAEP > posEZE) posAEP--;
            Airport aep = airportList.remove(posAEP);

            airportList.add(0, eze);
            airportList.add(1, aep);
        }
    }

    /**
     * Called by loadAirportData after airportList is filtered and ordered; subclasses build their
     * selector UI here.
     */
    public abstract void loadView();

    /**
     * Optional hook that runs right after loadView.
     */
    protected void setupColors(){}

    /**
     * Confirmation dialog: the positive button finishes the activity and the negative button only
     * closes the dialog.
     */
    protected void showExitAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CloseDialogAlert);
        builder.setTitle(getString(R.string.exit_confirmation));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
