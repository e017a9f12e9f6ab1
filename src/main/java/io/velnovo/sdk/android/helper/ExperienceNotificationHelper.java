/*
 * Turns a triggered experience into a saved analytics row, a request to send analytics, and for
 * most actions a user notification. sendNotification picks the path by the action string. "Tag"
 * and "WS" are logged with type "T" and show nothing. Any other action is logged with type "N" and
 * is shown. "WS" also fires a background GET to the experience's URL.
 */
package io.velnovo.sdk.android.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.model.AnalyticsLog;
import io.velnovo.sdk.android.model.Experience;

import java.util.Date;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExperienceNotificationHelper {

    public static void sendNotification(Context context, Experience experience, int ranging) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        // One random id per call goes into both the saved log row and the shown notification, so
        // the two can be matched.
        String notificationId = UUID.randomUUID().toString();
        // The comparison is exact and case-sensitive, so "tag" falls through to the notification
        // branch.
        if(experience.getAction().equals("Tag")){
            ExperienceNotificationHelper.handleTagExperience(context, experience, notificationId);
        }else if(experience.getAction().equals("WS")){
            ExperienceNotificationHelper.handleWSExperience(context, experience, notificationId);
        }else{
            // The row is saved before the notification is shown and before the send is requested,
            // so it is already in the database when the send runs.
            ExperienceNotificationHelper.saveAnalyticsLog(context, experience, notificationId,"N");
            notificationHelper.showExperienceNotification(experience,ranging,notificationId);
            ExperienceNotificationHelper.sendAnalyticsLog2Server();
        }
    }

    public static void saveAnalyticsLog(Context context, Experience experience, String notificationId, String type){
        AnalyticsDatabaseHelper db = null;
        // Any failure, including a null campaign on the experience, is logged and swallowed. The
        // caller gets no signal and no row is written.
        try{
            db = new AnalyticsDatabaseHelper(context);
            ConfigManager mConfig = new ConfigManager(context);
            AnalyticsLog log = new AnalyticsLog();
            log.setType(type);
            log.setDeviceProfile(mConfig.getAppUUID());
            log.setDate(new Date());
            log.setNotificationId(notificationId);
            log.setExperience(experience.get_id());
            log.setCampaign(experience.getCampaign().get_id());
            db.saveAnalyticsLog(log);

        }catch (Exception e){
            Log.e("NotificationHelper","Error al guardar notificationlog",e);
        }finally {
            // db stays null when the helper's constructor throws, hence the check before closing.
            if(db != null) {
                db.closeDB();
            }
        }
    }

    public static void handleWSExperience(Context context, Experience experience, String notificationId){
        if(experience != null){
            // The request runs on an AsyncTask and is not awaited, so the log is saved whatever
            // its outcome.
            new HttpAsyncTask().execute(experience.getUrl());
            ExperienceNotificationHelper.saveAnalyticsLog(context, experience, notificationId, "T");
            ExperienceNotificationHelper.sendAnalyticsLog2Server();
        }
    }

    public static void handleTagExperience(Context context, Experience experience, String notificationId){
        if(experience != null){
            ExperienceNotificationHelper.saveAnalyticsLog(context, experience, notificationId, "T");
            ExperienceNotificationHelper.sendAnalyticsLog2Server();
        }
    }

    public static void sendAnalyticsLog2Server(){
        Velnovo hp = Velnovo.getInstance();
        hp.sendAnalyticsLog2Server();
    }

    /**
     * httpget asynctask
     */
    private static class HttpAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // Only the first URL passed to execute is used.
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
        }

        /**
         * Appends the app UUID as a query parameter. The response is ignored, errors are
         * only logged, and the result is always "".
         */
        public String GET(String url){
            String result = "";
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Adds "&" when the URL already has a query and "?" otherwise. For example,
                // "/hook?a=1" becomes "/hook?a=1&uuid=<app uuid>" and "/hook" becomes
                // "/hook?uuid=<app uuid>".
                httpclient.execute(new HttpGet(url+(url.contains("?") ? "&" : "?")+"uuid="+Velnovo.getInstance().getAppUUID()));
            } catch (Exception e) {
                Log.e("HttpAsyncTask", e.getLocalizedMessage());
            } finally {
                // Each call builds its own client, so its connections are released here on success
                // and failure alike.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }
    }
}
