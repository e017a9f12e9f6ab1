/*
 * Requests a JSON array of creativities through the shared Volley helper and reports the outcome
 * to an OnFinishState callback. Each array element is mapped with Gson to a Creativity. The
 * callback gets the whole list on success, or one error message when the array is empty, its first
 * element carries an error title, an element is not a JSON object, or the request fails.
 */
package com.obrinex.ttadserver.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obrinex.ttadserver.interfaces.OnFinishState;
import com.obrinex.ttadserver.models.Creativity;
import com.obrinex.ttadserver.utils.VolleyConnectionHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoCreativities {
    private Gson gson;
    private Context context;

    public DaoCreativities(Context context) {
        this.context = context;
    }

    /**
     * The caller supplies the HTTP method, body, headers and full URL; the result only arrives
     * later, through onFinishState.
     */
    public void getCreativities(final OnFinishState onFinishState, int method, String body, Map<String, String> headers, String serviceUrl) {
        VolleyConnectionHelper.getInstance().connectWebServiceArrayResponse(method,
                serviceUrl,
                body,
                headers,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Each getCreativitiesListFromJson call parses the whole array again.
                            // The server's error is read from the first element only: a null or
                            // empty errorTitle there means success, and the full list is
                            // delivered.
                            if (!getCreativitiesListFromJson(response).isEmpty()) {
                                if (getCreativitiesListFromJson(response).get(0).getErrorTitle() == null || getCreativitiesListFromJson(response).get(0).getErrorTitle().isEmpty()) {

                                    onFinishState.onFinish(getCreativitiesListFromJson(response));
                                } else {
                                    onFinishState.onError(getCreativitiesListFromJson(response).get(0).getErrorTitle());
                                }
                            } else {//No hay creativities
                                onFinishState.onError("No Creativities");
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                            onFinishState.onError(err.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFinishState.onError(error.getMessage());
                    }
                }, context);
    }


    /**
     * Holds each parsed Creativity as models.Response; an element that is not a JSON object throws
     * JSONException, which onResponse reports through onError.
     */
    private List<com.obrinex.ttadserver.models.Response> getCreativitiesListFromJson(JSONArray response) throws JSONException {
        List<com.obrinex.ttadserver.models.Response> creativityList = new ArrayList<com.obrinex.ttadserver.models.Response>();
        for (int index = 0; index < response.length(); index++) {
            creativityList.add(parseCreativity(response.getJSONObject(index)));
        }
        return creativityList;

    }


    /**
     * Turns the object back into text and lets Gson map its fields onto Creativity; a new Gson is
     * built and kept in the field on every call.
     */
    public Creativity parseCreativity(JSONObject reader) {
        gson = new GsonBuilder().create();
        Type listType = new TypeToken<Creativity>() {
        }.getType();
        return gson.fromJson(reader.toString(), listType);
    }
}
