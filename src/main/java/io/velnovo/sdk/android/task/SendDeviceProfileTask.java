/*
 * Uploads the single unsent device profile from the analytics database in the background, then
 * marks it sent and saves that flag. Unlike ProfileManagerTask, it sends without first consulting
 * ProfileManager. If no unsent profile exists, nothing is sent. A ClientException leaves the
 * profile unsent for a later run, other exceptions are logged, and the database helper is always
 * closed. The returned string reaches onPostExecute, which only calls the superclass.
 */
package io.velnovo.sdk.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.exception.ClientException;
import io.velnovo.sdk.android.http.VelnovoApiClient;
import io.velnovo.sdk.android.model.DeviceProfile;

public class SendDeviceProfileTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "$$SendProfileDeviceTask";

    private Context context;

    public SendDeviceProfileTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        sendDeviceProfileLog();
        return "some message";
    }

    @Override
    protected void onPostExecute(String message) {
        super.onPostExecute(message);
    }

    private void sendDeviceProfileLog() {
        AnalyticsDatabaseHelper analyticsDatabaseHelper = null;
        try {
            analyticsDatabaseHelper = new AnalyticsDatabaseHelper(context);
            DeviceProfile deviceProfile = null;
            deviceProfile = analyticsDatabaseHelper.getDeviceProfileNotSent();

            Log.d(TAG, "On SendDeviceProfileLog, getting profile from server...");
            // A null profile skips the client entirely, so an empty database produces no network
            // call.
            if(deviceProfile != null) {
                VelnovoApiClient client = VelnovoApiClient.newInstance(1);
                Log.i(TAG, "Trying send device profile to server...");
                try {
                    client.sendDeviceProfile(deviceProfile);
                    // Marking happens after sendDeviceProfile returns normally, so a failed send
                    // never flags the profile as sent.
                    deviceProfile.setSent(1);
                    analyticsDatabaseHelper.updateDeviceProfileSent(deviceProfile);
                    Log.i(TAG, "Device profile sent success->" + deviceProfile);
                } catch (ClientException e) {
                    Log.e(TAG, "Error sending analytic log to server", e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "doInBackground Error sending all analytics logs to server", e);
        } finally {
            // Null when the helper's constructor failed, in which case there is nothing to close.
            if(analyticsDatabaseHelper != null) {
                analyticsDatabaseHelper.closeDB();
            }
        }
    }
}
