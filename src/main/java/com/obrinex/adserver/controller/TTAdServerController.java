/*
 * Fetches the list of ad contents for a space over Retrofit. It reuses TTGenericDAO's Retrofit
 * instance and wraps the listener in a TTCallback, which turns the answer into a success or a
 * TTError.
 */
package com.obrinex.adserver.controller;

import android.content.Context;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.dao.TTCallback;
import com.obrinex.adserver.dao.TTGenericDAO;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.util.TTResultListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Asks the ad server for the contents of a space, with the manager's API key.
 */
public class TTAdServerController extends TTGenericDAO {

    public TTAdServerController(Context context) {
        super(context);
    }

    /** targets: targeting JSON, or "" for none. */
    public void getContentBySpace(String spaceID, String targets, int limit, TTResultListener<List<TTAdContentDTO>> listener) {
        // The API key is read from the TTAdServerManager singleton at call time. enqueue runs the
        // request asynchronously, and on Android Retrofit delivers the callback on the main
        // thread.
        getRetrofit().create(TTAdServerREST.class)
                .getContentsBySpace(TTAdServerManager.getInstance().getApiKey(), spaceID, limit, targets)
                .enqueue(new TTCallback<>(listener, getRetrofit()));
    }

    /**
     * Retrofit builds this interface's implementation. The path is relative to the base URL; the
     * key travels as the apiKey header and the rest as query parameters.
     */
    private interface TTAdServerREST {
        @GET("webapi/creativity/getContentsBySpace")
        Call<List<TTAdContentDTO>> getContentsBySpace(@Header("apiKey") String apiKey, @Query("spaceID") String spaceID,
                                                     @Query("limit") int limit, @Query("targets") String targets);
    }
}
