/*
 * Provides airport map data from two sources. One is a bundled JSON asset, parsed synchronously
 * into an AirportMap. The other is a server request whose JSON reply is parsed into AirportMapData
 * and handed to an OnServiceFinish callback. getAirportMap reads the asset through
 * loadJSONFromAsset. getAirportMapData returns at once and reports later through the callback. The
 * ORMLite helper obtained in the constructor serves one purpose here: giving each received
 * MapSection an empty foreign collection before the data is delivered.
 */
package com.aa2000.android.Dao;

import android.content.Context;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.AirportMap;
import com.aa2000.android.Model.AirportMapData;
import com.aa2000.android.Model.MapSection;
import com.aa2000.android.Model.SectionMap;
import com.aa2000.android.R;
import com.aa2000.android.Service.DatabaseHelper;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsDAO {

  private DatabaseHelper db;
  private Gson          gson;
  private AirportMap    airportMap;
  private Context       context;

  public MapsDAO(Context context) {
    this.context = context;
    gson = new Gson();
    db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
  }

  /**
   * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. Any
   * IOException is logged and turns into a null return.
   */
  private String loadJSONFromAsset() {
    String json;
    try {

      InputStream is = context.getAssets().open("mapsjson.json");

      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      json = new String(buffer, "UTF-8");

      return json;
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Looks up the asset's top-level object under the lowercased airport code, so "ABC" reads key
   * "abc" while the stored name stays "ABC". Sections come from the "MapSection" array through
   * Gson. The marker's Latitude and Longitude are read with getString and converted with
   * Double.valueOf. A missing key or a wrong JSON type raises JSONException, which yields null
   * rather than a partly filled map. Each call also replaces the airportMap field.
   */
  public AirportMap getAirportMap(String airport) {
    airportMap = new AirportMap();
    JSONObject marker;
    try {
      String jsonString = loadJSONFromAsset();

      JSONObject json = new JSONObject(jsonString);

      JSONObject  airportJSON = json.getJSONObject(airport.toLowerCase());
      List<SectionMap> sectionList;

      airportMap.setName(airport);

      JSONArray array = airportJSON.getJSONArray("MapSection");

      Type listType = new TypeToken<List<SectionMap>>() {
      }.getType();
      sectionList = gson.fromJson(array.toString(), listType);

      marker = airportJSON.getJSONObject("MapMarker");

      airportMap.setMarkerlatitude(Double.valueOf(marker.getString("Latitude")));
      airportMap.setMarkerlongitude(Double.valueOf(marker.getString("Longitude")));
      airportMap.setMarkerTitle(marker.getString("Title"));
      airportMap.setMarkerAddress(marker.getString("Address"));
      airportMap.setSectionsList(sectionList);
    } catch (JSONException e) {
      e.printStackTrace();
      airportMap = null;
    }

    return airportMap;
  }

  public void getAirportMapData(final String airport, final OnServiceFinish onServiceFinish) {
    StringBuilder parametros = new StringBuilder();
    String server = context.getResources().getString(R.string.serverURL) + "Mapas";

    // The airport text is appended after idArpt= exactly as given and sent as the parameter string
    // to the Mapas endpoint.
    parametros.append("idArpt=" + airport);

    HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
    conn.getResponse(server, parametros.toString(), new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        List<AirportMapData> airportMaps;

        Type listType = new TypeToken<List<AirportMapData>>() {
        }.getType();
        try {
          airportMaps = gson.fromJson(response, listType);

          if (airportMaps == null || airport.length() <= 0) {
            // report an error when there is nothing to deliver
            onServiceFinish.onError(context.getString(R.string.error_server_error));
          } else {
            // Only the first element of the parsed list is used. An empty list passes the check
            // above and then fails at get(0). The outer catch turns that, like any Gson parse
            // error, into the server-error message.
            for (MapSection all : airportMaps.get(0).getMapSection()) {
              try {
                // A section whose collection cannot be assigned is logged and skipped; the
                // remaining sections are still processed and the map is still delivered.
                db.getMapSectionDao().assignEmptyForeignCollection(all, "layerForeign");
              } catch (SQLException e) {
                e.printStackTrace();
              }
            }

            onServiceFinish.onFinish(airportMaps.get(0));
          }
        } catch (Exception e) {
          e.printStackTrace();
          onServiceFinish.onError(context.getString(R.string.error_server_error));
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Volley's message is passed through unchanged and may be null.
        onServiceFinish.onError(error.getMessage());
      }
    }, context);
  }
}
