/*
 * Sends a user's suggestion form to the server's Consultas endpoint. The raw reply or an error
 * comes back through OnServiceFinish. Without a connection it reports the no-internet message and
 * sends nothing.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.SuggestionData;
import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.aa2000.android.Util.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class SuggestionDAO {

  private Context context;
  private Gson    gson;

  public SuggestionDAO(Context context) {
    this.context = context;
    gson = new Gson();
  }

  public void sendSuggestion(SuggestionData suggestionData, final OnServiceFinish onServiceFinish) {
    Log.e("SuggestionDAO", "sendSuggestion()");
    StringBuilder parametros = new StringBuilder();
    String server = context.getResources().getString(R.string.serverURL) + "Consultas";

    // Every parameter, the first one included, starts with "&", and each value passes through
    // Uri.encode. The apellido field always carries the fixed text "Mobile App", while the full
    // name goes in nombre.
    parametros.append("&apellido=").append(Uri.encode("Mobile App"));
    parametros.append("&nombre=").append(Uri.encode(suggestionData.getFullName()));
    parametros.append("&email=").append(Uri.encode(suggestionData.getEmail()));
    parametros.append("&telefono=").append(Uri.encode(suggestionData.getPhone()));
    parametros.append("&mensaje=").append(Uri.encode(suggestionData.getSuggestion()));

    // Connectivity is checked through Utils.hasInternet only after the parameter string has been
    // built.
    if (Utils.hasInternet(context)) {
      HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
      conn.getResponse(server, parametros.toString(), new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          Log.e("SuggestionDAO", "onResponse()");
          // The reply body is passed on as a plain string, without parsing.
          onServiceFinish.onFinish(response);
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          Log.e("SuggestionDAO", "onErrorResponse()");
          // Volley's message may be null.
          onServiceFinish.onError(error.getMessage());
        }
      }, context);
    } else {
      Log.e("SuggestionDAO", "sendSuggestion(!Utils.hasInternet(context))");
      onServiceFinish.onError(context.getString(R.string.error_no_internet));
    }
  }
}
