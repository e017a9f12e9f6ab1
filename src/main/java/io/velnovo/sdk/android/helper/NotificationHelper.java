/*
 * Builds and posts one local notification for an experience. The title is the app's label, and the
 * message from the Experience is used as text, ticker and expanded text. A tap sends a broadcast
 * to HandleExperienceNotification carrying the experience id, the notification id and the trigger
 * type. channel makes sure the SDK's notification channel exists on API 26 and later before the
 * builder uses it.
 */
package io.velnovo.sdk.android.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.velnovo.sdk.android.R;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.receiver.HandleExperienceNotification;

/**
 * Shows the local notification of a beacon or geofence experience; a tap on it is handed to
 * HandleExperienceNotification.
 */
public class NotificationHelper {

    /**
     * Android keeps user settings per channel id, so a different id would show as a new channel
     * with default settings.
     */
    public static final String CHANNEL_ID = "velnovo_experiences";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /** The channel of the SDK's notifications (API 26+), created once. */
    public static String channel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is only created when it is missing, so calling this for every
            // notification does not reset it.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.velnovo_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // The id is returned on every API level; on versions before 26 the builder does not use
        // it.
        return CHANNEL_ID;
    }

    public void showExperienceNotification(Experience experience, int smallIcon, String notificationId) {
        long time = System.currentTimeMillis();
        String message = experience.getMessage();

        Intent intent = new Intent(context, HandleExperienceNotification.class);
        // These extras are what the broadcast receiver gets when the notification is tapped.
        intent.putExtra("experienceId", experience.get_id());
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("triggerType", experience.getTriggerType());

        // A smallIcon of 0 falls back to the app's icon. The vibration pattern waits 500 ms,
        // vibrates 250, pauses 250 and vibrates 250. The current time, cast to int, is the
        // PendingIntent request code, so FLAG_UPDATE_CURRENT does not overwrite the extras of an
        // earlier notification made at a different time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel(context))
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setContentTitle(Utils.getApplicationName(context))
                .setContentText(message)
                .setTicker(message)
                .setWhen(time)
                .setAutoCancel(true)
                .setLights(Color.GREEN, 500, 500)
                .setVibrate(new long[]{500, 250, 250, 250})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(PendingIntent.getBroadcast(context, (int) time, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from notificationId's hash, so posting again with the same notificationId
        // replaces the notification already shown.
        manager.notify(notificationId.hashCode(), builder.build());
    }
}
