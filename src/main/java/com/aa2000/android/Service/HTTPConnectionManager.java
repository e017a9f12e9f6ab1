package com.aa2000.android.Service;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds Volley string requests that carry the "key" header and puts them on the shared
 * VolleyHelper queue.
 */
public class HTTPConnectionManager {

    public static HTTPConnectionManager instance;

    //metodo que devuelve una instancia del manager, si aun no existe la crea
    public static HTTPConnectionManager getInstance() {
        // One shared instance, created on the first call.
        if (instance == null) {
            instance = new HTTPConnectionManager();
        }
        return instance;
    }

    /*
        metodo para el lanzamiento de las llamadas http,
        - url - direccion a llamar
        - query - la query a usar
        - sucessListener - objeto listener en el cual el servicio respondera la request
        - errorListener - objeto que realizara una respuesta en caso de error
        - context - el contexto de la aplicacion, usado para obtener la api key y la cola de llamadas
     */
    public void getResponse(String url, String query, Response.Listener<String> sucessListener,
                            Response.ErrorListener errorListener, Context context) {

        // A null header makes the overload below build a fresh header map.
        getResponse(url,query,null,sucessListener,errorListener,context);
    }

    /*
       metodo para el lanzamiento de las llamadas http,
       - url - direccion a llamar
       - query - la query a usar
       - header - mapa usado en caso de que se necesiten añadir campos al header de la llamada
       - sucessListener - objeto listener en el cual el servicio respondera la request
       - errorListener - objeto que realizara una respuesta en caso de error
       - context - el contexto de la aplicacion, usado para obtener la api key y la cola de llamadas
    */
    public void getResponse(String url, String query, Map<String, String> header, Response.Listener<String> sucessListener,
                            Response.ErrorListener errorListener, Context context) {

        try {
            if (query != null) URLEncoder.encode(query, "UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        // The query is added as given after "?", for example "a=1&b=2" gives url + "?a=1&b=2". A
        // null or empty query leaves the url unchanged.
        if(query!=null && !query.isEmpty()) {
            url += "?" + query;
        }

        Log.e("LA URL",url);
        // The anonymous request below can only use locals that are effectively final, and url was
        // reassigned above.
        String urlfinal=url;

        StringRequest request = new StringRequest(Request.Method.GET, url, sucessListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // With no header map, a new one is built on each call. A map passed in by the
                // caller is written to directly, so the caller's map ends up holding "key".
                if(header == null) {
                    Map<String, String> headers = new HashMap<>();
                    // The key value depends on the URL text. Every other URL gets the key from the
                    // service_api_key resource.
                    if (urlfinal.contains("zvartnots")) {
                        headers.put("key", "TOKEN");
                    }else{
                        headers.put("key", context.getResources().getString(R.string.service_api_key));
                    }
                    return headers;
                }else{
                    header.put("key", context.getResources().getString(R.string.service_api_key));
                    return header;
                }
            }

            @Override public String getBodyContentType() {
                return "application/json";
            }
        };

        // Waits 60000 ms at most and makes no retries, so a timeout goes straight to
        // errorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The full URL, query included, is the tag, so cancelService must be given exactly the
        // same string.
        VolleyHelper.getInstance(context).addToRequestQueue(request, url);
    }

    public void getPOSTResponse(String url, String query, Map<String,String> header,Response.Listener<String> sucessListener,
                                Response.ErrorListener errorListener, Context context) {

        try {
            if (query != null) URLEncoder.encode(query, "UTF-8");
        }catch (UnsupportedEncodingException e){ e.printStackTrace(); }
        // The query goes into the URL here too. getBody is not overridden, so a POST built here
        // sends no params in the body.
        if(query!=null && !query.isEmpty()) url += "?" + query;

        StringRequest request =new StringRequest(Request.Method.POST,url, sucessListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(header == null) {
                Map<String, String> headers = new HashMap<>();
                headers.put("key",context.getResources().getString(R.string.service_api_key));
                return headers;
                }else{
                    header.put("key",context.getResources().getString(R.string.service_api_key));
                    return header;
                }
            }

            @Override public String getBodyContentType() {
                return "application/json";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHelper.getInstance(context).addToRequestQueue(request, url);
    }

    /*
        metodo para cancelar todas las llamadas del servicio con el tag indicado
        - context - usado para obtener la cola de llamadas
        - tag - el tag de las llamadas, la url con la que se lanzaron
     */
    public void cancelService(Context context, String tag) {
            // Cancels every queued or running request whose tag equals this string.
            VolleyHelper.getInstance(context).getRequestQueue().cancelAll(tag);
    }

}
