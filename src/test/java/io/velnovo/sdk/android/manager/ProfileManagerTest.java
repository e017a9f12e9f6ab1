package io.velnovo.sdk.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.VelnovoRoutes;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest extends VelnovoTestBase {

    /** J2: init checks the device profile, saves it and posts it; once posted it is marked sent. */
    @Test
    public void deviceProfileIsSavedAndPosted() throws Exception {
        Velnovo.init(app);
        final String uuid = Velnovo.getVelnovoAppUUID();
        final AnalyticsDatabaseHelper db = new AnalyticsDatabaseHelper(app);
        waitFor(() -> VelnovoRoutes.deviceProfiles().containsKey(uuid) && db.getDeviceProfileNotSent() == null);
        JsonObject posted = VelnovoRoutes.deviceProfiles().get(uuid);
        assertEquals("Android", posted.get("os").getAsString());
        assertEquals("2.6.0", posted.get("velnovoVersion").getAsString());
        assertEquals("true", posted.getAsJsonObject("customData").get("isAccessFineLocation").getAsString());
        assertEquals(1, db.getDeviceProfile().getSent());
        // nothing changed: a second check neither marks it pending nor posts it again
        assertEquals(false, new ProfileManager(app).checkDeviceProfile());
        assertNull(db.getDeviceProfileNotSent());
    }
}
