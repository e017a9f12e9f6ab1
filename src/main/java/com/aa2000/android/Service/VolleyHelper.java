package com.aa2000.android.Service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, created on first use with the application context.
 */
public class VolleyHelper {

    private static VolleyHelper instance;
    private final RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        // Android's stack sends the spaces and quotes of a query percent-encoded; the JVM's sends them raw
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(url -> url.replace(" ", "%20").replace("\"", "%22")));
    }

    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Queues the request under the tag that cancelService later cancels it by.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
