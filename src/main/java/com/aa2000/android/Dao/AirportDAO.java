/*
 * Loads airports from the backend and caches them, marking every cached row as local when the
 * downloaded list is short. It answers lookups from that cache: all airports, those with a
 * latitude, one by visible name or one by short name. It also stores and reads per-airport map
 * data, keyed by the airport short name. Network results reach the listener through
 * OnServiceFinish, while the single lookups return values directly and fall back to stub Airport
 * objects when the lookup fails.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.AirportMapData;
import com.aa2000.android.R;
import com.aa2000.android.Service.DatabaseHelper;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

public class AirportDAO {

    protected Context context;
    protected Gson gson;
    protected DatabaseHelper db;

    public AirportDAO(Context appContext) {
        this.context = appContext;

        gson = new Gson();

        // Obtener la base de datos
        db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * The short name is sent as the request parameter string; getAllAirportList calls this method
     * with an empty one.
     */
    public void getAirportList(String airportShortName, final OnServiceFinish onServiceFinish){

        HTTPConnectionManager.getInstance().getResponse(context.getResources().getString(R.string.serverURL) + "aeropuertos" , airportShortName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Type listType = new TypeToken<List<Airport>>(){}.getType();
                        List<Airport> airportList = null;

                        try {
                            airportList = gson.fromJson(response, listType);
                            // onFinish fires before the list is saved, so a listener that reads
                            // the database from inside onFinish won't see these rows yet.
                            onServiceFinish.onFinish(airportList);
                        } catch (Exception e) {
                            // A parse failure leaves airportList null, and saveAirportListOnDB
                            // then skips saving.
                            onServiceFinish.onError(context.getString(R.string.error_server_error));
                            e.printStackTrace();
                        }

                        try {
                            saveAirportListOnDB(airportList);
                        } catch (SQLException e) {
                            Log.e(context.getString(R.string.app_name), "Error saving airport on database");
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            onServiceFinish.onError(context.getString(R.string.error_server_error));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onServiceFinish.onError(volleyError.getMessage());
                    }
                }, context);

    }

    public void getAllAirportList(OnServiceFinish onServiceFinish) {
        getAirportList("", onServiceFinish);

    }

    public void getAirportFromDB(OnServiceFinish onServiceFinish) {
        try {
            // Returns every cached airport with no ordering applied.
            onServiceFinish.onFinish(db.getAirportDAO().queryBuilder().query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void getLocalAirportFromDB(OnServiceFinish onServiceFinish) {
        try {
            // Leaves out rows stored with an empty latitud value and passes the rest to onFinish.
            onServiceFinish.onFinish(db.getAirportDAO().queryBuilder().where().not().eq("latitud", "").query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Airport getAirportName(String airportVisibleName) {
        try {
            // When no row matches, get(0) throws IndexOutOfBoundsException, which is caught like a
            // database error. In that case the caller gets a new Airport built from the visible
            // name, never null.
            return db.getAirportDAO().queryForEq("nombre", airportVisibleName).get(0);

        } catch (Exception e) {
            e.printStackTrace();
            return new Airport(airportVisibleName);
        }
    }

    public Airport getAirportByShortName(String shortName) {
        try {
            // queryForId returns null when no row has this id; only an SQLException produces the
            // stub that has just the short name set.
            return db.getAirportDAO().queryForId(shortName);
        } catch (SQLException e) {
            e.printStackTrace();
            Airport airport = new Airport();
            airport.setShortName(shortName);
            return airport;
        }
    }

    protected void saveAirportListOnDB(List<Airport> airportList) throws SQLException {
        Boolean nearestAirports = false;
        if (airportList != null) {
            // Fewer than 40 airports marks every one as local. For example, 12 rows are all saved
            // as true, while 40 or more are all saved as false, which also clears the flag on rows
            // kept from an earlier short download.
            if (airportList.size() < 40) {
                nearestAirports = true;
            }

            // An SQLException stops the loop; rows saved before it stay in the table.
            for (Airport airport : airportList) {
                saveAirportOnDB(airport, nearestAirports);
            }
        }
    }

    private void saveAirportOnDB(Airport airport, Boolean nearestAirports) throws SQLException {
        // creates or updates the entry in the database
        airport.setLocal(nearestAirports);
        db.getAirportDAO().createOrUpdate(airport);
    }

    public void saveMapDataOnDB(AirportMapData mapData, Airport airport) {
        // Links the map data to the airport by copying its short name before saving.
        // getAirportMapDataFromDB reads it back by matching the airport column against the same
        // short name. Save failures are only logged.
        mapData.setAirportCode(airport.getShortName());
        try {
            db.getMapDataDAO().createOrUpdate(mapData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public AirportMapData getAirportMapDataFromDB(Airport airport) {
        try {
            List<AirportMapData> mapDataList = db.getMapDataDAO().queryForEq("airport", airport.getShortName());
            // Returns the first match, or null when there is none or the query fails.
            return mapDataList.isEmpty() ? null : mapDataList.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
