/*
 * Stores an analytics log directly and runs SendAnalyticsLogTask twice. With an API key the
 * platform refuses, the log must stay in the database. With the accepted key it must be posted
 * once and the local table emptied. The default time zone is set to Buenos Aires so the posted
 * date is checked at a non-UTC offset, and restoreZone puts it back after the test.
 */
package io.velnovo.sdk.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.helper.JSONUtils;
import io.velnovo.sdk.android.model.AnalyticsLog;

import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.VelnovoRoutes;

@RunWith(RobolectricTestRunner.class)
public class SendAnalyticsLogTaskTest extends VelnovoTestBase {

    /**
     * JUnit builds a new instance for each test, so this holds the zone that was default before
     * that test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * J16: stored logs are posted with the event's time (on a device in Buenos Aires) and then deleted;
     * a log the platform refuses stays for the next run.
     */
    @Test
    public void logsAreSentThenDeleted() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
        // Rounded down to whole seconds, for example 12345 ms to 12000, so a date posted with
        // second precision still compares as not before the save.
        long saved = System.currentTimeMillis() / 1000 * 1000;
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
        // After a full send, getAnalyticsLogs gives null rather than an empty list.
        assertNull(db.getAnalyticsLogs());
        List<JsonObject> posted = VelnovoRoutes.analyticsLogs().stream()
                .filter(l -> l.get("notificationId").getAsString().equals("n-log")).collect(Collectors.toList());
        assertEquals(1, posted.size());
        long date = JSONUtils.defaultStringToDate(posted.get(0).get("date").getAsString()).getTime();
        // The parsed date must fall between the save and now, so a three-hour zone shift in
        // formatting or parsing would fail this check.
        assertTrue(date >= saved && date <= System.currentTimeMillis());
    }
}
