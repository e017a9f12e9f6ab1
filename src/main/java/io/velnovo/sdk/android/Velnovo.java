/*
 * Velnovo keeps one process-wide instance, held in INSTANCE, that sets up and fronts the SDK's
 * beacon, geofence, sync and push-topic features. One of the two static init overloads builds the
 * instance, either from a caller's VelnovoConfig or from application metadata, then runs
 * initManagers. initManagers validates the config, starts a device-profile task, creates the alarm
 * manager, subscribes to or unsubscribes from Firebase topics, creates the enabled managers and
 * schedules the sync alarm. Later instance methods forward to those managers behind null checks,
 * or start background tasks that download data, upload analytics or refresh the profile. The
 * static helpers dereference INSTANCE directly, so init must have run before any of them is
 * called.
 */
package io.velnovo.sdk.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import io.velnovo.sdk.android.application.VelnovoActivityLifecycleCallbacks;
import io.velnovo.sdk.android.application.VelnovoConfig;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.helper.ConfigManager;
import io.velnovo.sdk.android.helper.MetaDataHelper;
import io.velnovo.sdk.android.helper.Preconditions;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.manager.GeofencingManager;
import io.velnovo.sdk.android.manager.VelnovoAlarmManager;
import io.velnovo.sdk.android.manager.VelnovoBeaconManager;
import io.velnovo.sdk.android.manager.ProfileManager;
import io.velnovo.sdk.android.model.InfoPlatform;
import io.velnovo.sdk.android.task.ProfileManagerTask;
import io.velnovo.sdk.android.task.RetrieveInfoDataTask;
import io.velnovo.sdk.android.task.SendAnalyticsLogTask;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Velnovo allows to interact with beacons and geofences
 * around the app, delivering notifications depending
 * on the place where you are
 */
public final class Velnovo {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "$$Velnovo";
    /**
     * Public mutable flag that starts true; each initManagers run with push enabled sets it to
     * whether a stored InfoPlatform was found.
     */
    public static boolean infoPlatformExists = true;

    /**
     * Int codes identifying what triggered a download; a source value like these is handed to
     * RetrieveInfoDataTask.
     */
    private static int DOWNLOAD_BY_INSTANCE = 100;

    private static int DOWNLOAD_BY_INIT = 500;

    private static int DOWNLOAD_BY_ALARM = 300;

    /**
     * The source code that setStorageEnabled and setGeofencingEnabled pass to
     * RetrieveInfoDataTask.
     */
    private static int DOWNLOAD_BY_PERMISSION = 400;

    /**
     * Null until initManagers passes its checks; each later initManagers run replaces it with a
     * new VelnovoAlarmManager.
     */
    private VelnovoAlarmManager velnovoAlarmManage;
    /*Instance of Velnovo*/
    private static Velnovo INSTANCE;

    /*Stopped service*/
    private boolean stopped = false;
    /*Geofence is registered */
    private boolean isGeofenceRegisted = false;

    /*Android context*/
    private Context context;

    /*Config Manager to get preferences*/
    private ConfigManager configManager;

    /*Beacon Manager*/
    private VelnovoBeaconManager velnovoBeaconManager;

    /*Geofencing Manager*/
    private GeofencingManager geofencingManager;

    /*Velnovo Config*/
    private VelnovoConfig velnovoConfig;

    /**
     * Created in both constructors and never reassigned, so each Velnovo instance holds exactly
     * one callbacks object.
     */
    private final VelnovoActivityLifecycleCallbacks velnovoActivityLifecycleCallbacks;

    /**
     * Constructor
     *
     * @param application Application
     * @param velnovoConfig VelnovoConfig
     */
    private Velnovo(Application application, VelnovoConfig velnovoConfig) {
        // The caller's config is stored by reference and not copied, so later changes the caller
        // makes to it are seen here.
        Log.i(TAG, "on Velnovo constructor");
        this.velnovoConfig = velnovoConfig;
        // The application context is kept rather than the Application, so the long-lived singleton
        // never holds an Activity context.
        this.context = application.getApplicationContext();
        //Loading config manager
        configManager = new ConfigManager(this.context);
        /*Asigning activity lifecicle callback*/
        velnovoActivityLifecycleCallbacks = new VelnovoActivityLifecycleCallbacks(application);
    }

