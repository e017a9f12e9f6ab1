/*
 * Base for Retrofit-backed DAOs. Subclasses override getBaseURL and obtain a lazily built Retrofit
 * from getRetrofit. That Retrofit uses this object's OkHttp client and a Gson that reads and
 * writes dates in the pattern yyyy/MM/dd HH:mm.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import com.aa2000.android.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitDAO {

  protected Retrofit retrofit;
  protected Gson     gson;
  protected Context  context;

  /**
   * The logging interceptor is set to level NONE, so it logs nothing. The second interceptor logs
   * each URL with its query removed, keeping parameter values out of the log, then proceeds with a
   * URL rebuilt from the original.
   */
  private OkHttpClient client = new OkHttpClient()
    .newBuilder()
    .addInterceptor(new HttpLoggingInterceptor()
                              .setLevel(HttpLoggingInterceptor.Level.NONE))
    .addInterceptor(new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl originalHttpUrl = original.url();

        Log.e("url", originalHttpUrl.newBuilder().query(null).build().toString());

        HttpUrl url = originalHttpUrl.newBuilder().build();

        return chain.proceed(original.newBuilder().url(url).build());
      }
    })
    .build();

  public RetrofitDAO(Context context) {
    this.context = context;
    gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm").create();
  }

  protected @NonNull String getBaseURL() {
    return context.getString(R.string.accounts_url);
  }

  protected Map<String, String> getParameters() {
    return new HashMap<>();
  }

  public Context getContext() {
    return context;
  }

  /**
   * Built once per DAO object, so getBaseURL is read only on the first call. Retrofit rejects a
   * base URL whose path does not end in a slash.
   */
  protected Retrofit getRetrofit() {
    if (retrofit == null) {
      retrofit = new Retrofit.Builder()
        .baseUrl(getBaseURL())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();
    }

    return retrofit;
  }
}
