/*
 * Keeps the SDK's local analytics state in an SQLite database with three tables: one device
 * profile, a queue of analytics log entries, and one record of when assets and campaigns were last
 * updated. Each public method gets its own connection from the helper, writes or reads one table
 * through ContentValues or raw SQL, and converts rows to and from the model objects. Dates are
 * written as strings with JSONUtils.date2String and read back with JSONUtils.defaultStringToDate,
 * except the log date, which SQLite stamps itself. The sent flag on the profile lets callers find
 * a profile that still has to go out.
 */
package io.velnovo.sdk.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import io.velnovo.sdk.android.helper.JSONUtils;
import io.velnovo.sdk.android.model.AnalyticsLog;
import io.velnovo.sdk.android.model.DataConstants;
import io.velnovo.sdk.android.model.DeviceProfile;
import io.velnovo.sdk.android.model.InfoPlatform;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One helper per Context opens the database named by DATABASE_NAME; nothing is opened until the
 * first getReadableDatabase or getWritableDatabase call, and that first call runs onCreate or
 * onUpgrade.
 */
public class AnalyticsDatabaseHelper extends SQLiteOpenHelper implements DataConstants {
    private static final String TAG = "AnalyticsDatabaseHelper";
    // Database Version
    private static final int DATABASE_VERSION = 4;
    // Database name
    private static final String DATABASE_NAME = "AnaylticsDatabase";

    // Table Create Statements
    // DeviceProfile table create statement
    private static final String CREATE_TABLE_DEVICEPROFILE = "CREATE TABLE "
            + "_DEVICEPROFILE" + "(" + "_id" + " TEXT PRIMARY KEY," + "os"
            + " TEXT," + "osVersion" + " TEXT," + "appVersion"
            + " TEXT," + "velnovoVersion"
            + " TEXT," + "deviceModel"
            + " TEXT," + "carrier"
            + " TEXT," + "deviceType"
            + " TEXT," + "userID"
            + " TEXT," + "email"
            + " TEXT," + "language"
            + " TEXT," + "country"
            + " TEXT," + "timeZone"
            + " TEXT," + "city"
            + " TEXT," + "fcmToken"
            + " TEXT," + "customData"
            + " TEXT," + "sent"
            + " INTEGER," + "created"
            + " DATETIME," + "updated"
            + " DATETIME )";

    // create Analytics log table
    private static final String CREATE_TABLE_ANALYTICSLOG = "CREATE TABLE " + "_ANALYTICSLOG"
            + "(" + "_id" + " INTEGER PRIMARY KEY," + "deviceProfile"
            + " TEXT," + "type" + " TEXT," + "notificationId"
            + " TEXT," + "campaign" + " TEXT," + "experience"
            + " TEXT," + "customData"
            + " TEXT," + "date"
            + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    // create InfoPlatform table
    private static final String CREATE_TABLE_INFOPLATFORM = "CREATE TABLE "
            + "_INFOPLATFORM" + "(" + "_id" + " TEXT PRIMARY KEY NOT NULL" + ","
            + "lastAssetUpdated" + " DATETIME,"
            + "lastCampaignUpdated" + " DATETIME)";

    // alter table statements adding columns to the device profile table
    private static final String SQLupdateVerion =
            "ALTER TABLE _DEVICEPROFILE ADD "
                    + " COLUMN " + "email" + " TEXT;";

    /**
     * Adds the velnovoVersion column to a device profile table that lacks it;
     * CREATE_TABLE_DEVICEPROFILE already declares it.
     */
    private static final String SQLUpdateNewVersion =
            "ALTER TABLE _DEVICEPROFILE ADD"
                    + " COLUMN " + "velnovoVersion" + " TEXT;";

    /**
     * Adds the userID column the same way; a freshly created table already has it.
     */
    private static final String SQLUpdateNewVersion4 =
            "ALTER TABLE _DEVICEPROFILE ADD"
                    + " COLUMN " + "userID" + " TEXT;";