    /**
     * Constructor
     *
     * @param application Application
     */
    private Velnovo(Application application) {
        // Unlike the config overload, this constructor loads the config last, after configManager
        // and the lifecycle callbacks exist.
        Log.i(TAG, "on Velnovo constructor");
        this.context = application.getApplicationContext();
        //Loading config manager
        configManager = new ConfigManager(this.context);
        /*Asigning activity lifecicle callback*/
        velnovoActivityLifecycleCallbacks = new VelnovoActivityLifecycleCallbacks(application);
        //Loading velnovo config
        loadVelnovoConfigFromMetadata();
    }

    /**
     * load configs from metadata application
     * */
    private void loadVelnovoConfigFromMetadata() {
        Log.i(TAG, "Loading Velnovo Config from Metadata...");
        try {
            // Every value comes from the MetaDataHelper getters, read in sequence; the config
            // object is built only after all the reads succeed.
            MetaDataHelper metaDataHelper = new MetaDataHelper(this.context);
            long synPeriod = metaDataHelper.getSyncPeriod();
            long backgroundScanPeriod = metaDataHelper.getBackgroundScanPeriod();
            long foregroundSacnPeriod = metaDataHelper.getForegroundScanPeriod();
            long scanPeriodRanging = metaDataHelper.getScanPeriodRanging();
            long scanPeriodRangingBetween = metaDataHelper.getScanPeriodRangingBetween();
            String apiKey = metaDataHelper.getApiKey();
            long backgroundBetwenScanPeriod = metaDataHelper.getBackgroundBetweenScanPeriod();
            long foregroundBetweenScanPeriod = metaDataHelper.getForegroundBetweenScanPeriod();
            boolean beaconManagerEnable = metaDataHelper.getBeaconManagerEnabled();
            boolean geofenceManagerEnable = metaDataHelper.getGeofenceManagerEnabled();
            boolean isPushNotificationEnable = metaDataHelper.getPushContextEnabled();
            boolean isRemoteLogEnable = metaDataHelper.getVelnovoRemoteLog();
            int notificationIcon = metaDataHelper.getPushIcon();
            int notificationColor = metaDataHelper.getPushIconColor();
            String baseUrl = metaDataHelper.getBaseUrl();

            // The config is built only after every metadata value has been read; if any read
            // throws, velnovoConfig stays null and initManagers stops at its null check without
            // starting anything.
            velnovoConfig = new VelnovoConfig();
            velnovoConfig.setApiKey(apiKey);
            velnovoConfig.setBaseUrl(baseUrl);

            velnovoConfig.setPushNotificationEnabled(isPushNotificationEnable);

            // This period is what synchronizeByPeriod later compares against ConfigManager's last
            // sync time.
            velnovoConfig.setSyncPeriod(synPeriod);

            // Set Background Scan Values
            velnovoConfig.setBackgroundScanPeriod(backgroundScanPeriod);
            velnovoConfig.setBackgroundBetweenScanPeriod(backgroundBetwenScanPeriod);

            // Set Foreground Scan Values
            velnovoConfig.setForegroundScanPeriod(foregroundSacnPeriod);
            velnovoConfig.setForegroundBetweenScanPeriod(foregroundBetweenScanPeriod);

            velnovoConfig.setScanPeriodRanging(scanPeriodRanging);
            velnovoConfig.setScanPeriodRangingBetween(scanPeriodRangingBetween);

            velnovoConfig.setRemoteLogEnabled(isRemoteLogEnable);

            velnovoConfig.setApiKey(apiKey);

            velnovoConfig.setGeofenceManagerEnabled(geofenceManagerEnable);
            velnovoConfig.setBeaconManagerEnabled(beaconManagerEnable);

            velnovoConfig.setNotificationIcon(notificationIcon);
            velnovoConfig.setNotificationIconColor(notificationColor);
        } catch (Exception e) {
            // The exception is logged and swallowed, so the constructor still returns normally and
            // initManagers decides whether anything starts.
            Log.e(TAG, "Loading Velnovo Config Metadata error", e);
        }
    }

    /**
     * Init managers
     */
    private void initManagers() {
        // Below API 18 nothing is created, so the managers and the alarm manager stay null and
        // getVelnovoAlarmManager returns null.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.w(TAG, "Velnovo nedds SDK 18 or higher.");
            return;
        }

