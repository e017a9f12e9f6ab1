/*
 * Gathers a snapshot of device and user attributes into a DeviceProfile and keeps the stored copy
 * in the analytics database current. The constructor does the costly work once: it opens the
 * private preferences file that holds user ID and email, gets the telephony and location services,
 * and reverse-geocodes the last network location into addresses for later city lookups.
 * getDeviceProfile reads every attribute live, and each getter falls back to "Unknown" or an empty
 * string instead of throwing. checkDeviceProfile compares that live snapshot with the stored one
 * and decides whether a save or update, and so a resend, is due.
 */
package io.velnovo.sdk.android.manager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.exception.DataException;
import io.velnovo.sdk.android.helper.ConfigManager;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.model.DeviceProfile;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ProfileManager {

    private static final String TAG = "$$ProfileManager";
    public static final String OS = "Android";
    /**
     * Used for preferences, system services, resources and every database helper this class opens.
     */
    private Context context;
    private String fileName;
    /**
     * Holds the userID and email keys that getUserID, getEmail and their setters read and write.
     */
    private SharedPreferences prefs;
    private ConfigManager configManager;
    /**
     * Source for the carrier and country; the catch blocks in those getters absorb any failure in
     * using it.
     */
    private TelephonyManager manager;
    private boolean isNetworkEnabled;
    private LocationManager locationManager;
    private Geocoder geocoder;
    /**
     * At most one reverse-geocoded address, set only in the constructor; it stays null when the
     * network provider is off, no location is known or geocoding fails, and getCity treats null
     * differently from an empty list.
     */
    private List<Address> addresses;
    private double latitude = 0.0;
    private double longitude = 0.0;


    /**
     * All setup runs inside one try, so a failure at any step leaves the later fields at their
     * defaults (coordinates 0.0, addresses null) and is only printed, never thrown.
     */
    public ProfileManager(Context context) {
        this.context = context;
        configManager = new ConfigManager(context);

        try {

            fileName = "EventsMobileData";
            prefs = this.context.getSharedPreferences(fileName,
                    Activity.MODE_PRIVATE);

            manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Location location;
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isNetworkEnabled) {
                if (locationManager != null) {
                    location = null;
                    // Without location permission getLastKnownLocation throws SecurityException;
                    // it is swallowed so construction goes on without a city instead of stopping.
                    try {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } catch (SecurityException e) {

                    }
                    if (location != null) {

                        latitude = location.getLatitude();
                        longitude = location.getLongitude();

                        geocoder = new Geocoder(context, Locale.getDefault());

                        // Asks for a single result; Geocoder may do network I/O here, so
                        // construction waits on it, and an IOException lands in the outer catch.
                        addresses = geocoder.getFromLocation(latitude, longitude,
                                1);


                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new profile from the device on every call, with nothing cached except what
     * individual getters persist (user ID, email, token). Any exception is wrapped in
     * DataException. getCity also reads the stored profile, so this call touches the database.
     */
    public DeviceProfile getDeviceProfile() throws DataException {

        try {
            DeviceProfile deviceProfile = new DeviceProfile();
            String id = getMogileUUID();
            deviceProfile.set_id(id);
            deviceProfile.setOs(getOS());
            deviceProfile.setOsVersion(getOSVersion());
            deviceProfile.setAppVersion(getAppVersion());
            deviceProfile.setVelnovoVersion(getVelnovoVersion());
            deviceProfile.setDeviceModel(getDeviceModel());
            deviceProfile.setCarrier(getCarrier());
            deviceProfile.setDeviceType(getDeviceType());
            deviceProfile.setUserID(getUserID());
            deviceProfile.setEmail(getEmail());
            deviceProfile.setLanguage(getLanguage());
            deviceProfile.setCountry(getCountry());
            deviceProfile.setTimeZone(getTimeZone());
            deviceProfile.setCity(getCity());
            deviceProfile.setFcmToken(getFcmToken());
            // Custom flags are stored as the strings "true", "false" or "Unknown", not booleans;
            // userID and email are copied into the map as well as into their own fields.
            deviceProfile.getCustomDataMap().put("isEnabledBluetooth", isEnabledBluetooth());
            deviceProfile.getCustomDataMap().put("isAccessFineLocation", hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
            deviceProfile.getCustomDataMap().put("isWriteStorage", hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            deviceProfile.getCustomDataMap().put("userID", getUserID());
            deviceProfile.getCustomDataMap().put("email", getEmail());

            return deviceProfile;
        }catch (Exception e){
            throw new DataException("Error getting device info from phone.",e);
        }

    }

    /**
     * Returns whatever the helper holds, and checkDeviceProfile treats null as never saved. The
     * helper is closed in finally whether or not the read succeeded.
     */
    public DeviceProfile getDeviceProfileFromDB()throws DataException {
        AnalyticsDatabaseHelper helper =null;
        try {
             helper = new AnalyticsDatabaseHelper(context);
            return helper.getDeviceProfile();
        }catch (Exception e){
            throw new DataException("Error getting device info from database.",e);
        }finally {
            if (helper!=null)
                helper.closeDB();
        }

    }

    /**
     * Returns true when the stored profile is new, changed, still unsent or more than a day old,
     * meaning it should be sent; false only when it is current and was sent within the last 24
     * hours. If anything throws, the error is logged and the result is whether the first-time save
     * had already happened.
     */
    public boolean checkDeviceProfile(){
        boolean changes = true;
        boolean firstTime = false;
        AnalyticsDatabaseHelper helper =null;
        try{
            Log.d(TAG, "Checking device profile...");
            DeviceProfile newDeviceProfile = null;
            DeviceProfile current = getDeviceProfileFromDB();
            // Live snapshot for the comparison below; only fields included in toShortString count
            // as a change.
            DeviceProfile newone = getDeviceProfile();
            helper = new AnalyticsDatabaseHelper(this.context);
            if (current == null) {
                Log.i(TAG, "Device profile not found in database. Saving first time...");
                // The first-time save builds a second fresh snapshot and stamps created and
                // updated with the same instant; sent = 0 marks it as pending.
                newDeviceProfile = getDeviceProfile();
                Date date = new Date();
                newDeviceProfile.setCreated(date);
                newDeviceProfile.setUpdated(date);
                newDeviceProfile.setSent(0);
                helper.saveDeviceProfile(newDeviceProfile);
                helper.closeDB();
                firstTime = true;
                // Below API 23 a manual synchronize(500) is started after the first save.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    Log.w(TAG, "Synchronizing manually the first time");
                    Velnovo.getInstance().synchronize(500);
                }
            } else if (!current.toShortString().equals(newone.toShortString())) {
                Log.i(TAG, "Device profile has changed. Updating...");
                Date date = new Date();
                // Keeps the original creation date, refreshes updated and sets sent to 0 so the
                // changed profile is queued again.
                newone.setCreated(current.getCreated());
                newone.setUpdated(date);
                newone.setSent(0);
                helper.updateDeviceProfile(newone);
                helper.closeDB();
            }else if (current.getSent() == 0 ) {
                Log.i(TAG, "No changes in device profile but there are pending sent");
            }else {
                Log.d(TAG, "No changes in device profile. Checking last updated");
                Date now = new Date();
                // The limit 1*1000*60*60*24 is 86,400,000 ms, so a profile updated 25 hours ago
                // (90,000,000 ms) is marked unsent with a new updated time, while one updated 23
                // hours ago returns false.
                long diff = (now.getTime() - current.getUpdated().getTime());
                // Resend the unchanged profile once a day
                if (diff > 1 * 1000 * 60 * 60 * 24) {
                    Log.i(TAG, "No changes in device profile but last time updated is greater than  "+ (1 *60 * 24) +" minutes");
                    helper = new AnalyticsDatabaseHelper(this.context);
                    current.setSent(0);
                    current.setUpdated(new Date());
                    helper.updateDeviceProfile(current);
                    helper.closeDB();
                }else {
                    Log.d(TAG, "Everything is ok.");
                    changes = false;
                }
            }
            return changes;

        }catch (Exception e){
            Log.e(TAG, "Something wrong handling device profile..",e);
        }finally {
            // Closes the most recently opened helper on every path, including those whose branch
            // already closed it.
            if (helper!=null)
                helper.closeDB();
        }
        return  firstTime;
    }


    /**
     * The case-sensitive prefix test means manufacturer "abc" with model "abc 5" gives "Abc 5",
     * while model "Z9" gives "Abc Z9".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * The first read seeds "Unknown" into preferences, so the profile never carries an absent user
     * ID.
     */
    public String getUserID() {
        if (!prefs.contains("userID")) {
            setUserID("Unknown");
        }
        return prefs.getString("userID", "");
    }

    /**
     * commit writes synchronously on the calling thread, and its success result is ignored.
     */
    public void setUserID(String userID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userID", userID);
        editor.commit();
    }

    public String getEmail() {
        if (!prefs.contains("email")) {
            setEmail("Unknown");
        }
        return prefs.getString("email", "");
    }

    public void setEmail(String email) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("email", email);
        editor.commit();
    }


    /**
     * Upper-cases only the first character; null and "" both become "", and a string that already
     * starts upper-case returns unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Returns the app identifier from ConfigManager, or "Unknown" if that call throws.
     */
    public String getMogileUUID() {
        String pushID = "Unknown";
        try {
            pushID = configManager.getAppUUID();
        } catch (Exception e) {
        }

        return pushID;
    }

    /**
     * Prefers the token cached in ConfigManager and asks FirebaseInstanceId only when that is null
     * or empty, caching a non-null result. getToken returns null before a token exists; this then
     * returns "" and asks again on the next call.
     */
    public String getFcmToken(){
        String fcmToken=null;
        try{
            fcmToken = configManager.getFcmToken();
            if (fcmToken==null || fcmToken.equals("")){
                fcmToken = FirebaseInstanceId.getInstance().getToken();
                if (fcmToken!=null)
                    configManager.setFcmToken(fcmToken);
            }

        }catch (Exception ex){

        }

        if (fcmToken==null)
            return "";
        return  fcmToken;
    }

    public String getOS() {
        String os = "Unknown";
        try {
            os = OS;
        } catch (Exception e) {

        }
        return os;
    }

    public String getOSVersion() {
        String osVersion = "Unknown";

        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {

        }
        return osVersion;
    }

    public String getAppVersion() {
        String appVersion = "Unknown";
        try {
            appVersion = Utils.getApplicationVersion(context);
        } catch (Exception e) {

        }
        return appVersion;
    }

    /**
     * Returns a fixed SDK version string and logs it.
     */
    public String getVelnovoVersion() {
        String version = null;

        try {
            version = "2.6.0";


            Log.d(TAG, "Velnovo Version " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    public String getDeviceModel() {
        String deviceModel = "Unknown";
        try {
            deviceModel = getDeviceName();
        } catch (Exception e) {

        }
        return deviceModel;
    }

    /**
     * Null, empty or whitespace-only operator names map to "Unknown".
     */
    public String getCarrier() {
        String cell = "Unknown";
        try {
            cell = manager.getNetworkOperatorName();
            if (cell == null || cell.trim().length() <= 0) {
                cell = "Unknown";
            }
        } catch (Exception e) {

        }
        return cell;
    }

    public String getLanguage() {
        String language = "Unknown";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {

        }
        return language;
    }

    /**
     * Tries three sources in order: a two-letter SIM ISO code; then, except on CDMA phones, which
     * return "Unknown" here, a two-letter network ISO code lower-cased; finally the display name
     * of the configuration locale's country. The result can be a code such as "es" or a full
     * country name.
     */
    public String getCountry() {
        String country = "Unknown";
        try {
            String simCountry = manager.getSimCountryIso();
            if(simCountry == null || simCountry.length() != 2) {
                if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
                    return country;
                String networkCountry = manager.getNetworkCountryIso();
                if(networkCountry != null && networkCountry.length() == 2)
                    simCountry = networkCountry.toLowerCase(Locale.US);
                else
                    simCountry = context.getResources().getConfiguration().locale.getDisplayCountry();
            }
            country = simCountry;
        } catch (Exception e) {

        }
        return country;
    }


    /**
     * Formats the raw UTC offset, without daylight saving, as hours and minutes: +5:30 is
     * 19,800,000 ms, giving 5 hours and 330 - 300 = 30 minutes, so "GMT 05:30". Hours keep their
     * sign, while minutes are made positive.
     */
    public String getTimeZone() {
        String timeZone = "Unknown";

        try {


            long offSetValue = TimeZone.getDefault().getRawOffset();
            String offSet = String.format(
                    "GMT %02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(offSetValue),
                    Math.abs(TimeUnit.MILLISECONDS.toMinutes(offSetValue) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(offSetValue))));
            timeZone = offSet;
            Log.d(TAG, "Time zone " + timeZone);
        } catch (Exception e) {
            Log.d(TAG, "Something wrong with TimeZone");
        }

        return timeZone;

    }

    /**
     * Uses the constructor's geocoded locality when a result exists, and an empty address list
     * leaves "Unknown". When geocoding produced no list at all, the stored city is reused unless
     * it is "Unknown", so a city survives runs without a location fix. A missing stored profile
     * ends in the catch and yields "Unknown".
     */
    public String getCity() {
        String city = "Unknown";
        try {
            DeviceProfile dbprofile = getDeviceProfileFromDB();
            if (addresses != null) {

                if (addresses.size() > 0) {
                    Address obj = addresses.get(0);
                    String add = obj.getLocality();
                    city = add;
                    Log.d(TAG, "Location " + add);
                }
            } else {

                if (dbprofile.getCity() != null && !dbprofile.getCity().equalsIgnoreCase("Unknown"))
                    return dbprofile.getCity();
                else
                    city = "Unknown";
            }
        } catch (Exception e) {
            Log.d(TAG, "Something wrong with getCity");

        }
        return city;
    }


    public String getDeviceType() {
        String deviceType = "Unknown";
        try {
            deviceType = isTablet() ? "Tablet" : "Phone";
        } catch (Exception e) {

        }
        return deviceType;
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, and the catch turns that into
     * "Unknown".
     */
    public String isEnabledBluetooth(){
        String enabledBluetooth="Unknown";
        try{
            boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
            enabledBluetooth = bluetoothEnabled?"true":"false";
        }catch (Exception ex){
        }
        return enabledBluetooth;
    }

    /**
     * Outside an IPC call, checkCallingOrSelfPermission reports the app's own grant state.
     */
    public String hasPermission(String permission){
        String hasPermission="Unknown";
        try{
            int res=   context.checkCallingOrSelfPermission(permission);
            boolean permissionGranted = ( res == PackageManager.PERMISSION_GRANTED);
            hasPermission = permissionGranted?"true":"false";
        }catch (Exception ex){
        }
        return hasPermission;
    }


    /**
     * Counts the large and extra-large (value 4) screen size classes as tablets; small and normal
     * screens count as phones.
     */
    public boolean isTablet(){
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==   Configuration.SCREENLAYOUT_SIZE_LARGE);
        return  (xlarge || large);
    }
}
