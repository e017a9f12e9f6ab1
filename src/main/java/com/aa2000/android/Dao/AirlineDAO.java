/*
 * Downloads the airline list, caches each entry in the ORMLite database and returns the parsed
 * list through OnServiceFinish. getAirlineListFromDB reads the cache instead, sorted ascending by
 * the PARSER_AEROLINEA column. The download and cache paths share the DatabaseHelper obtained in
 * the constructor.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airline;
import com.aa2000.android.Model.Airlines;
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

public class AirlineDAO {

    protected Context context;
    protected Gson gson;
    protected DatabaseHelper db;

    public AirlineDAO(Context appContext) {
        this.context = appContext;

        gson = new Gson();

        // Obtener la base de datos
        db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public void getAirlineListFromDB(OnServiceFinish onServiceFinish) {
        try {
            // A query failure reports an error string; on success the listener receives every
            // cached row.
            onServiceFinish.onFinish(db.getAirlineDAO().queryBuilder().orderBy(Airline.PARSER_AEROLINEA, true).query());
        } catch (SQLException e) {
            e.printStackTrace();
            onServiceFinish.onError(context.getString(R.string.error_retrieving_airline_data));
        }
    }

    public void getAirlineList(final OnServiceFinish onServiceFinish){

         // Requests serverURL + aerolineas with an empty parameter string.
         HTTPConnectionManager.getInstance().getResponse(context.getResources().getString(R.string.serverURL) + "aerolineas" , "",
                 new Response.Listener<String>() {
                     @Override
                     public void onResponse(String response) {

                         // Declared outside the try so the final onFinish can pass it even when
                         // parsing or saving failed.
                         List<Airlines> airlineList = null;

                         try {
                             // Extract list from response
                             Type listType = new TypeToken<List<Airlines>>(){}.getType();
                             airlineList = gson.fromJson(response, listType);
                             if (airlineList == null) {
                                 onServiceFinish.onError(context.getString(R.string.error_server_error));
                                 return;
                             }
                             // save elements to DB
                             saveAirlineListOnDB(airlineList);
                         } catch (SQLException e) {
                             // A database failure is only logged; the parsed list is still
                             // delivered through onFinish.
                             Log.e(context.getString(R.string.app_name), "Error saving airport on database");
                             e.printStackTrace();
                         } catch (IllegalStateException | JsonSyntaxException e) {
                             e.printStackTrace();
                             onServiceFinish.onError(context.getString(R.string.error_server_error));
                         }
                         onServiceFinish.onFinish(airlineList);
                     }
                 }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError volleyError) {
                         onServiceFinish.onError(volleyError.getMessage());
                     }
                 }, context);

    }

    /**
     * Stops at the first SQLException; entries saved before it remain in the table.
     */
    protected void saveAirlineListOnDB(List<Airlines> airlineList) throws SQLException {

        for (Airlines airline : airlineList) {
            saveAirlineOnDB(airline);
        }
    }

    /**
     * createOrUpdate keys on the entity id, so a re-download updates existing rows instead of
     * duplicating them.
     */
    private void saveAirlineOnDB(Airlines airline) throws SQLException {
        // creates or updates the entry in the database
        db.getAirlineDAO().createOrUpdate(airline);
    }
}
