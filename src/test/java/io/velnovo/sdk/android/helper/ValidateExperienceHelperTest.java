/*
 * Checks ValidateExperienceHelper against experiences from the synced platform database. It tests
 * a beacon experience's target rules against the user profile, and a geofence experience that has
 * no schedule.
 */
package io.velnovo.sdk.android.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.model.Experience;

import java.util.HashMap;

import org.altbeacon.beacon.Beacon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateExperienceHelperTest extends VelnovoTestBase {

    /**
     * Builds a user profile with just the two keys the tests vary.
     */
    static HashMap<String, String> profile(String socio, String edad) {
        HashMap<String, String> profile = new HashMap<>();
        profile.put("socio", socio);
        profile.put("edad", edad);
        return profile;
    }

    /** J18: a targeted experience reaches only users whose profile meets all its rules. */
    @Test
    public void targetRulesFilterByTheUserProfile() throws Exception {
        initAndSync();
        Experience vip = new PlatformDatabaseHelper(app).getExperience("ex-hall-vip");
        // A beacon built from three ids, which the test expects to match ex-hall-vip's beacon.
        Beacon hall = new Beacon.Builder().setId1("f7826da6-4fa2-4e98-8024-bc5b71e0893e").setId2("100").setId3("1").build();

        assertFalse(ValidateExperienceHelper.isValidBeconExperience(vip, hall)); // no profile
        Velnovo.setUserProfile(profile("si", "35"));
        // A member aged 35 passes. A non-member aged 35 fails, and so does a member aged 16, so
        // every rule must hold.
        assertTrue(ValidateExperienceHelper.isValidBeconExperience(vip, hall));
        Velnovo.setUserProfile(profile("no", "35"));
        assertFalse(ValidateExperienceHelper.isValidBeconExperience(vip, hall));
        Velnovo.setUserProfile(profile("si", "16"));
        assertFalse(ValidateExperienceHelper.isValidBeconExperience(vip, hall));
    }

    /** An experience the platform sends without a schedule is valid at any time. */
    @Test
    public void experienceWithoutScheduleIsValid() throws Exception {
        initAndSync();
        Experience url = new PlatformDatabaseHelper(app).getExperience("ex-aeroparque-url");
        assertTrue(url.getSchedule().isEmpty());
        // With the empty schedule asserted above, the experience is expected to be valid without
        // any time check.
        assertTrue(ValidateExperienceHelper.isValidGeofenceExperience(url, 1));
    }
}
