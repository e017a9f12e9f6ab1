package com.aa2000.android.Service.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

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
        FlightsSetup.airport("EZE");
        FlightsSetup.track(FlightsSetup.flight("idarpt=EZE&qid=1006"));
        // as the splash registers the app's handler with the hub
        NotificationsManager.handleNotifications(app, app.getString(R.string.SenderId), MyHandler.class);
        app.sendBroadcast(new Intent(NotificationsManager.RECEIVE).putExtra("message", "El vuelo AR 1303 aterrizó"));
        FlightsSetup.until(() -> !shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification shown = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("El vuelo AR 1303 aterrizó", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
