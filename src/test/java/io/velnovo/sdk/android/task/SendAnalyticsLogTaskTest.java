package io.velnovo.sdk.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.model.AnalyticsLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.VelnovoRoutes;

@RunWith(RobolectricTestRunner.class)
public class SendAnalyticsLogTaskTest extends VelnovoTestBase {

    /** J16: stored logs are posted and then deleted; a log the platform refuses stays for the next run. */
    @Test
    public void logsAreSentThenDeleted() throws Exception {
        Velnovo.init(app);
        AnalyticsDatabaseHelper db = new AnalyticsDatabaseHelper(app);
        AnalyticsLog log = new AnalyticsLog();
        log.setType("E");
        log.setDeviceProfile(Velnovo.getVelnovoAppUUID());
        log.setNotificationId("n-log");
        log.setCampaign("cp-bienvenida");
        log.setExperience("ex-hall-mensaje");
        db.saveAnalyticsLog(log);

        Velnovo.getInstance().setApiKey("otra-clave");
        new SendAnalyticsLogTask(app).execute().get();
        assertEquals(1, db.getAnalyticsLogs().size());

        Velnovo.getInstance().setApiKey("velnovo-stand-in-key");
        new SendAnalyticsLogTask(app).execute().get();
        assertNull(db.getAnalyticsLogs());
        assertEquals(1, VelnovoRoutes.analyticsLogs().stream()
                .filter(l -> l.get("notificationId").getAsString().equals("n-log")).count());
    }
}
