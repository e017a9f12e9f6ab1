/*
 * Region state reports drive the work here: didDetermineStateForRegion maps state 1 to
 * handleOnEnterRegion and 0 to handleOnExitRegion, while the enter and exit callbacks only log.
 * Both handlers act on the BeaconManager held by VelnovoBeaconManager and read scan periods from
 * the shared Velnovo config, which must be available whenever a state report arrives.
 */
package io.velnovo.sdk.android.manager;

import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

/**
 * Drives ranging from region monitoring: entering a region starts ranging it, and leaving stops
 * it. Below API 26, background scan periods are also set from the Velnovo config.
 */
public class VelnovoMonitorNotifier implements MonitorNotifier {

    private static String TAG = "$$VelnovoMonitorNotifier";
    private BeaconManager beaconManager;
    private VelnovoBeaconManager velnovoBeaconManager;

    /**
     * The BeaconManager is read once here and reused by both handlers.
     */
    public VelnovoMonitorNotifier(VelnovoBeaconManager velnovoBeaconManager) {
        this.velnovoBeaconManager = velnovoBeaconManager;
        this.beaconManager = velnovoBeaconManager.getBeaconManager();

    }

    @Override
    public void didEnterRegion(Region region) {
        Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>> Enter Region->" + region.toString());

    }

    @Override
    public void didExitRegion(Region region) {
        Log.i(TAG, "<<<<<<<<<<<<<<<<<<<<<<Exit region" + region.toString());
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        Log.i(TAG, "<><><><><> State->" + i + "  Region " + region.toString());
        // In AltBeacon, 1 is INSIDE and 0 is OUTSIDE; any other value is ignored.
        if (i == 0) {
            handleOnExitRegion(region);
        } else if (i == 1) {
            handleOnEnterRegion(region);
        }
    }


    /**
     * On API 26 and above the scan periods are left unchanged, but updateScanPeriods still runs.
     * If starting ranging throws RemoteException, the same period settings and update are still
     * attempted, and a failure of that update is only printed.
     */
    public void handleOnEnterRegion(final Region region) {

        try {
            Log.d(TAG, "Starting ranging beacons...");
            beaconManager.startRangingBeaconsInRegion(region);
            if (Build.VERSION.SDK_INT >= 26) {
                Log.w(TAG, "========> Android 8.+x detected. Setting default values...");
            } else {
                beaconManager.setBackgroundScanPeriod(Velnovo.getInstance().getVelnovoConfig().getScanPeriodRanging());
                beaconManager.setBackgroundBetweenScanPeriod(Velnovo.getInstance().getVelnovoConfig().getScanPeriodRangingBetween());
            }
            beaconManager.updateScanPeriods();
        } catch (RemoteException e) {
            Log.e(TAG, "StarRangingBeaconsError", e);
            if (Build.VERSION.SDK_INT >= 26) {
                Log.w(TAG, "========> Android 8.+x detected. Setting default values...");
            } else {
                beaconManager.setBackgroundScanPeriod(Velnovo.getInstance().getVelnovoConfig().getScanPeriodRanging());
                beaconManager.setBackgroundBetweenScanPeriod(Velnovo.getInstance().getVelnovoConfig().getScanPeriodRangingBetween());
            }
            try {
                beaconManager.updateScanPeriods();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void handleOnExitRegion(Region region) {
        try {
            beaconManager.stopRangingBeaconsInRegion(region);
            // Background periods are restored only once no region is still being ranged, so
            // leaving one of two overlapping regions keeps the ranging timing.
            if (beaconManager.getRangedRegions().size() < 1) {
                if (Build.VERSION.SDK_INT >= 26) {
                    Log.w(TAG, "========> Android 8.+x detected. Setting default values...");
                } else {
                    beaconManager.setBackgroundScanPeriod(Velnovo.getInstance().getVelnovoConfig().getBackgroundScanPeriod());
                    beaconManager.setBackgroundBetweenScanPeriod(Velnovo.getInstance().getVelnovoConfig().getBackgroundBetweenScanPeriod());
                }
                beaconManager.updateScanPeriods();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exit region error", e);
        }


    }


}
