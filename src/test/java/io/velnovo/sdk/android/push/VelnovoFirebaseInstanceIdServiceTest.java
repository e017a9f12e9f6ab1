package io.velnovo.sdk.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.firebase.iid.FirebaseInstanceId;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.helper.ConfigManager;
import io.velnovo.sdk.android.manager.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelnovoFirebaseInstanceIdServiceTest extends VelnovoTestBase {

    /** J17: a refreshed FCM token is stored, and the device profile carries it. */
    @Test
    public void refreshedTokenIsStored() throws Exception {
        Velnovo.init(app);
        Robolectric.buildService(VelnovoFirebaseInstanceIdService.class).create().startCommand(0, 1);
        String token = new ConfigManager(app).getFcmToken();
        assertNotNull(token);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        assertEquals(token, new ProfileManager(app).getDeviceProfile().getFcmToken());
    }
}
