/*
 * Runs Google Places nearby searches and turns each JSON reply into a GooglePlaceDTO for the
 * caller's OnServiceFinish. The caller supplies the whole query string, and this class adds only
 * the endpoint path. No connectivity check is made before sending.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.GooglePlaceDTO;
import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GoogleDAO {

    private Context context;
    private Gson gson;

    public GoogleDAO(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * A network failure passes Volley's own error message to onError rather than a localized
     * string.
     */
    public void get(String parameters, OnServiceFinish serviceFinish) {
        Log.e("GoogleDAO", "getPlaces(SearchResultsFragment): " +
                context.getString(R.string.google_maps_url).concat("place/nearbysearch/json").concat(parameters));

        // The log line above shows the base URL with the parameters appended, for tracing the
        // request.
        String baseUrl = context.getString(R.string.google_maps_url) + "place/nearbysearch/json";

        HTTPConnectionManager.getInstance().getResponse(
                baseUrl, parameters,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply is a single object, so Gson maps it straight onto
                        // GooglePlaceDTO.
                        Type googlePlaceType = new TypeToken<GooglePlaceDTO>() {}.getType();
                        GooglePlaceDTO googlePlace = gson.fromJson(s, googlePlaceType);
                        serviceFinish.onFinish(googlePlace);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        serviceFinish.onError(volleyError.getMessage());
                    }
                }, context);

    }
}
