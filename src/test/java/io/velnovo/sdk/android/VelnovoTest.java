/*
 * Checks Velnovo's start-up and platform use end to end. init reads its settings from the manifest
 * meta-data. With initAndSync, the first sync stores the info platform that the other tests then
 * use. The tests cover a missing API key, topic subscriptions the user can switch off, and the
 * remote log entries written for platform calls.
 */
package io.velnovo.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.velnovo.sdk.android.application.VelnovoConfig;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.task.RetrieveInfoDataTask;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VelnovoTest extends VelnovoTestBase {

    /** J1: the configuration comes from the manifest's velnovo.* meta-data and the managers start. */
    @Test
    public void initReadsTheMetaData() {
        Velnovo.init(app);
        VelnovoConfig config = Velnovo.getInstance().getVelnovoConfig();
        assertEquals(StubServer.URL, config.getBaseUrl());
        assertEquals("velnovo-stand-in-key", config.getApiKey());
        assertTrue(config.isBeaconManagerEnabled() && config.isGeofenceManagerEnabled());
        assertEquals(45000, config.getBackgroundBetweenScanPeriod());
        assertNotNull(Velnovo.getInstance().getVelnovoAlarmManager());
    }

    /** J1 error path: without an api key nothing starts, and the later calls of the app don't crash. */
    @Test
    public void withoutApiKeyNothingStarts() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // Removing the key from the installed package's meta-data and reinstalling the package
        // makes init read a manifest without the key.
        info.applicationInfo.metaData.remove("velnovo.API_KEY");
        shadowOf(app.getPackageManager()).installPackage(info);
        Velnovo.init(app);
        assertNull(Velnovo.getInstance().getVelnovoAlarmManager());
        Velnovo.getInstance().setGeofencingEnabled(true);
        // get() blocks until the task is done, so the null info platform below means the task ran
        // and stored nothing, not that it has yet to run.
        new RetrieveInfoDataTask(app, 400, true, false, true).execute().get();
        assertNull(new AnalyticsDatabaseHelper(app).getInfoPlatform());
    }

    /** J15: with an info platform the app is subscribed to its topics; the user can turn them off. */
    @Test
    public void subscribesToThePlatformTopics() throws Exception {
        initAndSync().reload();
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        // Both topics are expected to be subscribed once the platform is synced and the instance
        // reloaded.
        assertTrue(topics.contains("/topics/aa2000-all") && topics.contains("/topics/aa2000-android"));
        Velnovo.setUserNotificationEnabled(false);
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("/topics/aa2000-all"));
        // Turned back on so the test leaves the setting as it found it.
        Velnovo.setUserNotificationEnabled(true);
    }

    /** J19: with remote logging enabled every platform call is logged. */
    @Test
    public void platformCallsAreLogged() throws Exception {
        initAndSync();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("$$VelnovoRemoteLog")) {
            // |= keeps the flag set once any log item matches. The message is expected to start
            // with the call name and the app UUID joined by '|'.
            logged |= item.msg.startsWith("getInfoStatus|" + Velnovo.getVelnovoAppUUID());
        }
        assertTrue(logged);
    }
}
