/*
 * Decides whether a push payload belongs to Velnovo and, for FCM messages, acts on it. A payload
 * qualifies when campaign and experience are both present, non-empty and not the text "null". For
 * a qualifying RemoteMessage, checkVelnovoNotification posts a notification whose tap sends a
 * broadcast to HandleExperiencePushNotification. It also saves an "N" analytics record locally and
 * schedules an upload after a random delay. The Bundle overload only validates, and rejected or
 * unparsable FCM payloads clear VelnovoActivityLifecycleCallbacks.AppWasKilled.
 */
package io.velnovo.sdk.android.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.application.VelnovoActivityLifecycleCallbacks;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.helper.ConfigManager;
import io.velnovo.sdk.android.helper.NotificationHelper;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.model.AnalyticsLog;
import io.velnovo.sdk.android.receiver.HandleExperiencePushNotification;
import io.velnovo.sdk.android.task.SendAnalyticsLogTask;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VelnovoHandlePushNotification {

    private static final String TAG = "$$VelnovoHandlePushNoti";

    public static boolean isVelnovoNotification(RemoteMessage remoteMessage) {
        return checkVelnovoNotification(remoteMessage.getData());
    }

    /**
     * Only checks the two keys; unlike the RemoteMessage overload, it posts nothing, saves no
     * analytics and leaves AppWasKilled untouched.
     */
    public static boolean isVelnovoNotification(Bundle bundle) {
        String campaignId = bundle.getString("campaign");
        String experienceId = bundle.getString("experience");
        try {
            if (isValidNotification(campaignId, experienceId)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return false;
    }

    private static boolean checkVelnovoNotification(Map data) {
        try {
            // A value that is not a String makes its cast throw ClassCastException, which the
            // catch below turns into false.
            String experienceId = (String) data.get("experience");
            String messageHeader = (String) data.get("messageHeader");
            String triggerType = (String) data.get("action");
            String campaignId = (String) data.get("campaign");
            String url = (String) data.get("url");
            // A fresh id for each message links the saved analytics record to the extras the tap
            // will carry.
            String notificationId = UUID.randomUUID().toString();

            Log.i(TAG, "Handling received message for notification : " + triggerType + " | " + campaignId + " | " + experienceId + " | " + messageHeader + " | " + url);

            if (isValidNotification(campaignId, experienceId)) {

                NotificationCompat.Builder velnovoNotification = new NotificationCompat.Builder(Velnovo.getInstance().getApplicationContext(), NotificationHelper.channel(Velnovo.getInstance().getApplicationContext()));

                NotificationManager notificationManager = (NotificationManager) Velnovo.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // This one timestamp is used for setWhen, for the PendingIntent request code and
                // for the notification id. The int casts keep only the low 32 bits, so two
                // messages in the same millisecond get the same id, and the second replaces the
                // first on screen.
                long time = System.currentTimeMillis();

                velnovoNotification.setTicker(messageHeader);
                velnovoNotification.setContentText(messageHeader);
                velnovoNotification.setContentTitle(Utils.getApplicationName(Velnovo.getInstance().getApplicationContext()));
                velnovoNotification.setWhen(time);
                velnovoNotification.setSmallIcon(Velnovo.getInstance().getVelnovoConfig().getNotificationIcon());
                velnovoNotification.setAutoCancel(true);
                velnovoNotification.setLights(Color.GREEN, 500, 500);
                // The pattern reads as wait 500 ms, vibrate 250, pause 250, vibrate 250.
                velnovoNotification.setVibrate(new long[]{500, 250, 250, 250});
                velnovoNotification.setStyle(new NotificationCompat.BigTextStyle().bigText(messageHeader));
                velnovoNotification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


                Intent intent = new Intent(Velnovo.getInstance().getApplicationContext(), HandleExperiencePushNotification.class);
                intent.putExtra("notificationId", notificationId);
                intent.putExtra("experienceId", experienceId);
                intent.putExtra("campaignId", campaignId);
                intent.putExtra("triggerType", triggerType);
                intent.putExtra("url", url);

                // Uses flags 0 and the timestamp as request code; tapping fires a broadcast rather
                // than starting an activity.
                velnovoNotification.setContentIntent(PendingIntent.getBroadcast(Velnovo.getInstance().getApplicationContext(), (int) time, intent, 0));

                //Save analyticlog
                saveAnalyticsLog(Velnovo.getInstance().getApplicationContext(), campaignId, experienceId, notificationId, "N");

                Log.d(TAG, "VelnovoNotificationLogGuardado");

                // Posted only after the analytics record is saved; saveAnalyticsLog catches its
                // own errors, so a failed save does not stop the notification.
                notificationManager.notify((int) time, velnovoNotification.build());

                //Send analytics log to Velnovo server
                sendAnalyticsLog2Server(Velnovo.getInstance().getApplicationContext());
                // The upload is only scheduled, so true is returned before any analytics are sent.
                return true;
            } else {
                Log.d(TAG, "Not Velnovo notification");
                VelnovoActivityLifecycleCallbacks.AppWasKilled = false;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Not parsable notification");
            VelnovoActivityLifecycleCallbacks.AppWasKilled = false;
            return false;
        }
    }

    /**
     * Builds one AnalyticsLog stamped with the current time and the app UUID from ConfigManager,
     * and stores it. Errors are logged and swallowed, so callers get no sign of failure.
     */
    public static void saveAnalyticsLog(Context context, String campaignId, String experienceId, String notificationId, String eventType) {
        AnalyticsDatabaseHelper db = null;
        try {
            db = new AnalyticsDatabaseHelper(context);
            ConfigManager configManager = new ConfigManager(context);
            AnalyticsLog al = new AnalyticsLog();

            al.setType(eventType);
            al.setDeviceProfile(configManager.getAppUUID());
            al.setDate(new Date());
            al.setNotificationId(notificationId);

            al.setExperience(experienceId);
            al.setCampaign(campaignId);

            db.saveAnalyticsLog(al);
        } catch (Exception ex) {
            Log.e("NotificationHelper", "Error al guardar notificationlog", ex);
        } finally {
            // db is still null when the helper constructor itself threw, and then there is nothing
            // to close.
            if (db != null) db.closeDB();
        }
    }

    /**
     * Waits Utils.randomNumber(1, 120) seconds, converted to milliseconds: a draw of 37 gives
     * 37000 ms. Each call creates its own Timer, which has its own background thread.
     */
    private static void sendAnalyticsLog2Server(final Context context) {
        long randomSeconds = Utils.randomNumber(1, 120) * 1000;
        Log.i(TAG, "Trying to send analytics logs in " + randomSeconds / 1000 + " seconds...");
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside run lets this task finish but ends the Timer's thread, so
                // each Timer fires only once.
                t.cancel();
                new SendAnalyticsLogTask(context).execute();
            }
        }, randomSeconds);
    }

    /**
     * Both checks ignore case, so "NULL" is rejected like "null". Example: campaign c1 with
     * experience NULL gives false, and c1 with e7 gives true.
     */
    private static boolean isValidNotification(String campaignId, String experienceId) {
        if (campaignId != null && experienceId != null) {
            if ((!campaignId.equalsIgnoreCase("") && !experienceId.equalsIgnoreCase("")) && (!campaignId.equalsIgnoreCase("null") && !experienceId.equalsIgnoreCase("null"))) {
                return true;
            }
        }
        return false;
    }
}
