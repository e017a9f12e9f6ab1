/*
 * Keeps one Volley RequestQueue in a lazily created singleton and adds requests to it in three
 * shapes: a GET-style array request with a query string, a form-body request, and a request with
 * no parameters. Every shape sends the caller's headers when given, otherwise Volley's defaults.
 * The queue is only built on the first request, from the application context of the Context passed
 * in. Results and errors go to the listeners passed in, on Volley's delivery thread, which is the
 * main thread by default.
 */
package com.obrinex.ttadserver.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDK's Volley queue and the three request shapes its DAOs use.
 */
public class VolleyConnectionHelper {

    private static VolleyConnectionHelper instance;
    private RequestQueue queue;

    /**
     * Synchronized, so two threads calling at once cannot create two instances with separate
     * queues.
     */
    public static synchronized VolleyConnectionHelper getInstance() {
        if (instance == null) {
            instance = new VolleyConnectionHelper();
        }
        return instance;
    }

    private synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The application context is used so the queue, which lives as long as the singleton,
            // does not hold on to the activity or service that asked first.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** params is a query string starting with "?", appended to the URL. */
    public void connectWebServiceArrayResponse(int method, String url, String params, final Map<String, String> headers,
                                               Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Context context) {
        // params is appended to the URL as it is, so it must already be URL-encoded. A null JSON
        // body means the request sends no body.
        getQueue(context).add(new JsonArrayRequest(method, url + params, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // With null headers, Volley's default (an empty map) is used.
                return headers != null ? headers : super.getHeaders();
            }
        });
    }

    /** body is sent as a form (a=b&c=d). */
    public void connectWebServiceObjPOSTResponse(int method, String url, final String body, final Map<String, String> headers,
                                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        // The JSON body passed to the constructor is null; the getBody and getBodyContentType
        // overrides below send form data instead, and the response is still parsed as a
        // JSONObject.
        getQueue(context).add(new JsonObjectRequest(method, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // Encoded as UTF-8 to match the charset declared in getBodyContentType.
                return body.getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    public void connectWebServiceObjGETResponseNoParams(int method, String url, final Map<String, String> headers,
                                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        // The URL is used unchanged, with no body or query string added.
        getQueue(context).add(new JsonObjectRequest(method, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }
        });
    }
}
