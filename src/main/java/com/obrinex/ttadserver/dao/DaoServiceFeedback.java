/*
 * Sends two kinds of calls to the ad server through the shared Volley helper and reports each to
 * an OnFinishState callback: an impression record and a request for publisher information. The
 * staging flag only picks which base URL string resource the endpoint path is appended to; the two
 * branches of each method are otherwise the same. Publisher information is mapped with Gson to
 * PublisherInfo. The impression call reports success with an empty Response and ignores the
 * server's body.
 */
package com.obrinex.ttadserver.dao;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obrinex.ttadserver.R;
import com.obrinex.ttadserver.interfaces.OnFinishState;
import com.obrinex.ttadserver.models.PublisherInfo;
import com.obrinex.ttadserver.utils.VolleyConnectionHelper;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class DaoServiceFeedback {
    private Gson gson;
    Context context;
    public DaoServiceFeedback(Context context) {
        this.context = context;
    }



    /**
     * Sends jsonImpression as the request body to registerContentPrints on the production or
     * staging server; method is passed through unchanged, so the caller picks the HTTP verb.
     */
    public void notifyImpressionToService(final OnFinishState onFinishState, int method, final String jsonImpression, Map<String, String> headers, boolean staging) {
        if(!staging) {
            VolleyConnectionHelper.getInstance().connectWebServiceObjPOSTResponse(method,
                    context.getString(R.string.ttad_server_url) + "webapi/print/registerContentPrints",
                    jsonImpression,
                    headers,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Volley", "onResponse");
                            // The reply body is not read; any successful reply reaches onFinish as
                            // a new, empty Response.
                            com.obrinex.ttadserver.models.Response responseMock = new com.obrinex.ttadserver.models.Response();
                            onFinishState.onFinish(responseMock);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Volley", "onErrorResponse");
                            // Logs the impression payload next to the error, so a failed call
                            // shows what was sent.
                            Log.e("Volley", jsonImpression);
                            Log.e("Volley", error.toString());
                            onFinishState.onError(error.getMessage());
                        }
                    }, context) ;
        }else {
            VolleyConnectionHelper.getInstance().connectWebServiceObjPOSTResponse(method,
                    context.getString(R.string.ttad_server_staging_url) + "webapi/print/registerContentPrints",
                    jsonImpression,
                    headers,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Volley", "onResponse");
                            com.obrinex.ttadserver.models.Response responseMock = new com.obrinex.ttadserver.models.Response();
                            onFinishState.onFinish(responseMock);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Volley", "onErrorResponse");
                            Log.e("Volley", jsonImpression);
                            Log.e("Volley", error.toString());
                            // Failures reach the callback only as the Volley error's message,
                            // after the full error is logged.
                            onFinishState.onError(error.getMessage());
                        }
                    }, context);
        }

    }

    /**
     * Requests getPublisherInfo with headers and no body, on the production or staging base URL
     * chosen by the flag.
     */
    public void getPublisherInfo(final OnFinishState onFinishState, int method, String serviceUrl, Map<String, String> headers,boolean staging) {
        if (!staging) {

                    VolleyConnectionHelper.getInstance().connectWebServiceObjGETResponseNoParams(method,
                            context.getString(R.string.ttad_server_url) + "webapi/publisher/getPublisherInfo",
                            headers,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Success hands onFinish a PublisherInfo mapped from the whole
                                    // reply object.
                                    onFinishState.onFinish(parsePublisherInfo(response));
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("Volley Error", error.toString());
                                    // Failures reach onError with the Volley error's message after
                                    // the full error is logged.
                                    onFinishState.onError(error.getMessage());
                                }
                            }, context);


        } else {
            VolleyConnectionHelper.getInstance().connectWebServiceObjGETResponseNoParams(method,
                    context.getString(R.string.ttad_server_staging_url) + "webapi/publisher/getPublisherInfo",
                    headers,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            onFinishState.onFinish(parsePublisherInfo(response));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Volley Error", error.toString());
                            onFinishState.onError(error.getMessage());
                        }
                    }, context);
        }

    }

    /**
     * Maps the reply's fields onto PublisherInfo with a new Gson kept in the field; the TypeToken
     * here yields the plain PublisherInfo type.
     */
    public PublisherInfo parsePublisherInfo(JSONObject reader) {
        gson = new GsonBuilder().create();
        Type listType = new TypeToken<PublisherInfo>(){}.getType();
        return  gson.fromJson(reader.toString(), listType);
    }
}
