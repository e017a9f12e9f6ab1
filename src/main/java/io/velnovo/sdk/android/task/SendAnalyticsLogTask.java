/*
 * Uploads every stored analytics log in the background and deletes each one from the local
 * database once the server has accepted it. Logs whose send throws ClientException stay stored for
 * a later run. Any other exception ends the pass early, and the database helper is closed in every
 * case. onPostExecute only delegates to the superclass, so the returned string has no effect.
 */
package io.velnovo.sdk.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.exception.ClientException;
import io.velnovo.sdk.android.http.VelnovoApiClient;
import io.velnovo.sdk.android.model.AnalyticsLog;

import java.util.List;

public class SendAnalyticsLogTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "$$SendAnalyticsLogTask";

    private Context context;

    public SendAnalyticsLogTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        sendAnalyticsLog();
        return "some message";
    }

    @Override
    protected void onPostExecute(String message) {
        super.onPostExecute(message);
    }

    private void sendAnalyticsLog() {
        AnalyticsDatabaseHelper analyticsDatabaseHelper = null;
        try {
            analyticsDatabaseHelper = new AnalyticsDatabaseHelper(context);
            List<AnalyticsLog> analyticsLogs = null;
            analyticsLogs = analyticsDatabaseHelper.getAnalyticsLogs();

            // The client is created even when there are no logs to send.
            VelnovoApiClient client = VelnovoApiClient.newInstance(1);

            if(analyticsLogs != null) {
                Log.d(TAG, "doInBackground Sending analyticslogs->"+analyticsLogs.size());
                for (AnalyticsLog analyticsLog : analyticsLogs) {
                    // Catching per log keeps one failed send from stopping the rest. Example: with
                    // three logs where the second fails, the first and third are deleted and the
                    // second remains.
                    try {
                        client.sendAnalyticsLog(analyticsLog);
                        // Deleting only after a successful send keeps failed logs for a later run.
                        analyticsDatabaseHelper.deleteAnalyticsLog(analyticsLog.getId());
                    } catch (ClientException e) {
                        Log.e(TAG, "Error sending analytic log to server", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "doInBackground Error sending all analytics logs to server", e);
        } finally {
            // Guards the case where the helper's constructor threw and nothing was opened.
            if(analyticsDatabaseHelper != null) {
                analyticsDatabaseHelper.closeDB();
            }
        }
    }
}
