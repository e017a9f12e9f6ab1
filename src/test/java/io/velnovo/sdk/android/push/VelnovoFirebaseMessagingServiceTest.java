/*
 * Feeds Firebase message intents to VelnovoFirebaseMessagingService and follows them through the
 * notification, the tap receiver and the opened URL. The first test checks that only a push
 * carrying an experience is shown and that it is logged locally as "N" with the notification id
 * the tap intent carries. It also checks that handling the tap opens the URL and reaches the
 * server logs as "E". The second checks that a "UrlParam" push keeps the URL's own query and adds
 * the experience id to it.
 */
package io.velnovo.sdk.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.model.AnalyticsLog;
import io.velnovo.sdk.android.receiver.HandleExperiencePushNotification;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.VelnovoRoutes;

@RunWith(RobolectricTestRunner.class)
public class VelnovoFirebaseMessagingServiceTest extends VelnovoTestBase {

    /**
     * Builds the extras a platform push carries; campaign and experience vary per call, and a
     * later putExtra with the same key replaces a default such as action or url, as the second
     * test does.
     */
    static Intent push(String campaign, String experience) {
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m-1").putExtra("from", "/topics/aa2000-all")
                .putExtra("campaign", campaign).putExtra("experience", experience)
                .putExtra("action", "Url").putExtra("messageHeader", "Tu vuelo AR1302 embarca por la puerta 5")
                .putExtra("url", "http://127.0.0.1:8089/velnovo/vuelos");
    }

    /** J13 + J14: a platform push is notified and logged "N"; a tap opens its URL and logs "E". */
    @Test
    public void pushIsNotifiedAndTapped() throws Exception {
        Velnovo.init(app);
        // Each call builds a fresh service instance, so the two starts are separate deliveries.
        Robolectric.buildService(VelnovoFirebaseMessagingService.class, push("cp-push", "ex-push"))
                .create().startCommand(0, 1);
        // a message without its experience isn't the platform's
        Robolectric.buildService(VelnovoFirebaseMessagingService.class, push("cp-push", ""))
                .create().startCommand(0, 2);

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Tu vuelo AR1302 embarca por la puerta 5", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HandleExperiencePushNotification.class.getName(), tap.getComponent().getClassName());

        List<AnalyticsLog> logs = new AnalyticsDatabaseHelper(app).getAnalyticsLogs();
        assertEquals("N", logs.get(0).getType());
        assertEquals("ex-push", logs.get(0).getExperience());
        // The same notification id ties the local log, the tap intent and the server log together,
        // which is how the later "E" event is matched to this notification.
        assertEquals(tap.getStringExtra("notificationId"), logs.get(0).getNotificationId());

        // Calling onReceive with the saved intent plays the system's part of a user tapping the
        // notification.
        new HandleExperiencePushNotification().onReceive(app, tap);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1:8089/velnovo/vuelos", started.getDataString());
        final String notificationId = tap.getStringExtra("notificationId");
        // The "E" log is sent in the background, so the test polls the recorded server logs for
        // it.
        waitFor(() -> VelnovoRoutes.analyticsLogs().stream().anyMatch(
                l -> l.get("notificationId").getAsString().equals(notificationId) && l.get("type").getAsString().equals("E")));
    }

    /** A "UrlParam" push adds its ids to the query that its URL already has. */
    @Test
    public void urlParamPushJoinsTheUrlsQuery() throws Exception {
        Velnovo.init(app);
        Robolectric.buildService(VelnovoFirebaseMessagingService.class, push("cp-push", "ex-push")
                .putExtra("action", "UrlParam").putExtra("url", "http://127.0.0.1:8089/velnovo/vuelos?vuelo=AR1302"))
                .create().startCommand(0, 1);
        Intent tap = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        new HandleExperiencePushNotification().onReceive(app, tap);

        Uri opened = shadowOf(app).getNextStartedActivity().getData();
        // Both the URL's own "vuelo" parameter and the added experienceId must be present, so the
        // ids are joined onto the existing query rather than replacing it.
        assertEquals("AR1302", opened.getQueryParameter("vuelo"));
        assertEquals("ex-push", opened.getQueryParameter("experienceId"));
    }
}
