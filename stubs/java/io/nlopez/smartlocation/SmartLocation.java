/*
 * Stand-in for the Smart Location library's io.nlopez.smartlocation.SmartLocation (not served here):
 * location fixes over the platform LocationManager (GPS, else network, else passive provider).
 * A fix asked for without the location permission throws a SecurityException, as the platform does
 * and the library lets through; without it no last location is known.
 */
package io.nlopez.smartlocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public static class LocationControl {
        /** The updates asked for per context (a new start replaces them), so that stop() on a later control ends them. */
        private static final Map<Context, LocationListener> REQUESTS = new WeakHashMap<>();
        private final Context context;
        private final LocationManager manager;
        private boolean oneFix;

        LocationControl(Context context) {
            this.context = context;
            this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** Asks for a single fix instead of continuous updates. */
        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public void start(final OnLocationUpdatedListener listener) {
            String provider = provider();
            if (manager == null || provider == null) {
                return;
            }
            LocationListener updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && (provider.equals(LocationManager.GPS_PROVIDER)
                    || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                throw new SecurityException("\"" + provider + "\" location provider requires the location permission");
            }
            stop();
            REQUESTS.put(context, updates);
            if (oneFix) {
                manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            } else {
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            }
        }

        /** Ends the updates that this context asked for, if any. */
        public void stop() {
            LocationListener updates = REQUESTS.remove(context);
            if (manager != null && updates != null) {
                manager.removeUpdates(updates);
            }
        }

        /** The newest last known fix of the enabled providers, or null. */
        public Location getLastLocation() {
            if (manager == null) {
                return null;
            }
            Location best = null;
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
            return best;
        }

        public LocationState state() {
            return new LocationState(manager);
        }

        private String provider() {
            if (manager == null) {
                return null;
            }
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                    return provider;
                }
            }
            return null;
        }
    }

    public static class LocationState {
        private final LocationManager manager;

        LocationState(LocationManager manager) {
            this.manager = manager;
        }

        /** Whether GPS or network location is switched on in the device settings. */
        public boolean locationServicesEnabled() {
            return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }
    }
}
