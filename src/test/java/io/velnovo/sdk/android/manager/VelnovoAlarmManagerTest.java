/*
 * Checks that init schedules a repeating sync alarm and that its broadcast makes SynchronizeData
 * fetch the platform info. Nothing fires on its own under Robolectric, so the test reads the alarm
 * from the shadow AlarmManager and calls the receiver itself.
 */
package io.velnovo.sdk.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.receiver.SynchronizeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class VelnovoAlarmManagerTest extends VelnovoTestBase {

    /** J3: init arms the repeating sync alarm; when it goes off, SynchronizeData syncs with the platform. */
    @Test
    public void syncAlarmIsArmedAndSyncs() throws Exception {
        Velnovo.init(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // 1800000 ms is a half-hour repeat.
        assertEquals(1800000, alarm.getIntervalMs());
        // The PendingIntent's shadow keeps the intent it was built with, which is what the system
        // would broadcast.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SynchronizeData.class.getName(), fired.getComponent().getClassName());

        new SynchronizeData().onReceive(app, fired);
        // The sync runs off the test thread, so the test polls until the platform info is stored.
        waitFor(() -> new AnalyticsDatabaseHelper(app).getInfoPlatform() != null);
    }
}
