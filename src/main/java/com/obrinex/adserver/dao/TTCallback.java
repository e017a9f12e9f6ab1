/*
 * Adapts a Retrofit Callback to a TTResultListener, calling one of success or error for each
 * answer. Non-2xx answers are decoded into a TTError with the same Retrofit converter that reads
 * normal bodies.
 */
package com.obrinex.adserver.dao;

import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Hands a Retrofit answer to a TTResultListener: the body on success, otherwise a TTError read
 * from the error body (or made from the status or the failure).
 */
public class TTCallback<T> implements Callback<T> {

    private final TTResultListener<T> listener;
    private final Retrofit retrofit;

    public TTCallback(TTResultListener<T> listener, Retrofit retrofit) {
        this.listener = listener;
        this.retrofit = retrofit;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Any 2xx response counts as a success, even when its body is null.
        if (response.isSuccessful()) {
            listener.success(response.body());
            return;
        }
        TTError error = null;
        try {
            ResponseBody body = response.errorBody();
            if (body != null) {
                // An empty annotations array asks Retrofit for the plain converter for TTError,
                // here the Gson one.
                error = retrofit.<TTError>responseBodyConverter(TTError.class, new Annotation[0]).convert(body);
            }
        } catch (Exception e) {
            error = null;
        }
        // Falls back to the status code and reason, for example "404 Not Found", when the body was
        // missing, could not be parsed, or had no Message key.
        if (error == null || error.getMessage() == null) {
            error = TTError.errorFromMessage(response.code() + " " + response.message());
        }
        listener.error(error);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network and conversion failures carry only the exception's message.
        listener.error(TTError.errorFromMessage(t.getMessage()));
    }
}
