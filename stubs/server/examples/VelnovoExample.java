/*
 * Example of io.velnovo.sdk.android, the caller's part: the application inits the SDK (its settings are
 * the manifest's velnovo.* meta-data: api key, platform URL, scan periods); a plain activity saves the
 * user profile (which targeted experiences read), hands the user's id and e-mail to the device profile,
 * turns on geofencing once the location is allowed (which downloads the platform's assets and campaigns)
 * and offers the notifications switch (the push topics).
 * The host's part (run) starts the stand-in platform (stubs/server), allows the location, idles the main
 * looper while the SDK works, flips the switch and prints what the platform got.
 * Run: mvn -o test -Dtest=VelnovoExample
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubs.StubServer;
import stubs.VelnovoRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = VelnovoExample.ExampleApplication.class)
public class VelnovoExample {

    public static class ExampleApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            Velnovo.init(this);
        }
    }

    public static class ProfileActivity extends Activity {
        Switch notifications;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            System.out.println("velnovo " + Velnovo.getInstance().getVelnovoVersion() + ", app uuid " + Velnovo.getVelnovoAppUUID()
                    + ", platform " + Velnovo.getInstance().getVelnovoConfig().getBaseUrl());
            HashMap<String, String> profile = new HashMap<>();
            profile.put("socio", "si");
            profile.put("edad", "35");
            Velnovo.setUserProfile(profile);
            System.out.println("user profile: " + Velnovo.getUserProfile());
            Velnovo.setExtraDeviceProfileData("ana.perez", "ana.perez@example.com");
            Velnovo.getInstance().setGeofencingEnabled(true); // the user allowed the location

            notifications = new Switch(this);
            notifications.setText("Notificaciones");
            notifications.setChecked(true);
            notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    Velnovo.setUserNotificationEnabled(isChecked);
                }
            });
            setContentView(notifications);
        }
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        until(() -> new AnalyticsDatabaseHelper(app).getInfoPlatform() != null && VelnovoRoutes.deviceProfiles().values().stream()
                .anyMatch(p -> p.toString().contains("ana.perez@example.com")));
        for (JsonObject profile : VelnovoRoutes.deviceProfiles().values()) {
            System.out.println("the platform's device profile: " + profile.get("_id").getAsString() + " " + profile.get("deviceModel")
                    + ", custom data " + profile.get("customData"));
        }

        for (boolean on : new boolean[]{false, true}) {
            activity.notifications.setChecked(on);
            System.out.println("switch " + (on ? "on" : "off") + ", push topics: " + FirebaseMessaging.getInstance().getSubscribedTopics());
        }
    }

    /** Idles the main looper while the SDK's background work runs, until the condition holds (30 s at most). */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) throw new AssertionError("the SDK's calls did not finish in 30 s");
    }
}
