/*
 * Fetches version-update information by pointing the inherited Retrofit setup at the update_url
 * resource instead of the accounts URL. It requests a fixed JSON file relative to that URL. The
 * parsed VersionUpdate reaches a TTResultListener through a TTCallback.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.support.annotation.NonNull;

import com.aa2000.android.Model.version_update.VersionUpdate;
import com.aa2000.android.R;
import com.obrinex.adserver.dao.TTCallback;
import com.obrinex.adserver.util.TTResultListener;

import retrofit2.Call;
import retrofit2.http.GET;

public class UpdateDAO extends RetrofitDAO{

  public UpdateDAO(Context context) {
    super(context);
  }

  @NonNull
  protected String getBaseURL() {
    return context.getString(R.string.update_url);
  }

  public void getUpdateInfo(TTResultListener<VersionUpdate> resultListener) {
    getRetrofit().create(UserREST.class)
                 .getUpdateInfo()
                 .enqueue(new TTCallback<>(resultListener, getRetrofit()));
  }

  private interface UserREST {

    @GET("jpAA2K.json")
    Call<VersionUpdate> getUpdateInfo();
  }
}