        try {
            // A failed check is expected to throw IllegalArgumentException; the catch returns
            // before any task, alarm, topic call or manager is created. On a reload, managers from
            // an earlier successful run stay assigned.
            Preconditions.checkNotNull(velnovoConfig, "Proximity Config not found");
            Preconditions.checkNotNullOrEmpty(velnovoConfig.getApiKey(), "Api-key not found");
            Preconditions.checkNotNullOrEmpty(velnovoConfig.getBaseUrl(), "BaseURL not found");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Velnovo has not started. " + e.getMessage());
            return;
        }


        Log.i(TAG, "=========> Init Velnovo service with config->" + this.velnovoConfig);
        Log.i(TAG, "=========> VELNOVO VERSION->" + getVelnovoVersion());

        // CHECK DEVICE PROFILE
        checkDeviceProfile();

        // A new alarm manager is created on each run, and startShyncronizeAlarm at the end of the
        // method relies on it.
        velnovoAlarmManage = new VelnovoAlarmManager(this.context);

        Log.i(TAG, "notification status " + this.velnovoConfig.isPushNotificationEnabled());

        // Two gates apply: the config flag decides whether topic handling runs at all, and the
        // user preference in ConfigManager (set by setUserNotificationEnabled) decides between
        // subscribing and unsubscribing.
        if (velnovoConfig.isPushNotificationEnabled()) {
            /** Subscribe to topics of infoplatform*/
            try {
                AnalyticsDatabaseHelper analyticsDatabaseHelper = new AnalyticsDatabaseHelper(this.context);
                // The InfoPlatform is read from the local analytics database; when it is null, no
                // topic is touched and infoPlatformExists becomes false.
                InfoPlatform info = analyticsDatabaseHelper.getInfoPlatform();
                if (info != null) {
                    infoPlatformExists = true;
                    Log.d(TAG, "There are info platform");

                    // Topic names are built from the platform id; for an id of abc these are
                    // /topics/abc-all and /topics/abc-android.
                    String all = "/topics/" + info.get_id() + "-all";
                    String android = "/topics/" + info.get_id() + "-android";
                    if (configManager.getPushNotificationEnable()) {
                        FirebaseMessaging.getInstance().subscribeToTopic(all);
                        Log.i(TAG, "Notification Topics subscribed success-> " + all);
                        FirebaseMessaging.getInstance().subscribeToTopic(android);
                        Log.i(TAG, "Notification Topics subscribed success-> " + android);
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(all);
                        Log.i(TAG, "Notification Topics Unsubscribed success-> " + all);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(android);
                        Log.i(TAG, "Notification Topics Unsubscribed success-> " + android);
                    }
                } else {
                    infoPlatformExists = false;
                    Log.d(TAG, "Not info platform yet");
                }
            } catch (Exception e) {
                // Any failure in the topic step is only logged, so manager creation and alarm
                // scheduling still run.
                Log.w(TAG, "Error to suscribe topics", e);
            }

        } else {
            Log.w(TAG, "Push Notification is disabled");
        }

        // A manager is created only while enabled; the field is never cleared here, so after a
        // reload with the flag off, a manager from an earlier run stays referenced.
        if (this.velnovoConfig.isBeaconManagerEnabled()) {
            this.velnovoBeaconManager = new VelnovoBeaconManager(this.context);
        } else {
            Log.w(TAG, "Beacon Manager is disabled");
        }

