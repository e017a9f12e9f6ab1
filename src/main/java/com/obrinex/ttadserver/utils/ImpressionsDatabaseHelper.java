/*
 * Stores impressions in a single SQLite table named impressions, one row for each ImpressionData,
 * with one column for each of its fields. addImpression inserts a row, getImpressions reads back
 * every row oldest first, and deleteAllImpressions empties the table. The database file is opened
 * lazily by the SQLiteOpenHelper getters, which run onCreate the first time.
 */
package com.obrinex.ttadserver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrinex.ttadserver.models.ImpressionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of the impressions recorded while offline; they are sent with the next online one.
 */
public class ImpressionsDatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ImpressionsDB.db";

    /**
     * Because _id is declared INTEGER PRIMARY KEY, it becomes SQLite's rowid, so each new row gets
     * a larger id and ordering by _id gives insertion order. IF NOT EXISTS lets onCreate run again
     * safely after onUpgrade drops the table.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS impressions (_id INTEGER PRIMARY KEY, campaignID TEXT, creativeID TEXT, "
                    + "date TEXT, internetType INTEGER, libraryVersion TEXT, resolution TEXT, version TEXT)";

    public ImpressionsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION runs this on existing installs, which discards every queued
        // impression before the table is created again.
        db.execSQL("DROP TABLE IF EXISTS impressions");
        onCreate(db);
    }

    public void addImpression(ImpressionData impression) {
        ContentValues values = new ContentValues();
        values.put("campaignID", impression.getCampaignID());
        values.put("creativeID", impression.getCreativeID());
        values.put("date", impression.getDate());
        values.put("internetType", impression.getInternetType());
        values.put("libraryVersion", impression.getLibraryVersion());
        values.put("resolution", impression.getResolution());
        values.put("version", impression.getVersion());
        // The row id that insert returns (-1 on failure) is not used.
        getWritableDatabase().insert("impressions", null, values);
    }

    public List<ImpressionData> getImpressions() {
        List<ImpressionData> impressions = new ArrayList<>();
        // Passing null for columns and selection selects every column of every row, and ordering
        // by _id gives the oldest impression first.
        Cursor cursor = getReadableDatabase().query("impressions", null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                ImpressionData impression = new ImpressionData();
                impression.setCampaignID(cursor.getString(cursor.getColumnIndexOrThrow("campaignID")));
                impression.setCreativeID(cursor.getString(cursor.getColumnIndexOrThrow("creativeID")));
                impression.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                // getInt gives 0 when the stored value is NULL, so a missing internetType reads
                // back as 0.
                impression.setInternetType(cursor.getInt(cursor.getColumnIndexOrThrow("internetType")));
                impression.setLibraryVersion(cursor.getString(cursor.getColumnIndexOrThrow("libraryVersion")));
                impression.setResolution(cursor.getString(cursor.getColumnIndexOrThrow("resolution")));
                impression.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
                impressions.add(impression);
            }
        } finally {
            // Closing in finally frees the cursor even when getColumnIndexOrThrow throws for a
            // missing column.
            cursor.close();
        }
        return impressions;
    }

    public void deleteAllImpressions() {
        // A null where clause deletes every row in the table.
        getWritableDatabase().delete("impressions", null, null);
    }
}
