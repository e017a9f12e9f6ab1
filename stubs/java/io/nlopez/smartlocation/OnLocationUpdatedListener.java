/*
 * Stand-in for the Smart Location library's io.nlopez.smartlocation.OnLocationUpdatedListener (not
 * served here): receives a location fix.
 */
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
