/*
 * Holds a context for subclasses and builds their Retrofit client on first use, with the server
 * URL from resources and Gson conversion.
 */
package com.obrinex.adserver.dao;

import android.content.Context;

import com.obrinex.ttadserver.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the SDK's DAOs: the context and a Retrofit on the ad server (R.string.ttad_server_url).
 */
public class TTGenericDAO {

    private final Context context;
    private Retrofit retrofit;

    public TTGenericDAO(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Retrofit getRetrofit() {
        // Built on the first call and reused for every later request of this instance, so the URL
        // resource is read only when a request is made.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.ttad_server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