    /**
     * Passing a null cursor factory makes SQLite use its default cursors; DATABASE_VERSION decides
     * whether onUpgrade runs against an existing file.
     */
    public AnalyticsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; the tables have no foreign keys, so
     * their creation order does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_INFOPLATFORM);
        db.execSQL(CREATE_TABLE_DEVICEPROFILE);
        db.execSQL(CREATE_TABLE_ANALYTICSLOG);
        Log.d(TAG, "Database created success");
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION; every table is dropped and rebuilt,
     * so queued logs, the device profile and the platform timestamps are all lost, and the rebuilt
     * profile table already has the email, velnovoVersion and userID columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + "_INFOPLATFORM");
        db.execSQL("DROP TABLE IF EXISTS " + "_ANALYTICSLOG");
        db.execSQL("DROP TABLE IF EXISTS " + "_DEVICEPROFILE");
        // create new tables
        onCreate(db);
        Log.d(TAG, "Database upgraded success");
    }

    // Closing database
    public void closeDB() {
        // getReadableDatabase returns the helper's open connection, opening it first if needed, so
        // a later call to any method here opens the database again.
        SQLiteDatabase db = getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    public boolean isFieldExist(String tableName, String fieldName, SQLiteDatabase db) {
        boolean isExist = false;
        Cursor res = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        int value = -1;
        while (res.moveToNext()) {
            if (fieldName.equalsIgnoreCase(res.getString(res.getColumnIndex("name")))) {
                // The cursor position is the column's ordinal; for "EMAIL" on _DEVICEPROFILE it is
                // 9, counting _id as 0.
                value = res.getPosition();
                break;
            }
        }
        // moveToFirst here only repositions the cursor for the log line; the result has already
        // been decided by value.
        Log.d(TAG, "exist res => " + res.moveToFirst());
        Log.d(TAG, "exist value => " + value);
        // value keeps -1 only when no row matched, including for a table that does not exist and
        // so returns no rows.
        isExist = value != -1;
        Log.d(TAG, "exist raw => " + isExist);
        res.close();
        return isExist;
    }

    /*
     * Creating a DeviceProfile
     */
    public void saveDeviceProfile(DeviceProfile deviceProfile) {
        // The profile keeps a TEXT primary key, so inserting a second profile with an existing _id
        // makes insert return -1 and adds no row; that return value is not checked here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", deviceProfile.get_id());
        values.put("os", deviceProfile.getOs());
        values.put("osVersion", deviceProfile.getOsVersion());
        values.put("appVersion", deviceProfile.getAppVersion());
        values.put("velnovoVersion", deviceProfile.getVelnovoVersion());
        values.put("deviceModel", deviceProfile.getDeviceModel());
        values.put("carrier", deviceProfile.getCarrier());
        values.put("deviceType", deviceProfile.getDeviceType());
        values.put("userID", deviceProfile.getUserID());
        values.put("email", deviceProfile.getEmail());
        values.put("language", deviceProfile.getLanguage());
        values.put("country", deviceProfile.getCountry());
        values.put("timeZone", deviceProfile.getTimeZone());
        values.put("city", deviceProfile.getCity());
        values.put("sent", deviceProfile.getSent());
        values.put("customData", deviceProfile.getCustomData());
        values.put("fcmToken", deviceProfile.getFcmToken());
        // created and updated both take the current time at insert; only updateDeviceProfile moves
        // updated later.
        values.put("created", JSONUtils.date2String(new Date()));
        values.put("updated", JSONUtils.date2String(new Date()));
        db.insert("_DEVICEPROFILE", null, values);
        Log.d(TAG, "DeviceProfile saved success");
    }

    /*
     * Creating a Analytics Log
     */
    public void saveAnalyticsLog(AnalyticsLog analyticsLog) {
        // _id is omitted so SQLite assigns the next integer key, and date is omitted so its
        // DEFAULT CURRENT_TIMESTAMP stores the UTC time as "yyyy-MM-dd HH:mm:ss".
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deviceProfile", analyticsLog.getDeviceProfile());
        values.put("type", analyticsLog.getType());
        values.put("notificationId", analyticsLog.getNotificationId());
        values.put("campaign", analyticsLog.getCampaign());
        values.put("experience", analyticsLog.getExperience());
        values.put("customData", analyticsLog.getCustomData());
        db.insert("_ANALYTICSLOG", null, values);
        Log.d(TAG, "Analytics Log saved success");
    }

    /*
     * Update DeviceProfile
     */
    public void updateDeviceProfile(DeviceProfile deviceProfile) {
        // Rewrites every profile column except _id and created, and stamps updated with the
        // current time.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("os", deviceProfile.getOs());
        values.put("osVersion", deviceProfile.getOsVersion());
        values.put("appVersion", deviceProfile.getAppVersion());
        values.put("velnovoVersion", deviceProfile.getVelnovoVersion());
        values.put("deviceModel", deviceProfile.getDeviceModel());
        values.put("carrier", deviceProfile.getCarrier());
        values.put("deviceType", deviceProfile.getDeviceType());
        values.put("userID", deviceProfile.getUserID());
        values.put("email", deviceProfile.getEmail());
        values.put("language", deviceProfile.getLanguage());
        values.put("country", deviceProfile.getCountry());
        values.put("sent", deviceProfile.getSent());
        values.put("timeZone", deviceProfile.getTimeZone());
        values.put("city", deviceProfile.getCity());
        values.put("fcmToken", deviceProfile.getFcmToken());
        values.put("customData", deviceProfile.getCustomData());
        values.put("updated", JSONUtils.date2String(new Date()));
        // Matches on _id alone; when no row has that id, zero rows change and nothing is inserted.
        db.update("_DEVICEPROFILE", values, "_id" + " = ? ", new String[]{deviceProfile.get_id()});
        Log.d(TAG, "DeviceProfile updated success");
    }

    /*
     * Update DeviceProfile sent
     */
    public void updateDeviceProfileSent(DeviceProfile deviceProfile) {
        // Touches only the sent column, leaving updated as it was.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sent", deviceProfile.getSent());
        db.update("_DEVICEPROFILE", values, "_id" + " = ? ", new String[]{deviceProfile.get_id()});
        Log.d(TAG, "DeviceProfile sent updated success");
    }

    /*
     * get all AnalyticsLogs
     */
    public List<AnalyticsLog> getAnalyticsLogs() {
        // Reads the whole log queue with no ORDER BY, so the row order is whatever SQLite returns.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  * FROM " + "_ANALYTICSLOG", null);
        AnalyticsLog analyticsLog;
        // Stays null when the table is empty, so callers get null rather than an empty list and
        // must check for it.
        List<AnalyticsLog> analyticsLogs = null;
        // read logs from cursor
        if (cursor.moveToFirst()) {
            analyticsLogs = new ArrayList<>();
            do {
                analyticsLog = new AnalyticsLog();
                // This _id is the value deleteAnalyticsLog expects once an entry has been handled.
                analyticsLog.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                // CURRENT_TIMESTAMP has no zone, so " +0000" is appended and parsed with the Z
                // pattern to read the stored time as UTC.
                analyticsLog.setDate(JSONUtils.stringToDate(cursor.getString(cursor.getColumnIndex("date")) + " +0000", "yyyy-MM-dd HH:mm:ss Z"));
                analyticsLog.setDeviceProfile(cursor.getString(cursor.getColumnIndex("deviceProfile")));
                analyticsLog.setExperience(cursor.getString(cursor.getColumnIndex("experience")));
                analyticsLog.setNotificationId(cursor.getString(cursor.getColumnIndex("notificationId")));
                analyticsLog.setType(cursor.getString(cursor.getColumnIndex("type")));
                analyticsLog.setCampaign(cursor.getString(cursor.getColumnIndex("campaign")));
                analyticsLog.setCustomData(cursor.getString(cursor.getColumnIndex("customData")));

                // adding to analyticsLog list
                analyticsLogs.add(analyticsLog);
            } while (cursor.moveToNext());
        }
        // Closed on both paths, including when the table held no rows.
        cursor.close();
        return analyticsLogs;
    }

    // get DeviceProfile
    public DeviceProfile getDeviceProfile() {
        DeviceProfile deviceProfile = null;
        // Returns only the first row, or null when the table is empty; the query has no ORDER BY,
        // so with more than one row the choice is left to SQLite.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  * FROM " + "_DEVICEPROFILE", null);
        if (cursor.moveToFirst()) {
            deviceProfile = new DeviceProfile();
            deviceProfile.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            deviceProfile.setOs(cursor.getString(cursor.getColumnIndex("os")));
            deviceProfile.setOsVersion(cursor.getString(cursor.getColumnIndex("osVersion")));
            deviceProfile.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
            deviceProfile.setVelnovoVersion(cursor.getString(cursor.getColumnIndex("velnovoVersion")));
            deviceProfile.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
            deviceProfile.setCarrier(cursor.getString(cursor.getColumnIndex("carrier")));
            deviceProfile.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
            deviceProfile.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
            deviceProfile.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            deviceProfile.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
            deviceProfile.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            deviceProfile.setTimeZone(cursor.getString(cursor.getColumnIndex("timeZone")));
            deviceProfile.setCity(cursor.getString(cursor.getColumnIndex("city")));
            deviceProfile.setFcmToken(cursor.getString(cursor.getColumnIndex("fcmToken")));
            // sent is read as an int; a NULL column comes back from getInt as 0.
            deviceProfile.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
            deviceProfile.setCustomData(cursor.getString(cursor.getColumnIndex("customData")));
            // created and updated go through defaultStringToDate, the reader paired here with the
            // date2String calls in save and update.
            deviceProfile.setCreated(JSONUtils.defaultStringToDate(cursor.getString(cursor.getColumnIndex("created"))));
            deviceProfile.setUpdated(JSONUtils.defaultStringToDate(cursor.getString(cursor.getColumnIndex("updated"))));
        }
        cursor.close();
        return deviceProfile;
    }

    // get DeviceProfile not sent
    public DeviceProfile getDeviceProfileNotSent() {
        DeviceProfile deviceProfile = null;
        // Same mapping as getDeviceProfile, but only rows whose sent is 0 qualify.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // SQLite column names are case-insensitive, so "SENT" matches the sent column; a NULL sent
        // does not equal 0, so such rows are skipped.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  * FROM " + "_DEVICEPROFILE" + " WHERE " + "SENT" + "=0", null);
        if (cursor.moveToFirst()) {
            deviceProfile = new DeviceProfile();
            deviceProfile.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            deviceProfile.setOs(cursor.getString(cursor.getColumnIndex("os")));
            deviceProfile.setOsVersion(cursor.getString(cursor.getColumnIndex("osVersion")));
            deviceProfile.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
            deviceProfile.setVelnovoVersion(cursor.getString(cursor.getColumnIndex("velnovoVersion")));
            deviceProfile.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
            deviceProfile.setCarrier(cursor.getString(cursor.getColumnIndex("carrier")));
            deviceProfile.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
            deviceProfile.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
            deviceProfile.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            deviceProfile.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
            deviceProfile.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            deviceProfile.setTimeZone(cursor.getString(cursor.getColumnIndex("timeZone")));
            deviceProfile.setCity(cursor.getString(cursor.getColumnIndex("city")));
            deviceProfile.setFcmToken(cursor.getString(cursor.getColumnIndex("fcmToken")));
            deviceProfile.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
            deviceProfile.setCustomData(cursor.getString(cursor.getColumnIndex("customData")));
            deviceProfile.setCreated(JSONUtils.defaultStringToDate(cursor.getString(cursor.getColumnIndex("created"))));
            deviceProfile.setUpdated(JSONUtils.defaultStringToDate(cursor.getString(cursor.getColumnIndex("updated"))));
        }
        cursor.close();
        return deviceProfile;
    }

    // Deleting single AnalyticsLog
    public void deleteAnalyticsLog(int id) {
        // id is an int, so concatenating it yields a plain numeric literal; an id with no matching
        // row deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + "_ANALYTICSLOG" + " WHERE " + "_id" + "=" + id);
    }

    /*
     * Creating a InfoPlatform
     */
    public void saveInfoPlatform(InfoPlatform infoPlatform) {
        // The _id column is NOT NULL and the primary key, so a null or already-stored id makes
        // insert return -1 and write nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", infoPlatform.get_id());
        // Both timestamps go through date2String, the same conversion used for the profile's
        // created and updated.
        values.put("lastAssetUpdated", JSONUtils.date2String(infoPlatform.getLastAssetUpdated()));
        values.put("lastCampaignUpdated", JSONUtils.date2String(infoPlatform.getLastCampaignUpdated()));
        db.insert("_INFOPLATFORM", null, values);
        Log.d(TAG, "InfoPlatform saved success->" + infoPlatform);
    }

    /*
     * Update InfoPlatform
     */
    public void updateInfoPlatform(InfoPlatform infoPlatform) {
        // Only the two timestamps change; the row is found by _id, and a missing row leaves the
        // table unchanged.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastAssetUpdated", JSONUtils.date2String(infoPlatform.getLastAssetUpdated()));
        values.put("lastCampaignUpdated", JSONUtils.date2String(infoPlatform.getLastCampaignUpdated()));
        db.update("_INFOPLATFORM", values, "_id" + " = ? ", new String[]{infoPlatform.get_id()});
        Log.d(TAG, "InfoPlatform updated success->" + infoPlatform);
    }

    // get InfoPlatform
    public InfoPlatform getInfoPlatform() {
        // Returns the first row or null when none exists, so a caller that gets null saves a new
        // record instead of updating.
        InfoPlatform infoPlatform = null;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  * FROM " + "_INFOPLATFORM", null);
        if (cursor.moveToFirst()) {
            infoPlatform = new InfoPlatform();
            infoPlatform.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            // Each column is converted back from its stored string with defaultStringToDate.
            infoPlatform.setLastAssetUpdated(JSONUtils.defaultStringToDate(cursor.getString(cursor.getColumnIndex("lastAssetUpdated"))));
            infoPlatform.setLastCampaignUpdated(JSONUtils.defaultStringToDate(cursor.getString(cursor.getColumnIndex("lastCampaignUpdated"))));
        }
        cursor.close();
        return infoPlatform;
    }
}
