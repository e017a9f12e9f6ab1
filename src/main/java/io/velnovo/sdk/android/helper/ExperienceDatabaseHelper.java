/*
 * Opens the local "Experience" SQLite database at schema version 3 through SQLiteOpenHelper.
 * onCreate only logs and creates no tables, while onUpgrade drops the experience-related tables
 * and then reruns onCreate.
 */
package io.velnovo.sdk.android.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import io.velnovo.sdk.android.model.Constants;

public class ExperienceDatabaseHelper extends SQLiteOpenHelper implements Constants {


    private static final String DATABASE_NAME = "Experience";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an older
     * database.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String LOG = "DatabaseHelper";

    public ExperienceDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(LOG, "Database creada correctamente");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Every table is dropped with IF EXISTS, so an upgrade succeeds even if some were never
        // created; since onCreate builds nothing, none of them exist afterwards.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS actionOptions");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS beaconOptions");

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS geofenceOptions");

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS rule");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS target");

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS experience");

        onCreate(sqLiteDatabase);
        Log.d(LOG, "Database actaulizada correctamente");
    }

}
