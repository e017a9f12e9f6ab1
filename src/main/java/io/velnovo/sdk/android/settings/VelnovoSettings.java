/*
 * Holds the beacon settings as plain fields with getters and setters: an int image value, three
 * period lengths, and two notification switches. The setters accept any value, including zero or
 * negative periods. The period fields start at zero. The background scan defaults are exposed only
 * through static getters and are never copied into the fields, so a caller that wants them must
 * pass them to the setters.
 */
package io.velnovo.sdk.android.settings;

/**
 * Class responsible for the settings of the beacons
 */

public class VelnovoSettings {
    /**
     * Only stored and returned here; nothing in this class reads the value.
     */
    private int imageNotification;
    private long backgroundScanPeriod;
    private long backgroundBetweenScanPeriod;
    private long syncPeriod;
    /**
     * Both notification switches start enabled, so a new instance reports true until a setter
     * turns them off.
     */
    private boolean beaconNotification = true;
    private boolean geofenceNotification = true;

    private static final long SCAN_PERIOD_DEFAULT = 300000;
    /**
     * Exposed through getBackgroundScanPeriodDefault(); a new instance's backgroundScanPeriod
     * still reads 0.
     */
    private static final long BACKGROUND_SCAN_PERIOD_DEFAULT = 2000;
    /**
     * Exposed through getBackgroundBetweenScanPeriodDefault(); this value is not applied to
     * backgroundBetweenScanPeriod either.
     */
    private static final long BACKGROUND_BETWEEN_SCAN_PERIOD_DEFAULT = 60000;

    public int getImageNotification() {
        return imageNotification;
    }

    public void setImageNotification(int imageNotification) {
        this.imageNotification = imageNotification;
    }

    public long getBackgroundScanPeriod() {
        return backgroundScanPeriod;
    }

    public void setBackgroundScanPeriod(long backgroundScanPeriod) {
        this.backgroundScanPeriod = backgroundScanPeriod;
    }

    public long getBackgroundBetweenScanPeriod() {
        return backgroundBetweenScanPeriod;
    }

    public void setBackgroundBetweenScanPeriod(long backgroundBetweenScanPeriod) {
        this.backgroundBetweenScanPeriod = backgroundBetweenScanPeriod;
    }

    public long getSyncPeriod() {
        return syncPeriod;
    }

    public void setSyncPeriod(long syncPeriod) {
        this.syncPeriod = syncPeriod;
    }

    public boolean isBeaconNotification() {
        return beaconNotification;
    }

    public void setBeaconNotification(boolean beaconNotification) {
        this.beaconNotification = beaconNotification;
    }

    public boolean isGeofenceNotification() {
        return geofenceNotification;
    }

    public void setGeofenceNotification(boolean geofenceNotification) {
        this.geofenceNotification = geofenceNotification;
    }

    public static long getBackgroundBetweenScanPeriodDefault() {
        return BACKGROUND_BETWEEN_SCAN_PERIOD_DEFAULT;
    }

    public static long getBackgroundScanPeriodDefault() {
        return BACKGROUND_SCAN_PERIOD_DEFAULT;
    }
}