        if (this.velnovoConfig.isGeofenceManagerEnabled()) {
            this.geofencingManager = new GeofencingManager(this.context);
        } else {
            Log.w(TAG, "Geofence Manager is disabled");
        }
        Log.d(TAG, "%%Downloading by Instance...");
        // Scheduling is left to the alarm manager created above; initManagers itself starts no
        // download task.
        startShyncronizeAlarm();
    }

    /**
     * Needs velnovoAlarmManage to be non-null, which means initManagers must already have passed
     * its checks.
     */
    private void startShyncronizeAlarm() {
        velnovoAlarmManage.setSynchronizeDataAlarm();
    }

    private void setConfigUserNotificationEnabled(boolean isEnable) {
        // The preference is saved before reload so that the rerun of initManagers subscribes or
        // unsubscribes using the new value. The reload also restarts the profile task, recreates
        // the managers and reschedules the alarm.
        this.configManager.setPushNotificationEnable(isEnable);
        reload();
    }

    /**
     * Get Instance of Velnovo
     *
     * @return Velnovo instance
     */
    public static Velnovo getInstance() {
        // Returns null until one of the init overloads has run.
        return INSTANCE;
    }


    /**
     * Notification setter user can disble or enable the notifications
     *
     * @param isEnable, set true to enable, set false to disabled
     */
    public static void setUserNotificationEnabled(boolean isEnable) {
        // Dereferences INSTANCE without a check, so calling this before init throws
        // NullPointerException.
        INSTANCE.setConfigUserNotificationEnabled(isEnable);
    }

    /**Save user profile in preferences as JSON*/
    public static void setUserProfile(HashMap profile){
        // The profile is stored as a JSON string under the key My_map in the private preferences
        // file MyVariables, which getUserProfile reads back.
        SharedPreferences prefs = INSTANCE.getApplicationContext().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        if(prefs != null){
            String songListStr = new JSONObject(profile).toString();
            SharedPreferences.Editor songEditor = prefs.edit();
            // The removal is applied first, and then the new string is put and committed through
            // the same editor, so the key ends up holding only the new JSON.
            songEditor.remove("My_map").apply();
            songEditor.putString("My_map", songListStr);
            songEditor.commit();
        }
    }


    public static JSONObject getUserProfile(){
        // The result always wraps the profile under UserProfile. A stored {"age":30} gives
        // {"UserProfile":{"age":30}}, and nothing stored falls back to the default {}.
        JSONObject jsonObjectMain = new JSONObject();
        SharedPreferences prefs = getInstance().getApplicationContext().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        try {
            if(prefs != null){
                String songListStr = prefs.getString("My_map", new JSONObject().toString());
                jsonObjectMain.put("UserProfile", new JSONObject(songListStr));
                // An empty profile (the default, or an empty map saved by setUserProfile, which
                // serializes to exactly {}) replaces the parsed object with the plain string {}.
                if(songListStr.equalsIgnoreCase("{}")){
                    jsonObjectMain.put("UserProfile", "{}");
                }
            } else {
                jsonObjectMain.put("UserProfile", "{}");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonObjectMain;
    }

    /**Set Extra device properties*/
    public static void setExtraDeviceProfileData(String userID, String email) {
        // Needs INSTANCE for its context; it sets the id and email on a ProfileManager and then
        // starts the same kind of ProfileManagerTask that checkDeviceProfile runs.
        ProfileManager profileManager = new ProfileManager(INSTANCE.getApplicationContext());
        profileManager.setUserID(userID);
        profileManager.setEmail(email);
        new ProfileManagerTask(INSTANCE.getApplicationContext()).execute();
    }

    /**
     * Get App UUID
     */

    public static String getVelnovoAppUUID() {
        // Requires init to have run; the UUID comes from ConfigManager through getAppUUID.
        String uuid = getInstance().getAppUUID();
        Log.d(TAG, "UUID => " + uuid);
        return uuid;
    }

    /**
     * Init beacon monitoring service
     *
     * @param velnovoConfig VelnovoConfig
     * @param application Application
     */
    public static void init(Application application, VelnovoConfig velnovoConfig) {
        Log.i(TAG, "Calling Velnovo init method....");
        // Only the first call builds the instance, and a later call's config is ignored. There is
        // no try/catch here, so exceptions reach the caller. INSTANCE is assigned before
        // initManagers runs, so if that fails, later init calls still report that the instance
        // exists.
        if (INSTANCE == null) {
            Log.i(TAG, "Instance not found, creating a new instance Velnovo...");
            INSTANCE = new Velnovo(application, velnovoConfig);
            INSTANCE.initManagers();
        } else {
            Log.i(TAG, "Instance already exists.");
        }
    }

    /**
     * Init beacon monitoring service
     *
     * @param application Application
     */
    public static void init(Application application) {
        // Unlike the config overload, any exception from construction or initManagers is logged
        // here and not rethrown.
        try {

            Log.i(TAG, "Calling Velnovo init method....");
            if (INSTANCE == null) {
                Log.i(TAG, "Instance not found, creating a new instance Velnovo...");
                INSTANCE = new Velnovo(application);
                INSTANCE.initManagers();
            } else {
                Log.i(TAG, "Instance already exists.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Velnovo init error", e);
        }
    }


    /**
     * Reload configuration after put some environments confiig
     */

    public void reload() {
        // Reruns initManagers with the config already held and does not reread metadata, so values
        // changed through setApiKey or the shared config object are the ones checked.
        Log.i(TAG, "Reloading Velnovo....");
        initManagers();
    }

    /**
     * Stop scan beacons
     */
    public void stopMonitoringBeacons() {
        //verify instance
        if (this.velnovoBeaconManager != null) {
            // The manager reference is kept after unbind, so startMonitoringBeacons can later act
            // on the same manager.
            this.velnovoBeaconManager.unbind();
        } else {
            Log.w(TAG, "Cannot stop monitoring beacons. VelnovoBeaconManager is null...");
        }

    }

    /**
     * Start scan beacons
     */
    public void startMonitoringBeacons() {
        //verify instance
        if (this.velnovoBeaconManager != null) {
            this.velnovoBeaconManager.startBeaconsScanning();
        } else {
            Log.w(TAG, "Cannot start monitoring beacons. VelnovoBeaconManager is null...");
        }
    }

    /**
     * Reset monitoring beacons
     */
    public void resetMonitoringBeacons() {
        //verify instance
        if (this.velnovoBeaconManager != null) {
            // The reset is delegated entirely to the beacon manager; nothing happens when beacons
            // are disabled or init did not complete.
            this.velnovoBeaconManager.resetMonitoringBeacons();
        } else {
            Log.w(TAG, "Cannot reset monitoring beacons. VelnovoBeaconManager is null...");
        }
    }

    /**
     * Synchronize data from server only if the sync period has elapsed
     *
     * @param source int
     */
    public void synchronizeByPeriod(int source) {
        Log.d(TAG, "DownloadData->Trying to synchronize data from server by period...");
        Log.d(TAG, "Source " + source);
        // Requires a non-null config. Utils.isValidTimeForSync compares the stored last sync time
        // with the configured period to decide whether enough time has passed.
        if (Utils.isValidTimeForSync(configManager.getLastSyncTime(), this.velnovoConfig.getSyncPeriod())) {
            // The time is stamped before the task starts, so another call within the period is
            // rejected even if this download fails.
            configManager.setLastSyncTime((new Date().getTime()));
            RetrieveInfoDataTask retrieveInfoDataTask = new RetrieveInfoDataTask(context, source);
            retrieveInfoDataTask.execute();
            sendAnalyticsLog2Server();
        } else {
            Log.w(TAG, "DownloadData->Rejected download data for sync time...");
        }
    }

    /**
     * Synchronize data from server SDK
     *
     * @param source int
     */
    public void synchronize(int source) {
        Log.d(TAG, "DownloadData->Trying to synchronize data from server");
        // Unconditional, unlike synchronizeByPeriod. The stamp restarts the period that
        // synchronizeByPeriod measures, and the alarm is rescheduled, which needs the alarm
        // manager from initManagers.
        configManager.setLastSyncTime((new Date().getTime()));
        RetrieveInfoDataTask retrieveInfoDataTask = new RetrieveInfoDataTask(context, source);
        retrieveInfoDataTask.execute();
        sendAnalyticsLog2Server();
        startShyncronizeAlarm();
    }

    /**
     * Set storagePermission status
     *
     * @param isEnable
     */
    public void setStorageEnabled(boolean isEnable) {

        Log.i(TAG, "Setting storage enabled: " + isEnable);
        // Starts a permission-sourced download with a fixed set of flags, whose meaning is defined
        // by RetrieveInfoDataTask. It neither checks nor updates the last sync time.
        RetrieveInfoDataTask retrieveInfoDataTask = new RetrieveInfoDataTask(context, DOWNLOAD_BY_PERMISSION, false, true, false);
        retrieveInfoDataTask.execute();

    }

    /**
     * set geofencing Permission status
     *
     * @param isEnable
     */
    public void setGeofencingEnabled(boolean isEnable) {
        Log.i(TAG, "Setting geofencing enabled: " + isEnable);
        // Uses a different fixed set of flags from setStorageEnabled, then also refreshes the
        // device profile.
        RetrieveInfoDataTask retrieveInfoDataTask = new RetrieveInfoDataTask(context, DOWNLOAD_BY_PERMISSION, true, false, true);
        retrieveInfoDataTask.execute();
        checkDeviceProfile();
    }

    /**
     * Upload analytics log
     */
    public void sendAnalyticsLog2Server() {
        // A new task instance is created on each call.
        new SendAnalyticsLogTask(this.context).execute();
    }

    /**
     * Check device Profile
     */
    public void checkDeviceProfile() {
        // A new profile task is started on each call, from initManagers, setGeofencingEnabled and
        // any outside caller.
        new ProfileManagerTask(context).execute();
    }

    /**
     * Get Beacon Manager instance
     */
    protected VelnovoBeaconManager getVelnovoBeaconManager() {
        // Null when the beacon manager is disabled or initManagers stopped at its checks.
        return this.velnovoBeaconManager;
    }

    /**
     * Get app UUID for create device in Velnovo
     *
     * @return app UUID
     */
    public String getAppUUID() {
        return this.configManager.getAppUUID();
    }

    /**
     * Null until initManagers has passed its checks.
     */
    public VelnovoAlarmManager getVelnovoAlarmManager() {
        return this.velnovoAlarmManage;
    }

    /**
     * Register geofences
     */
    public void registerGeofences() {
        // The manager exists only when geofencing was enabled in the config at an initManagers
        // run.
        if (this.geofencingManager != null) {
            this.geofencingManager.registerGeofences();
        } else {
            Log.w(TAG, "Cannot register geofences. GeofencingManager is null...");
        }
    }

    /**
     * Remove geofences
     */
    public void removeGeofences() {
        if (this.geofencingManager != null) {
            this.geofencingManager.removeGeofences();
        } else {
            Log.w(TAG, "Cannot remove geofences. GeofencingManager is null...");
        }
    }

    /**
     * Update geofences
     */
    public void updateGeofences() {
        if (this.geofencingManager != null) {
            this.geofencingManager.updateGeofences();
        } else {
            Log.w(TAG, "Cannot update geofences. GeofencingManager is null...");
        }
    }

    /**
     * Return velnovo configuration values
     *
     * @return velnovo config
     */
    public VelnovoConfig getVelnovoConfig() {
        // May be null when metadata loading failed; otherwise it is the same object given to init
        // or built from metadata.
        return velnovoConfig;
    }

    /**
     * Get Velnovo ApiKey Configuration
     *
     * @return String
     */
    public String getApiKey() {
        // Null-safe, unlike setApiKey, which throws when no config was loaded.
        return this.velnovoConfig != null ? this.velnovoConfig.getApiKey() : null;
    }

    /**
     * Set Velnovo ApiKey Configuration
     *
     * @param apiKey String
     */
    public void setApiKey(String apiKey) {
        // Throws NullPointerException when velnovoConfig is null; the new key is the one
        // initManagers checks on the next reload.
        this.velnovoConfig.setApiKey(apiKey);
    }


    /**
     * Determine if geofence is registered
     *
     * @return boolean
     */
    public boolean isGeofenceRegisted() {
        // This flag is changed only through setIsGeofenceRegisted; the geofence methods in this
        // class never touch it.
        return isGeofenceRegisted;
    }

    /**
     * Set if geofence is registered
     *
     * @param isGeofenceRegisted boolean
     */
    public void setIsGeofenceRegisted(boolean isGeofenceRegisted) {
        this.isGeofenceRegisted = isGeofenceRegisted;
    }

    /**
     * Save FCM Token
     *
     * @param fcmToken fcmToken
     */
    public void setFcmToken(String fcmToken) {
        if (this.configManager != null) {
            // Persists the token through ConfigManager, which both constructors create before
            // anything else can call this method.
            this.configManager.setFcmToken(fcmToken);
        }
    }

    /**
     * Get application context
     */
    public Context getApplicationContext() {
        // The application context captured in the constructor, used by the static helpers for
        // SharedPreferences access and the profile calls.
        return context;
    }

    public String getVelnovoVersion() {
        String version = "Unknown";

        // A fixed literal, logged by initManagers at each run.
        String currentVersion = "2.6.0";
        return currentVersion;
    }


}
