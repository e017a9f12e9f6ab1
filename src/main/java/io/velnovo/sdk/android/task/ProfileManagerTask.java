/*
 * Runs a device-profile check in the background and, when it passes, uploads one pending device
 * profile. doInBackground builds a new ProfileManager, and only if checkDeviceProfile() returns
 * true does it read an unsent profile from the analytics database. That profile is posted through
 * the API client and marked as sent. All errors are logged rather than rethrown, the database
 * helper is closed in every case, and the task returns null with an empty onPostExecute.
 */
package io.velnovo.sdk.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.exception.ClientException;
import io.velnovo.sdk.android.http.VelnovoApiClient;
import io.velnovo.sdk.android.manager.ProfileManager;
import io.velnovo.sdk.android.model.DeviceProfile;

public class ProfileManagerTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "$$ProfileManagerTask";

    private Context context;

    private ProfileManager profileManager;

    public ProfileManagerTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // A new manager is built on every run and kept in the field; nothing else in the class
        // reads it.
        profileManager = new ProfileManager(context);
        if(profileManager.checkDeviceProfile()) {
            sendDeviceProfileLog();
        }
        return null;
    }

    private void sendDeviceProfileLog() {
        AnalyticsDatabaseHelper analyticsDatabaseHelper = null;
        try {
            analyticsDatabaseHelper = new AnalyticsDatabaseHelper(context);
            DeviceProfile deviceProfile = null;
            deviceProfile = analyticsDatabaseHelper.getDeviceProfileNotSent();

            Log.d(TAG, "On SendDeviceProfileLog, getting profile from DB...");
            // A null result means nothing is pending, so no client is created and nothing is sent.
            if(deviceProfile != null) {
                VelnovoApiClient client = VelnovoApiClient.newInstance(1);
                Log.i(TAG, "Pending profile for sending to server. Trying send device profile to server...");
                try {
                    client.sendDeviceProfile(deviceProfile);
                    // The sent flag is set and saved only after sendDeviceProfile returns
                    // normally. A ClientException leaves the row unsent, so a later run retries
                    // it.
                    deviceProfile.setSent(1);
                    analyticsDatabaseHelper.updateDeviceProfileSent(deviceProfile);
                    Log.i(TAG, "Device profile sent success->" + deviceProfile);
                } catch (ClientException e) {
                    Log.e(TAG, "Error sending analytic log to server", e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error sending device profile to serverr", e);
        } finally {
            // The null check covers a failure inside the helper's constructor, when there is
            // nothing to close.
            if(analyticsDatabaseHelper != null) {
                analyticsDatabaseHelper.closeDB();
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {

    }
}
