/*
 * Checks that a push carrying a "message" extra ends up as a posted notification whose text is
 * that message. Each test first registers MyHandler with NotificationsManager, as the app does at
 * start. The first test sets an airport and tracks a flight, then sends the RECEIVE broadcast and
 * polls until a notification appears. The second test asks the package manager which receiver the
 * manifest declares for the push, creates that class by name and calls its onReceive directly. The
 * @After hook calls FlightsSetup.restore after every test, so state set through FlightsSetup in
 * one test does not carry into the next.
 */
package com.aa2000.android.Service.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.aa2000.android.FlightsSetup;
import com.aa2000.android.R;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyHandlerTest {

    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    @Test
    public void pushAboutATrackedFlightIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The airport is set before the flight is tracked, and both happen before the push, so the
        // message concerns a tracked flight when it arrives.
        FlightsSetup.airport("EZE");
        FlightsSetup.track(FlightsSetup.flight("idarpt=EZE&qid=1006"));
        // as the splash registers the app's handler with the hub
        NotificationsManager.handleNotifications(app, app.getString(R.string.SenderId), MyHandler.class);
        // The broadcast has no target package; delivery depends on the receiver registered by
        // handleNotifications just above.
        app.sendBroadcast(new Intent(NotificationsManager.RECEIVE).putExtra("message", "El vuelo AR 1303 aterrizó"));
        // Polls with FlightsSetup.until instead of reading at once, so the test does not depend on
        // when the handler posts; without the wait, get(0) on an empty list would throw
        // IndexOutOfBoundsException.
        FlightsSetup.until(() -> !shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification shown = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("El vuelo AR 1303 aterrizó", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushReachesTheHandlerThroughTheReceiverTheManifestDeclares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the splash of an earlier start registered the app's handler
        NotificationsManager.handleNotifications(app, app.getString(R.string.SenderId), MyHandler.class);
        // setPackage limits the receiver query below to this app's own manifest, so get(0) names a
        // receiver this app declares.
        Intent push = new Intent(NotificationsManager.RECEIVE).setPackage(app.getPackageName()).putExtra("message", "Embarque por la puerta 5");
        // the system hands a push to the receiver the manifest declares, in a process started for it
        ActivityInfo declared = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo;
        ((BroadcastReceiver) Class.forName(declared.name).newInstance()).onReceive(app, push);
        // Unlike the first test there is no wait here: onReceive was called directly, and the
        // assertion expects the notification to be posted by the time it returns.
        Notification shown = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Embarque por la puerta 5", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
