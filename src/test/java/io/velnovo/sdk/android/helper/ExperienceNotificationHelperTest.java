/*
 * Drives experiences from the synced platform database through delivery: sendNotification for
 * every experience, then the tap path from showExperienceNotification's PendingIntent into
 * HandleExperienceNotification. Delivery is checked on the shadow NotificationManager and on the
 * started activities. Analytics logs and web service hits reach the stub routes in the background,
 * so the test awaits them with waitFor.
 */
package io.velnovo.sdk.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.application.VelnovoCustomListener;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.receiver.HandleExperienceNotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.VelnovoRoutes;

@RunWith(RobolectricTestRunner.class)
public class ExperienceNotificationHelperTest extends VelnovoTestBase {

    /** J9: each action type is delivered: a notification, or for Tag and WS a "T" log (and the WS hit). */
    @Test
    public void everyActionIsDelivered() throws Exception {
        Velnovo velnovo = initAndSync();
        PlatformDatabaseHelper db = new PlatformDatabaseHelper(app);
        int icon = velnovo.getVelnovoConfig().getNotificationIcon();
        // The test relies on a null trigger type returning experiences of every action type.
        for (Experience experience : db.getExperiencesByTriggerType(null)) {
            ExperienceNotificationHelper.sendNotification(app, experience, icon);
        }
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
            // Every notification is expected to use the icon from the config.
            assertEquals(icon, n.getSmallIcon().getResId());
        }
        // Eight, because Tag and WS actions post no notification; those two are checked below
        // through the WS hit and a "T" analytics log.
        assertEquals(8, texts.size()); // Message x2, Url, UrlParam, Image, Video, Audio, Custom
        assertTrue(texts.contains("Promoción en el free shop") && texts.contains("Encuesta de satisfacción"));
        final String uuid = velnovo.getAppUUID();
        // The WS action's request is expected to carry the app UUID as its uuid query parameter.
        waitFor(() -> VelnovoRoutes.wsHits().contains("/velnovo/ws/presencia?uuid=" + uuid));
        waitFor(() -> VelnovoRoutes.analyticsLogs().stream().anyMatch(
                l -> l.get("experience").getAsString().equals("ex-gate-tag") && l.get("type").getAsString().equals("T")));
    }

    /** J10: a tap on an experience notification does its action (here the URL), logs "E" and tells the listener. */
    @Test
    public void tapDoesTheAction() throws Exception {
        initAndSync();
        // Eight slots for the listener's eight arguments; only the arguments the test checks are
        // stored.
        final String[] heard = new String[8];
        new VelnovoCustomListener().setCustomObjectListener(
                (type, id, name, blockId, blockName, params, received, raw) -> {
                    heard[0] = type; heard[1] = id; heard[2] = name; heard[3] = blockId; heard[6] = received;
                });
        Experience url = new PlatformDatabaseHelper(app).getExperience("ex-gate-urlparam");
        new NotificationHelper(app).showExperienceNotification(url, 0, "n-1");
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // The saved intent is what the notification would broadcast on tap, so calling onReceive
        // with it reproduces the tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HandleExperienceNotification.class.getName(), tap.getComponent().getClassName());

        new HandleExperienceNotification().onReceive(app, tap);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The UrlParam action is expected to append uuid, notificationId and experienceId to the
        // experience's URL before opening it.
        assertEquals("http://127.0.0.1:8089/velnovo/encuesta?uuid=" + Velnovo.getVelnovoAppUUID()
                + "&notificationId=n-1&experienceId=ex-gate-urlparam", started.getDataString());
        assertEquals("UrlParam", heard[0]);
        assertEquals("ex-gate-urlparam", heard[1]);
        assertEquals("Encuesta de satisfacción", heard[2]);
        assertEquals("cp-promociones", heard[3]);
        assertEquals("n-1", heard[6]);
        waitFor(() -> VelnovoRoutes.analyticsLogs().stream().anyMatch(
                l -> l.get("notificationId").getAsString().equals("n-1") && l.get("type").getAsString().equals("E")));
        // A null result means the local analytics queue is empty, so the "E" log was both sent and
        // removed.
        waitFor(() -> new AnalyticsDatabaseHelper(app).getAnalyticsLogs() == null);
        // The listener is held in a static field, so it is cleared to keep it out of later tests.
        VelnovoCustomListener.Hoopalistener = null;
    }
}
