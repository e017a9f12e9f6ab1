/*
 * Hands VelnovoRangeNotifier a ranged beacon, as the AltBeacon library would after a scan. It
 * checks that the matching experience is notified once and reaches the recorded server logs as
 * type "N". It also checks that ranging the same beacon again inside the repeat window shows
 * nothing new. The beacon manager comes from the initialised SDK, so the notifier works on the
 * data the sync stored.
 */
package io.velnovo.sdk.android.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;

import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.VelnovoRoutes;

@RunWith(RobolectricTestRunner.class)
public class VelnovoRangeNotifierTest extends VelnovoTestBase {

    /**
     * Proximity UUID shared by the beacon and the region; the region leaves major and minor null,
     * so it matches any beacon with this UUID.
     */
    static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    /** J6: a ranged beacon of a group gives the notification of the group's experience, once per repeat time. */
    @Test
    public void rangedBeaconNotifiesItsExperience() throws Exception {
        Velnovo velnovo = initAndSync();
        // The private field is read by reflection so the notifier uses the same manager that init
        // and the sync filled.
        VelnovoBeaconManager beacons = ReflectionHelpers.getField(velnovo, "velnovoBeaconManager");
        Beacon hall = new Beacon.Builder().setId1(UUID).setId2("100").setId3("1").setRssi(-60).setTxPower(-59).build();
        Region region = new Region(UUID, Identifier.parse(UUID), null, null);

        // the scanner's part: the library hands the range notifier what it ranged
        new VelnovoRangeNotifier(beacons).didRangeBeaconsInRegion(Collections.singletonList(hall), region);
        // Runs any work the notifier posted to the main looper, so its notification exists before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Bienvenido a Aeroparque", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, new PlatformDatabaseHelper(app).getExperience("ex-hall-mensaje").getInitNotificationTime());
        waitFor(() -> VelnovoRoutes.analyticsLogs().stream().anyMatch(
                l -> l.get("experience").getAsString().equals("ex-hall-mensaje") && l.get("type").getAsString().equals("N")));

        // within its repeat time (600 s) the same beacon notifies nothing more
        new VelnovoRangeNotifier(beacons).didRangeBeaconsInRegion(Collections.singletonList(hall), region);
        shadowOf(Looper.getMainLooper()).idle();
        // The count covers every notification posted so far, so a second one from this ranging
        // would make it 2.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }
}
