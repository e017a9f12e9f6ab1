/*
 * Fetches ad server entries from the backend, parses the JSON list with Gson, caches each entry in
 * the ORMLite database and reports back through an OnServiceFinish callback. getAdServerListFromDB
 * serves the cached rows without any network call. Both paths share the DatabaseHelper obtained in
 * the constructor, so rows saved by the download path are what the cache reader returns.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.AdServer;
import com.aa2000.android.R;
import com.aa2000.android.Service.DatabaseHelper;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

public class AdServerDAO {

    protected Context context;
    protected Gson gson;
    protected DatabaseHelper db;

    public AdServerDAO(Context context) {
        this.context = context;
        gson = new Gson();

        // OpenHelperManager hands out a shared helper for this context instead of opening a new
        // database connection per DAO.
        db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public void getAdServerListFromDB(OnServiceFinish onServiceFinish) {
        try {
            // Returns the rows in ascending order of the PARSER_IATA column; a query failure
            // reports an error string instead of a list.
            onServiceFinish.onFinish(db.getAdserverDAO().queryBuilder().orderBy(AdServer.PARSER_IATA, true).query());
        } catch (SQLException e) {
            e.printStackTrace();
            onServiceFinish.onError(context.getString(R.string.error_retrieving_airline_data));
        }
    }

    public void getAdServerList(final OnServiceFinish onServiceFinish) {

        // Requests serverURL + AirBackground with the literal parameter string CodAero="" and
        // receives the body as a raw string.
        HTTPConnectionManager.getInstance().getResponse(context.getResources().getString(R.string.serverURL) + "AirBackground" , "CodAero=\"\"",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {

                        List<AdServer> adServerList = null;

                        try {

                            // A TypeToken is needed because List<AdServer> loses its element type
                            // at runtime, and Gson must know it to build AdServer objects.
                            Type listType = new TypeToken<List<AdServer>>() {}.getType();
                            adServerList = gson.fromJson(string, listType);
                            // A null parse result ends with onError only, because of the early
                            // return.
                            if (adServerList == null) {
                                onServiceFinish.onError(context.getString(R.string.error_server_error));
                                return;
                            }
                            // Saving happens before onFinish, so listeners that read the database
                            // afterwards see the new rows. If a save fails partway, the entries
                            // written before the failure stay in the table.
                            saveAdserverListOnDB(adServerList);
                        } catch (SQLException e) {
                            Log.e(context.getString(R.string.app_name), "Error saving airport on database");
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            onServiceFinish.onError(context.getString(R.string.error_server_error));
                            return;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            onServiceFinish.onError(context.getString(R.string.error_server_error));
                        }
                        // Reached after a save or IllegalStateException failure, but not after a
                        // parse failure. Listeners may get onError followed by onFinish.
                        onServiceFinish.onFinish(adServerList);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures forward the Volley error's message, which can be null.
                        onServiceFinish.onError(volleyError.getMessage());
                    }
                }, context);

    }

    /**
     * Saves one entry at a time; an SQLException stops the loop and leaves the entries already
     * saved in place.
     */
    protected void saveAdserverListOnDB(List<AdServer> adServerList) throws SQLException {

        for (AdServer adServer : adServerList) {
            saveAdserverOnDB(adServer);
        }
    }

    /**
     * createOrUpdate inserts when the id is new and updates the existing row otherwise, so
     * repeated downloads don't duplicate entries.
     */
    private void saveAdserverOnDB(AdServer adServer) throws SQLException {
        // creates or updates the entry in the database
        db.getAdserverDAO().createOrUpdate(adServer);
    }
}
