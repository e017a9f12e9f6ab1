/*
 * Holds the SDK's settings as plain mutable fields with getters and setters. Each scan and sync
 * period getter substitutes a class default whenever the stored value is zero or negative, so a
 * period that was never set, which starts at 0, reads as its default. Flags, icon values, log
 * level, API key and base URL are returned exactly as set, with no defaulting. toString applies
 * the same defaulting to some periods so the output shows which values are defaults.
 */
package io.velnovo.sdk.android.application;

public class VelnovoConfig {

    /**
     * Fallbacks returned by the period getters when the matching field is zero or negative; the
     * getters pass set values through unchanged.
     */
    private static final long SCAN_PERIOD_DEFAULT = 1800000;
    private static final long BACKGROUND_BETWEEN_SCAN_PERIOD_DEFAULT = 45000;
    private static final long BACKGROUND_SCAN_PERIOD_DEFAULT = 1200;
    private static final long FOREGROUND_BETWEEN_SCAN_PERIOD_DEFAULT = 45000;
    private static final long FOREGROUND_SCAN_PERIOD_DEFAULT = 1200;
    private static final long SCAN_PERIOD_RANGING = 1000;
    private static final long SCAN_PERIOD_RANGING_BETWEEN = 2000;
    private int notificationIcon;
    private boolean beaconManagerEnabled;
    private boolean remoteLogEnabled;

    private boolean geofenceManagerEnabled;
    /**
     * All periods start at 0, which the getters treat as unset.
     */
    private long syncPeriod = 0;
    private long backgroundBetweenScanPeriod = 0;
    private long backgroundScanPeriod =0;
    private long foregroundBetweenScanPeriod=0;
    private long foregroundScanPeriod=0;
    private long scanperiodranging=0;
    private long scanperiodrangingbetween=0;
    /**
     * The only string setting with a starting value; apiKey and baseUrl stay null until set.
     */
    private String logLevel = "INFO";
    private String apiKey;
    private String baseUrl;
    private int notificationIconColor;
    private boolean pushNotificationEnabled;

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void setNotificationIcon(final int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public int getNotificationIconColor() {
        return notificationIconColor;
    }

    public void setNotificationIconColor(int notificationIconColor) {
        this.notificationIconColor = notificationIconColor;
    }

    public boolean isBeaconManagerEnabled() {
        return beaconManagerEnabled;
    }

    public void setBeaconManagerEnabled(boolean beaconManagerEnabled) {
        this.beaconManagerEnabled = beaconManagerEnabled;
    }

    public boolean isGeofenceManagerEnabled() {
        return geofenceManagerEnabled;
    }

    public void setGeofenceManagerEnabled(final boolean geofenceManagerEnabled) {
        this.geofenceManagerEnabled = geofenceManagerEnabled;
    }

    public long getSyncPeriod() {
        // Example: after setSyncPeriod(0) or setSyncPeriod(-5) this returns 1800000; after
        // setSyncPeriod(60000) it returns 60000.
        return (syncPeriod <=0 )? SCAN_PERIOD_DEFAULT : syncPeriod;
    }

    /**
     * Stores the raw value with no range check, since the getter turns zero or negatives into the
     * default.
     */
    public void setSyncPeriod(final long syncPeriod) {
        this.syncPeriod = syncPeriod;
    }

    public long getBackgroundBetweenScanPeriod() {
        // Same rule as getSyncPeriod: a non-positive value yields 45000.
        return (backgroundBetweenScanPeriod <=0 )? BACKGROUND_BETWEEN_SCAN_PERIOD_DEFAULT : backgroundBetweenScanPeriod;
    }

    public void setBackgroundBetweenScanPeriod(final long backgroundBetweenScanPeriod ) {
        this.backgroundBetweenScanPeriod = backgroundBetweenScanPeriod ;
    }

    public long getBackgroundScanPeriod() {
        // A non-positive value yields 1200.
        return (backgroundScanPeriod <=0 )? BACKGROUND_SCAN_PERIOD_DEFAULT : backgroundScanPeriod ;
    }

    public void setBackgroundScanPeriod(final long backgroundScanPeriod) {
        this.backgroundScanPeriod = backgroundScanPeriod;
    }

    public long getForegroundBetweenScanPeriod() {
        return (foregroundBetweenScanPeriod <=0 )? FOREGROUND_BETWEEN_SCAN_PERIOD_DEFAULT : foregroundBetweenScanPeriod ;
    }

    public void setForegroundBetweenScanPeriod(final long foregroundBetweenScanPeriod) {
        this.foregroundBetweenScanPeriod = foregroundBetweenScanPeriod;
    }

    public long getForegroundScanPeriod() {
        // The foreground pair falls back to the same values as the background pair, 45000 and
        // 1200.
        return (foregroundScanPeriod <=0 )? FOREGROUND_SCAN_PERIOD_DEFAULT : foregroundScanPeriod ;
    }

    public void setForegroundScanPeriod(final long foregroundScanPeriod) {
        this.foregroundScanPeriod = foregroundScanPeriod;
    }

    public long getScanPeriodRanging() {
        // A non-positive value yields 1000; the between-period getter below falls back to 2000 the
        // same way.
        return (scanperiodranging <=0 )? SCAN_PERIOD_RANGING : scanperiodranging ;
    }

    /**
     * Stored as given; zero or a negative value makes the getter return the default.
     */
    public void setScanPeriodRanging(final long sacan) {this.scanperiodranging = sacan;}

    public long getScanPeriodRangingBetween() {
        return (scanperiodrangingbetween <=0 )? SCAN_PERIOD_RANGING_BETWEEN : scanperiodrangingbetween ;
    }

    public void setScanPeriodRangingBetween(final long between) {this.scanperiodrangingbetween = between;}


    public boolean isRemoteLogEnabled() {
        return remoteLogEnabled;
    }

    public void setRemoteLogEnabled(boolean remoteLogEnabled) {
        this.remoteLogEnabled = remoteLogEnabled;
    }

    public String getLogLevel() {
        return logLevel;
    }

    /**
     * No check is made on the string; a null set here is returned as null.
     */
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    public void setPushNotificationEnabled(boolean pushNotificationEnabled) {
        this.pushNotificationEnabled = pushNotificationEnabled;
    }

    @Override
    public String
    toString() {
        // For syncPeriod and the two background periods, a non-positive field prints as DEFAULT:
        // followed by the fallback, for example DEFAULT: 1800000; every other field listed prints
        // as stored.
        return "VelnovoConfig{" +
                "notificationIcon=" + notificationIcon +
                ", beaconManagerEnabled=" + beaconManagerEnabled +
                ", geofenceManagerEnabled=" + geofenceManagerEnabled +
                ", pushNotificationEnabled=" + pushNotificationEnabled +
                ", syncPeriod=" + ((syncPeriod <=0 )? "DEFAULT: "+SCAN_PERIOD_DEFAULT : syncPeriod) +
                ", backgroundBetweenScanPeriod=" + ((backgroundBetweenScanPeriod <=0 )? "DEFAULT: "+BACKGROUND_BETWEEN_SCAN_PERIOD_DEFAULT : backgroundBetweenScanPeriod) +
                ", backgroundScanPeriod=" + ((backgroundScanPeriod <=0 )? "DEFAULT: "+BACKGROUND_SCAN_PERIOD_DEFAULT : backgroundScanPeriod) +
                ", logLevel='" + logLevel + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                '}';
    }
}
