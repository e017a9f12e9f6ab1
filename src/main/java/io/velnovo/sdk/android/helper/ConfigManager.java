/*
 * Persists SDK settings such as the app UUID, API key, FCM token, phone number, last sync time and
 * feature flags in one SharedPreferences file opened at construction. Most getters lazily write a
 * default the first time a key is missing, so later reads find it stored. Every setter writes
 * through commit, which blocks until the change is saved. Only the sync-time pair is synchronized.
 */
package io.velnovo.sdk.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Manager class to isolate local package configuration.
 */
public class ConfigManager {

    /**
     * Suffix appended to the application name to form the preferences file name.
     */
    private static String APP_CONFIG_FILE = "VelnovoAppConfig";
    private String fileName;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Used only by getPhoneNumber to read the device's line number on first request.
     */
    private TelephonyManager phoneMgr;

    /**
     * Preferences live in a private file named from the trimmed application name plus
     * "VelnovoAppConfig". Apps with different names therefore keep separate settings.
     */
    public ConfigManager(Context context) {
        this.context = context;
        String appName = Utils.getApplicationName(context).trim();
        this.fileName = appName + APP_CONFIG_FILE;
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = this.context.getSharedPreferences(fileName, 0);
        phoneMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        migrateConfigFile();
    }

    public String getPhoneNumber(){

        // The telephony lookup happens once: whatever is stored, even an empty string when the
        // device reports none, is returned on later calls until setPhoneNumber overwrites it.
        if(!prefs.contains("phone-number")){
            SharedPreferences.Editor editor = prefs.edit();

            String num = phoneMgr.getLine1Number();
            if(num != null){
                // Keep only the last 10 digits
                if(num.length() > 10){
                    // Keeps the last 10 characters; for example a 12-character value with a
                    // leading "+" and a two-digit country code is cut to its final 10 digits.
                    num = num.substring(num.length()-10);
                }
            }else{
                num = "";
            }
            editor.putString("phone-number", num);
            editor.commit();
        }

        return prefs.getString("phone-number", "");
    }

    public void setPhoneNumber(String phoneNumber){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone-number", phoneNumber);
        editor.commit();
    }

    public synchronized void setLastSyncTime(long timeInMillis) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last-sync-time", timeInMillis);
        editor.commit();
    }

    public String getAppUUID(){
        // Generated once and persisted, so the id stays stable across launches until setAppUUID
        // replaces it.
        if(!prefs.contains("app-uuid")){
            String id = UUID.randomUUID().toString();
            setAppUUID(id);
        }

        return prefs.getString("app-uuid", "");
    }

    public void setAppUUID(String uuid){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("app-uuid", uuid);
        editor.commit();
    }

    /**
     * A stored empty string is reported as null, the same as a missing key, so callers need only a
     * null check.
     */
    public String getApiKey(){
        if(prefs.contains("api-key")){
            String api_key = prefs.getString("api-key","");
            if(api_key.equals(""))
                return null;
            else
                return api_key;
        }else{
            return null;
        }
    }

    public void setApiKey(String api_key){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("api-key", api_key);
        editor.commit();
    }

    /**
     * Synchronized with setLastSyncTime so the check-then-write of the 0 default cannot interleave
     * with a concurrent update on the same instance.
     */
    public synchronized long getLastSyncTime() {
        if(!prefs.contains("last-sync-time")){
            setLastSyncTime(0);
        }

        return prefs.getLong("last-sync-time", 0);
    }

    public boolean areGeofencesAdded(){
        if(prefs.contains("geofencesAdded")){
            return prefs.getBoolean("geofencesAdded",false);
        }else{
            setGeofencesAdded(false);
            // The recursion runs once: the default was just committed, so the second call takes
            // the contains branch.
            return areGeofencesAdded();
        }
    }

    public void setGeofencesAdded(boolean added){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("geofencesAdded", added);
        editor.commit();
    }

    /**
     * Same empty-means-null rule as getApiKey.
     */
    public String getFcmToken(){
        if(prefs.contains("velnovoFcmToken")){
            String fcmToken = prefs.getString("velnovoFcmToken", "");
            if(fcmToken.equals(""))
                return null;
            else
                return fcmToken;
        }else{
            return null;
        }
    }

    public void setFcmToken(String token){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("velnovoFcmToken", token);
        editor.commit();
    }

    public void setPushNotificationEnable(boolean enable){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PushNotification", enable);
        editor.commit();
    }

    public boolean getPushNotificationEnable(){
        if(prefs.contains("PushNotification")){
            // Push notifications count as enabled until explicitly turned off, since the default
            // written on first read is true.
            return prefs.getBoolean("PushNotification",true);
        }else{
            setPushNotificationEnable(true);
            return getPushNotificationEnable();
        }
    }

    private void migrateConfigFile() {

    }
}
