/*
 * Keeps notification and experience log rows in a local SQLite database of two tables with the
 * same columns, and reads them back as model objects. A save sets only the descriptive fields and
 * lets SQLite fill the id and the date. A read turns each row into a NotificationLog or
 * ExperienceLog and parses the stored date, and a delete removes one row by its id. cleanAll and
 * onUpgrade both drop and recreate the tables, so every stored row is lost.
 */
package io.velnovo.sdk.android.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import io.velnovo.sdk.android.model.ExperienceLog;
import io.velnovo.sdk.android.model.NotificationLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogDatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG = "LogDatabaseHelper";
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "LogBeaconsManager";
    // Table Names
    private static final String TABLE_NOTIFICATION_LOG = "NotificationLog";
    private static final String TABLE_EXPERIENCE_LOG = "ExperienceLog";

    // Table Create Statements
    private static final String CREATE_TABLE_EXPERIENCE_LOG = "CREATE TABLE "
            + TABLE_EXPERIENCE_LOG
            + "(experienceLogId INTEGER PRIMARY KEY, campaign TEXT , beacon TEXT,experience TEXT,os TEXT, date DATETIME DEFAULT CURRENT_TIMESTAMP, appUUID TEXT)";
    private static final String CREATE_TABLE_NOTIFICATION_LOG = "CREATE TABLE "
            + TABLE_NOTIFICATION_LOG
            + "(notificationLogId INTEGER PRIMARY KEY, campaign TEXT , beacon TEXT,experience TEXT,os TEXT, date DATETIME DEFAULT CURRENT_TIMESTAMP, appUUID TEXT)";

    public LogDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_EXPERIENCE_LOG);
        // SQLiteOpenHelper runs this callback only when the database file does not exist yet, so
        // both tables are created together.
        db.execSQL(CREATE_TABLE_NOTIFICATION_LOG);
        Log.d("DatabaseHelper", "Database creada correctamente");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXPERIENCE_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION_LOG);

        // create new tables
        onCreate(db);
        Log.d("DatabaseHelper", "Database actaulizada correctamente");
    }

    // Gestiona las notificaciones log
    public void saveNotificacionLog(NotificationLog notificationLog){
        //obtiene acceso a la db en modo escritura
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("beacon", notificationLog.getBeacon());
        values.put("campaign", notificationLog.getCampaign());
        values.put("experience", notificationLog.getExperience());
        values.put("os", notificationLog.getOs());
        values.put("appUUID", notificationLog.getAppUUID());

        // Neither id nor date is put, so the column defaults fill them. insert returns -1 on
        // failure, and that result is ignored here.
        db.insert(TABLE_NOTIFICATION_LOG, null, values);
    }

    public List<NotificationLog> getNotificationLogs(){
        List<NotificationLog> list = null;
        //obtiene acceso a la db en modo lectura
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "SELECT  * FROM " + TABLE_NOTIFICATION_LOG;
        Cursor c = db.rawQuery(Query, null);

        // On an empty table the method returns null, not an empty list, so callers must check for
        // null.
        if (c.moveToFirst()) {
            list = new ArrayList<NotificationLog>();
            do {
                // Columns are looked up by name, so their order in the create statement does not
                // matter.
                NotificationLog notificationLog = new NotificationLog(c.getString(c.getColumnIndex("appUUID")));
                notificationLog.setNotificationLogId(c.getInt(c.getColumnIndex("notificationLogId")));
                notificationLog.setBeacon(c.getString(c.getColumnIndex("beacon")));
                notificationLog.setCampaign(c.getString(c.getColumnIndex("campaign")));
                notificationLog.setExperience(c.getString(c.getColumnIndex("experience")));
                notificationLog.setOs(c.getString(c.getColumnIndex("os")));

                // Uses the UTC "yyyy-MM-dd HH:mm:ss" parser to match how CURRENT_TIMESTAMP wrote
                // the value. An unparsable value leaves the date null.
                Date date = JSONUtils.simpleStringToDate(c.getString(c.getColumnIndex("date")));
                notificationLog.setDate(date);
                list.add(notificationLog);
            } while (c.moveToNext());
        }
        // Only the cursor is closed here; the database stays open until closeDB.
        c.close();
        return list;
    }

    //Gestiona las experience logs
    public void saveExperienceLog(ExperienceLog experienceLog){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("beacon", experienceLog.getBeacon());
        values.put("campaign", experienceLog.getCampaign());
        values.put("experience", experienceLog.getExperience());
        values.put("os", experienceLog.getOs());
        values.put("appUUID",experienceLog.getAppUUID());

        // Same default-filled insert as for notification logs.
        db.insert(TABLE_EXPERIENCE_LOG, null, values);
    }

    public List<ExperienceLog> getExperienceLogs(){
        List<ExperienceLog> list = null;
        //obtiene acceso a la db en modo lectura
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "SELECT  * FROM " + TABLE_EXPERIENCE_LOG;
        Cursor c = db.rawQuery(Query, null);

        // Same null-on-empty rule as getNotificationLogs.
        if (c.moveToFirst()) {
            list = new ArrayList<ExperienceLog>();
            do {
                ExperienceLog experienceLog = new ExperienceLog(c.getString(c.getColumnIndex("appUUID")));
                experienceLog.setExperienceLogId(c.getInt(c.getColumnIndex("experienceLogId")));
                experienceLog.setBeacon(c.getString(c.getColumnIndex("beacon")));
                experienceLog.setCampaign(c.getString(c.getColumnIndex("campaign")));
                experienceLog.setExperience(c.getString(c.getColumnIndex("experience")));
                experienceLog.setOs(c.getString(c.getColumnIndex("os")));

                Date date = JSONUtils.simpleStringToDate(c.getString(c.getColumnIndex("date")));
                experienceLog.setDate(date);
                list.add(experienceLog);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public boolean deleteExperienceLog(ExperienceLog experienceLog){
        boolean rsp = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is a primary key, so at most one row matches. A log whose id was never read from
        // the database matches none and yields false.
        int delete = db.delete(TABLE_EXPERIENCE_LOG,"experienceLogId="+experienceLog.getExperienceLogId(),null);
        if(delete > 0){
            rsp = true;
        }
        return rsp;
    }

    public boolean deleteNotificationLog(NotificationLog notificationLog){
        boolean rsp = false;
        SQLiteDatabase db = this.getReadableDatabase();
        int delete = db.delete(TABLE_NOTIFICATION_LOG,"notificationLogId="+notificationLog.getNotificationLogId(),null);
        if(delete > 0){
            rsp = true;
        }
        return rsp;
    }

    public void cleanAll(){
        // Drops and recreates both tables instead of deleting rows, so the next insert's id starts
        // again at 1.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXPERIENCE_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION_LOG);

        // create new tables
        onCreate(db);
        Log.d("DatabaseHelper", "Borrando datos");
    }

    public void closeDB() {
        // Closes the helper's shared connection if it is open.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
