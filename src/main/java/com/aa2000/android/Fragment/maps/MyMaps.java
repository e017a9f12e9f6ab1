/*
 * Turns two coordinates into a line to draw on a map. createRouteToAirport builds a directions
 * query from the points and the key and sends it through the shared HTTPConnectionManager. It then
 * reports to the Events callback given at construction. A successful answer is parsed by
 * DataParser and reduced by toPolyline. A parse failure, an empty route or a request error all
 * reach polilineReady as null, so the listener has one case to handle for "no line".
 */
package com.aa2000.android.Fragment.maps;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the driving route to the airport for the home map: asks the directions service, decodes
 * it with DataParser and hands the line to Events.polilineReady (null when there is no route).
 */
public class MyMaps {

    private static final String TAG = MyMaps.class.getName();

    private Activity activity;
    private Events events;

    public MyMaps(Activity activity, Events events) {
        this.activity = activity;
        this.events = events;
    }

    public void createRouteToAirport(LatLng origin, LatLng destination, String apiKey) {
        String url = activity.getString(R.string.google_maps_url) + "directions/json";
        // Coordinates are written as Java prints doubles, latitude then longitude, for example
        // origin=-34.55,-58.41.
        String query = "origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude
                + "&key=" + apiKey;
        HTTPConnectionManager.getInstance().getResponse(url, query, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Starts as null so that a thrown parse error still reaches the callback below,
                // with null.
                PolylineOptions lineOptions = null;
                try {
                    lineOptions = toPolyline(new DataParser().parse(new JSONObject(response)));
                } catch (Exception e) {
                    Log.e(TAG, "createRouteToAirport: " + e.getMessage());
                }
                events.polilineReady(lineOptions);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is reported exactly like an answer with no route.
                events.polilineReady(null);
            }
        }, activity);
    }

    /**
     * One line through every point of the first route, or null when the route has no points.
     */
    private PolylineOptions toPolyline(List<List<HashMap<String, String>>> routes) {
        // An answer with no routes, or a first route with no points, gives null rather than an
        // empty line.
        if (routes.isEmpty() || routes.get(0).isEmpty()) {
            return null;
        }
        PolylineOptions lineOptions = new PolylineOptions();
        // Only the first route is drawn. Each point map must hold "lat" and "lng" as decimal
        // strings; a missing or malformed one makes parseDouble throw, and the caller turns that
        // into a null line.
        for (HashMap<String, String> point : routes.get(0)) {
            lineOptions.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
        }
        lineOptions.width(10);
        lineOptions.color(Color.BLUE);
        return lineOptions;
    }

    public interface Events {
        void polilineReady(PolylineOptions lineOptions);
    }
}
