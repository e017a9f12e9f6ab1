package com.obrinex.ttadserver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obrinex.ttadserver.models.Creativity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This handles database Operations ( helps the class with starting up a new version of the database,
 * creating a table, deleting a table
 */

public class CreativitiesDatabaseHelper extends SQLiteOpenHelper {

    // TABLE COLUMN DATATYPE
    private static final String TEXT_TYPE = " TEXT";
    /**
     * Used only for the isDownloaded column.
     */
    private static final String INT_TYPE = " INTEGER";
    // SYMBOLS
    private static final String COMMA_SEP = ",";
    // DATABASE VERS. CONTROL
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "CreativitiesDB.db";
    private static final String DB_PATH = "/data/data/com.obrinex.ttadserver/databases/";

    // SQL TABLE CREATE AND DELETE FUNCTIONS
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + "creativities" + " (" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    "creativityID" + TEXT_TYPE + COMMA_SEP +
                    "campaignID" + TEXT_TYPE + COMMA_SEP +
                    "creativityType" + TEXT_TYPE + COMMA_SEP +
                    "contentType" + TEXT_TYPE + COMMA_SEP +
                    "contentURL" + TEXT_TYPE + COMMA_SEP +
                    "contentCreateDate" + TEXT_TYPE + COMMA_SEP +
                    "contentAddedDate" + TEXT_TYPE + COMMA_SEP +
                    "startDate" + TEXT_TYPE + COMMA_SEP +
                    "finishDate" + TEXT_TYPE + COMMA_SEP +
                    "isDownloaded" + INT_TYPE + COMMA_SEP +
                    "aspectRatio" + TEXT_TYPE +
                    " )";

    /**
     * Used by onUpgrade, so a version change discards every stored creativity.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + "creativities";

    /**
     * Shared by addCreativity, deleteOldCreativities and checkDatabaseItegrity, so
     * contentAddedDate is written and parsed with one pattern. Day and month names follow the
     * default locale, and a locale change between writing and reading makes parsing fail.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

    /**
     * The order of these calls matters. The integrity check must add contentAddedDate before
     * deleteOldCreativities queries that column. Opening the database there also runs onCreate on
     * a fresh install, so the table exists.
     */
    public CreativitiesDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        checkDatabaseItegrity();
        deleteOldCreativities();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets the query methods rerun this before reading without error.
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * this function adds a creativity to the database, marked as not downloaded, unless it is already stored.
     */
    public void addCreativity(Creativity creativity) {
        // A null ID or an ID already stored means nothing is inserted, so each ID is stored once.
        if (creativity.getCreativityID() == null || checkIfCreativityExists(creativity.getCreativityID())) {
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Date date = new Date();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("campaignID", creativity.getCampaignID());
        values.put("creativityID", creativity.getCreativityID());
        values.put("contentType", creativity.getContentType());
        values.put("contentURL", creativity.getContentURL());
        values.put("creativityType", creativity.getCreativityType());
        values.put("contentCreateDate", creativity.getContentCreateDate());
        // Records the insert time; deleteOldCreativities measures a row's age from this value.
        values.put("contentAddedDate", formatter.format(date));
        values.put("startDate", creativity.getStartDate());
        values.put("finishDate", creativity.getFinishDate());
        // The text "0" becomes the integer 0 under INTEGER affinity, and the not-downloaded query
        // matches it with LIKE '0'.
        values.put("isDownloaded", "0");
        values.put("aspectRatio", creativity.getAspectRatio());

        // Insert the new row
        db.insert("creativities", null, values);
    }

    /**
     * Returns every row with startDate as the newest first. startDate is TEXT, so the order is
     * lexical. Expired rows are dropped by getCreativitiesFromCursor.
     */
    public List<Creativity> getAllCreativities() {

        SQLiteDatabase db = this.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "creativityID",
                "campaignID",
                "creativityType",
                "contentType",
                "contentURL",
                "contentCreateDate",
                "contentAddedDate",
                "startDate",
                "finishDate",
                "isDownloaded",
                "aspectRatio"
        };
        Cursor cursor = db.query(
                "creativities",
                projection,
                null,
                null,
                null,
                null,
                "startDate" + " DESC"
        );

        return getCreativitiesFromCursor(cursor);
    }


    /**
     * Returns only downloaded rows of the given type. LIKE makes the type match case-insensitive
     * for ASCII letters.
     */
    public List<Creativity> getDownloadedCreativities(String creativityType) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Creates the table if it is missing, so the query below cannot fail on an absent table.
        db.execSQL(SQL_CREATE_ENTRIES);

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "creativityID",
                "campaignID",
                "creativityType",
                "contentType",
                "contentURL",
                "contentCreateDate",
                "contentAddedDate",
                "startDate",
                "finishDate",
                "isDownloaded",
                "aspectRatio"
        };
        Cursor cursor = db.query(
                "creativities",
                projection,
                "isDownloaded" + " LIKE ?" + " AND " + "creativityType" + " LIKE ?",
                new String[]{"1", creativityType},
                null,
                null,
                "startDate" + " DESC"
        );

        return getCreativitiesFromCursor(cursor);
    }

    public List<Creativity> getNotDownloadedCreativities() {

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(SQL_CREATE_ENTRIES);

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "creativityID",
                "campaignID",
                "creativityType",
                "contentType",
                "contentURL",
                "contentCreateDate",
                "contentAddedDate",
                "startDate",
                "finishDate",
                "isDownloaded",
                "aspectRatio"
        };
        Cursor cursor = db.query(
                "creativities",  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                "isDownloaded" + " LIKE ?",
                new String[]{"0"},
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                "startDate" + " DESC"   // The sort order
        );

        return getCreativitiesFromCursor(cursor);
    }

    /**
     * Builds creativities from all cursor rows. If reading a row throws, that creativity stays
     * partly filled and is still checked for expiry. A null or empty finishDate keeps the row.
     */
    private List<Creativity> getCreativitiesFromCursor(Cursor cursor) {

        List<Creativity> creativities = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Creativity creativity = new Creativity();
            try {

                int colNameIndex = cursor.getColumnIndexOrThrow("creativityID");
                int colContent_URL = cursor.getColumnIndexOrThrow("contentURL");
                int colContent_Type = cursor.getColumnIndexOrThrow("contentType");
                int colCreativityType = cursor.getColumnIndexOrThrow("creativityType");
                int colStartDate = cursor.getColumnIndexOrThrow("startDate");
                int colDueDate = cursor.getColumnIndexOrThrow("finishDate");
                int colCreatedDate = cursor.getColumnIndexOrThrow("contentCreateDate");
                int colAddedDate = cursor.getColumnIndexOrThrow("contentAddedDate");
                int colCampaignId = cursor.getColumnIndexOrThrow("campaignID");
                int colAspectRatio = cursor.getColumnIndexOrThrow("aspectRatio");

                String cName = cursor.getString(colNameIndex);
                String cContent_URL = cursor.getString(colContent_URL);
                String cContent_Type = cursor.getString(colContent_Type);
                String cCreativityType = cursor.getString(colCreativityType);
                String cStartDate = cursor.getString(colStartDate);
                String cDueDate = cursor.getString(colDueDate);
                String cColCreated = cursor.getString(colCreatedDate);
                String cColAddedDate = cursor.getString(colAddedDate);
                String cCampaignId = cursor.getString(colCampaignId);
                String cAspectRatio = cursor.getString(colAspectRatio);

                creativity.setCreativityID(cName);
                creativity.setContentURL(cContent_URL);
                creativity.setContentType(cContent_Type);
                creativity.setCreativityType(cCreativityType);
                creativity.setStartDate(cStartDate);
                creativity.setFinishDate(cDueDate);
                creativity.setContentCreateDate(cColCreated);
                creativity.setContentAddedDate(cColAddedDate);
                creativity.setCampaignID(cCampaignId);
                creativity.setAspectRatio(cAspectRatio);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (creativity.getFinishDate() == null || creativity.getFinishDate().equals("")) {
                creativities.add(creativity);
            } else {
                Date currDate = Utils.getCurrentDateasDate();
                // finishDate must look like "yyyy-MM-dd HH:mm". A value that fails to parse drops
                // the row.
                SimpleDateFormat finishDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date finishDate;

                try {
                    finishDate = finishDateFormat.parse(creativity.getFinishDate());
                    // Strict comparison: a row whose finish time is now or earlier is dropped.
                    if (currDate.before(finishDate)) {
                        Log.e("Creativity", "ADDED");
                        creativities.add(creativity);
                    } else {
                        Log.e("Creativity", "NOT ADDED");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            cursor.moveToNext();
        }
        cursor.close();
        return creativities;
    }

    private boolean checkIfCreativityExists(String creativityID) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(SQL_CREATE_ENTRIES);

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "creativityID",
        };
        // LIKE compares ASCII letters case-insensitively, and % or _ in the ID act as wildcards.
        Cursor cursor = db.query(
                "creativities",  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                "creativityID" + " LIKE ?",
                new String[]{String.valueOf(creativityID)},
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                "startDate" + " DESC"   // The sort order
        );

        int count = cursor.getCount();
        cursor.close();
        if (count == 0)
            return false;
        return true;
    }

    /**
     * Updates every row whose creativityID matches by LIKE, not only one row.
     */
    public void setCreativityasDownloaded(String creativityID) {
        SQLiteDatabase db = this.getReadableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        values.put("isDownloaded", 1);

        // Which row to update, based on the ID
        String selection = "creativityID" + " LIKE ?";
        String[] selectionArgs = {String.valueOf(creativityID)};

        db.update(
                "creativities",
                values,
                selection,
                selectionArgs);


    }

    /**
     * Computes each row's age in whole days from contentAddedDate; 8 days or more counts as due.
     * For example, 700,000,000 ms gives 700,000 s, 11,666 min, 194 h and 8 days. The logged hours
     * and minutes are totals, not remainders.
     */
    public void deleteOldCreativities() {
        Log.e("MEASURING TIME", "CHEKING IF DELETING OLD CREAT IS NEEDED");
        List<Creativity> creativityList = getAllCreativities();
        Date currDate = new Date();


        Log.e("MEASURING TIME", "CREAT LIST SIZE " + String.valueOf(creativityList.size()));
        for (Creativity c : creativityList) {
            try {
                // A parse failure is caught per row, and the loop continues with the next
                // creativity.
                Date addedDate = formatter.parse(c.getContentAddedDate());
                long diff = currDate.getTime() - addedDate.getTime();
                Log.e("MEASURING TIME", String.valueOf(diff));

                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;


                if ((days) >= 8) {
                    Log.e("MEASURING TIME", "TIME TO DELETE");
                } else {
                    Log.e("MEASURING TIME", "NOT TIME YET, PASSED " + String.valueOf(days) + " DAYS " + String.valueOf(hours) + " HOURS " + String.valueOf(minutes) + " MINUTES ");
                }
            } catch (Exception e) {
                Log.e("MEASURING TIME", "CATCH " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    // METHODS TO QUERY THE DATABASE MANUALY

    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        // Holds a single row with either "Success" or the exception message.
        MatrixCursor messageCursor = new MatrixCursor(columns);
        // The list always has two entries. Index 0 stays null when the query fails or returns no
        // rows.
        alc.add(null);
        alc.add(null);


        try {
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(Query, null);


            //add value to messageCursor
            messageCursor.addRow(new Object[]{"Success"});

            alc.set(1, messageCursor);
            if (null != c && c.getCount() > 0) {


                alc.set(0, c);
                // A cursor with rows is returned already positioned on its first row.
                c.moveToFirst();

                return alc;
            }
            if (null != c) {
                c.close();
            }
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            messageCursor.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, messageCursor);
            return alc;
        } catch (Exception ex) {

            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            messageCursor.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, messageCursor);
            return alc;
        }

    }

    /**
     * Adds contentAddedDate to tables created without it. Any failure is only logged, so
     * construction continues.
     */
    private void checkDatabaseItegrity() {
        Log.e("DB INTEGRITY", "Cheking Integrity");
        Date currDate = new Date();

        SQLiteDatabase db = this.getReadableDatabase();


        Cursor cursor = null;
        try {

            // LIMIT 0 returns the column names without reading any rows.
            cursor = db.rawQuery("SELECT * FROM " + "creativities" + " LIMIT 0", null);

            // older tables lack the added date column, so add it with the current date as default
            if (cursor.getColumnIndex("contentAddedDate") == -1) {
                Log.e("DB INTEGRITY", "ADDING COLUMN");
                // The default is written in the formatter pattern so it parses later. Existing
                // rows therefore count their age from the moment the column is added.
                db.execSQL("ALTER TABLE " + "creativities" + " ADD COLUMN " + "contentAddedDate" + " TEXT DEFAULT " + "'" + formatter.format(currDate) + "'");
            }

        } catch (Exception e) {
            Log.d("DB INTEGRITY", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }


    }
}
