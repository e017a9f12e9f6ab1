/*
 * Fetches version-update information for the app. getUpdateInfo first checks that the device has a
 * connected active network; if not, it reports the localized no-internet message through the
 * listener and makes no request. Otherwise it asks a new UpdateDAO for the data and passes its
 * success or error unchanged to the caller's listener.
 */
package com.aa2000.android.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aa2000.android.Dao.UpdateDAO;
import com.aa2000.android.Model.version_update.VersionUpdate;
import com.aa2000.android.R;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import java.util.HashMap;
import java.util.Map;

public class UpdateController {

    private Map<String,String> key;
    private Context context;

    public UpdateController(Context context) {
        this.context = context;
        key = new HashMap<>();
        key.put("key", "YOUR_API_KEY");
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null
     * NetworkInfo, meaning there is no active network, counts as offline.
     */
    protected Boolean isNetworkingOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public void getUpdateInfo(final TTResultListener<VersionUpdate> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }
        UpdateDAO dao = new UpdateDAO(context);
        dao.getUpdateInfo(new TTResultListener<VersionUpdate>() {
            @Override
            public void success(VersionUpdate info) {
                listener.success(info);
            }

            @Override
            public void error(TTError error) {
                listener.error(error);
            }
        });
    }

}
