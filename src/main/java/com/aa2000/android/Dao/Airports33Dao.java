/*
 * Fetches an airport list filtered by IATA code from the backend and hands it to an
 * OnServiceFinish listener without caching anything. Each call builds its own request, and
 * parsing, copying and both failure paths all report through that listener.
 */
package com.aa2000.android.Dao;

import android.content.Context;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airports33;
import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Airports33Dao {

    private Context context;
    private Gson gson;
    public static Airports33Dao instance;

    public Airports33Dao(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void getAiports(final OnServiceFinish onServiceFinish, int page, String filter) {

        // The filter is appended directly to the query string: a filter of ABC gives
        // aeropuertosD?iata=ABC.
        String params = "iata=" + filter;

        // Uses the getResponse overload that takes an extra null argument before the listeners.
        // The parameter string is empty because the filter is already in the URL.
        HTTPConnectionManager.getInstance().getResponse(context.getResources().getString(R.string.serverURL) + "aeropuertosD" + "?" + params, "",
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // getting json
                        Type listType = new TypeToken<List<Airports33>>() {
                        }.getType();

                        List<Airports33> airports = gson.fromJson(response.toString(), listType);
                        // A null parse result and a network error both report an empty message, so
                        // listeners get no server text in these cases.
                        if (airports == null) {
                            onServiceFinish.onError("");
                            return;
                        }

                        // Copies the parsed entries into a new ArrayList, and that copy is what
                        // the listener receives.
                        List<Airports33> airportsDates = new ArrayList<>();
                        for (Airports33 airport : airports) {
                            airportsDates.add(airport);
                        }

                        onServiceFinish.onFinish(airportsDates);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onServiceFinish.onError("");
                    }
                }, context);
    }
}
