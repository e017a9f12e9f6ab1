/*
 * Turns ranged beacons into local notifications. Each ranging callback is checked against the
 * beacon-manager switch and the API key, then handed to the main thread. There, each beacon's
 * UUID, major and minor select stored experiences, and each experience that passes validation is
 * timestamped and notified.
 */
package io.velnovo.sdk.android.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.helper.ExperienceNotificationHelper;
import io.velnovo.sdk.android.helper.ValidateExperienceHelper;
import io.velnovo.sdk.android.model.Experience;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class VelnovoRangeNotifier implements RangeNotifier {

    private static String TAG = "$$VelnovoRangeNotifier";
    private VelnovoBeaconManager velnovoBeaconManager;

    private String lastBeaconReported = "";
    public static long notificationtime_temp = 0;

    public VelnovoRangeNotifier(VelnovoBeaconManager velnovoBeaconManager) {
        this.velnovoBeaconManager = velnovoBeaconManager;
    }


    @Override
    public void didRangeBeaconsInRegion(final Collection<Beacon> beacons, final Region region) {

        Log.d(TAG, "on didRangeBeaconsInRegion. Beacons detected->" + beacons.size() + " from->" + region.getId1());

        // Beacons are dropped, not queued, while the beacon manager is disabled or no API key is
        // set.
        if (Velnovo.getInstance().getVelnovoConfig().isBeaconManagerEnabled() && Velnovo.getInstance().getApiKey() != null) {
            // A new Handler per callback posts the work to the main looper, so database lookups
            // and notification sending run on the UI thread; beacons and region are final so the
            // Runnable can use them.
            Handler mainH = new Handler(Looper.getMainLooper());
            mainH.post(new Runnable() {
                @Override
                public void run() {
                    handleBeaconsInRegion(beacons, region);

                }
            });
        } else {
            Log.w(TAG, "Cannot range because beaconManagerEnabled or API-KEY");
        }
    }

    /**
     * One database helper serves the whole batch and is closed in finally; since the try wraps the
     * loop, an exception on one beacon skips the rest of that batch.
     */
    private void handleBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        PlatformDatabaseHelper helper = null;
        try {

            helper = new PlatformDatabaseHelper(velnovoBeaconManager.getApplicationContext());
            for (Beacon beacon : beacons) {

                Log.d(TAG, "Beacon: " + beacon.getId1() + "  " + beacon.getId2() + "  " + beacon.getId3());
                // The lookup key is the lower-cased UUID text plus major and minor as ints, so
                // stored UUIDs must be lower-case to match.
                List<Experience> experiences = helper.getExperiencesByBeacon(beacon.getId1().toString().toLowerCase(), beacon.getId2().toInt(), beacon.getId3().toInt());

                if (experiences != null) {
                    for (Experience experience : experiences) {
                        if (ValidateExperienceHelper.isValidBeconExperience(experience, beacon)) {
                            Log.d(TAG, "Ready to sending notification for experience by beacon->" + experience);
                            // The init time is reset and the new last-notification time is saved
                            // before sending, so both timestamps are stored even if sending the
                            // notification throws.
                            helper.resetInitNotificationTime(experience);
                            experience.setLastNotificationTime(new Date());
                            helper.updateExperienceLastNotificationTime(experience);
                            ExperienceNotificationHelper.sendNotification(velnovoBeaconManager.getApplicationContext(), experience, Velnovo.getInstance().getVelnovoConfig().getNotificationIcon());

                        }
                    }

                }

            }


        } catch (Exception e) {
            Log.e(TAG, "Error ranging beacons in region", e);
        }finally {
            if (helper!=null)
                helper.closeDB();
        }
    }

}
