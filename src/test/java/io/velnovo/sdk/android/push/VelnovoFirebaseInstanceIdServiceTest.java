/*
 * Checks that the manifest sends the instance-ID refresh event to exactly one service. It then
 * checks that starting that service passes the current token both to the app's
 * RegistrationIntentService and into the SDK's stored device profile. The service class is
 * resolved through the package manager, so the test follows whatever the manifest declares.
 */
package io.velnovo.sdk.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.aa2000.android.Service.notifications.RegistrationIntentService;
import com.google.firebase.iid.FirebaseInstanceId;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.manager.ProfileManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelnovoFirebaseInstanceIdServiceTest extends VelnovoTestBase {

    /**
     * J17: the token refresh goes to the one service the device resolves; the app's push registration
     * and the SDK's device profile both carry the refreshed token.
     */
    @Test
    public void refreshedTokenReachesTheAppAndTheSdk() throws Exception {
        Velnovo.init(app);
        // A different token is stored first, so the profile can only match after the refresh has
        // replaced it.
        Velnovo.getInstance().setFcmToken("token-anterior");
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()), 0);
        // A second service declared for this action would fail here.
        assertEquals(1, services.size());
        Robolectric.buildService(Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class))
                .create().startCommand(0, 1);
        // The expected token is whatever FirebaseInstanceId reports after the service has run.
        String token = FirebaseInstanceId.getInstance().getToken();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        assertEquals(token, registration.getStringExtra(RegistrationIntentService.FIREBASE_TOKEN));
        assertEquals(token, new ProfileManager(app).getDeviceProfile().getFcmToken());
    }
}
