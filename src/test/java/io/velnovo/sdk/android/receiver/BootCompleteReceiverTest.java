/*
 * Checks, for a boot and for an update of the app's own package, that the manifest declares the
 * expected receiver for that broadcast. It then runs the receiver and checks that the SDK's
 * geofencing manager ends up holding a Google API client.
 */
package io.velnovo.sdk.android.receiver;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest extends VelnovoTestBase {

    /** After a boot or an update of the app, its receiver registers the geofences again. */
    @Test
    public void bootAndUpdateRegisterGeofencesAgain() throws Exception {
        // Each row pairs a broadcast action with the receiver class that must be declared for it.
        String[][] cases = {
                {Intent.ACTION_BOOT_COMPLETED, BootCompleteReceiver.class.getName()},
                {Intent.ACTION_MY_PACKAGE_REPLACED, AutoStartApplication.class.getName()}};
        for (String[] c : cases) {
            startPlatform();
            Velnovo.init(app);
            Intent intent = new Intent(c[0]).setPackage(app.getPackageName());
            List<String> receivers = new ArrayList<>();
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                receivers.add(info.activityInfo.name);
            }
            // Only membership is checked, so other receivers for the same action may also be
            // declared.
            assertTrue(receivers.contains(c[1]));

            ((BroadcastReceiver) Class.forName(c[1]).newInstance()).onReceive(app, intent);

            Object geofencing = ReflectionHelpers.getField(Velnovo.getInstance(), "geofencingManager");
            // A non-null client is taken as the sign that geofence registration ran again.
            assertNotNull(ReflectionHelpers.getField(geofencing, "mGoogleApiClient"));
        }
    }
}
