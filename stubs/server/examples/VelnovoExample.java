/*
 * Example of io.velnovo.sdk.android, the caller's part: the application inits the SDK (its settings are
 * the manifest's velnovo.* meta-data: api key, platform URL, scan periods) and listens for custom
 * experiences; a plain activity saves the user profile (which targeted experiences read), hands the
 * user's id and e-mail to the device profile, turns on geofencing once the location is allowed (which
 * downloads the platform's assets and campaigns) and offers the notifications switch (the push topics).
 * The host's part (run) starts the stand-in platform (stubs/server), allows the location, idles the main
 * looper while the SDK works, flips the switch, plays the device's part (the hall's beacon in range, then
 * leaving Ezeiza's geofence and a tap on its notification) and prints what the platform got and what the
 * device shows.
 * Run: mvn -o test -Dtest=VelnovoExample
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.application.VelnovoCustomListener;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.manager.VelnovoBeaconManager;
import io.velnovo.sdk.android.manager.VelnovoRangeNotifier;
import io.velnovo.sdk.android.receiver.GeofenceReceiver;
import io.velnovo.sdk.android.receiver.HandleExperienceNotification;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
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
            new VelnovoCustomListener().setCustomObjectListener(new VelnovoCustomListener.VelnovoListener() {
                @Override
                public void onIntentExperienceReceived(String intentType, String experienceId, String experienceName, String blockId,
                                                       String blockName, String experienceParameters, String receivedParameters, String rawData) {
                    System.out.println("custom listener: " + intentType + " " + experienceId + " \"" + experienceName + "\" of " + blockId);
                }
            });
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

        // the device's part: the scanner ranges the hall's beacon (group gr-hall)
        VelnovoBeaconManager beacons = ReflectionHelpers.getField(Velnovo.getInstance(), "velnovoBeaconManager");
        String uuid = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
        Beacon hall = new Beacon.Builder().setId1(uuid).setId2("100").setId3("1").setRssi(-60).setTxPower(-59).build();
        new VelnovoRangeNotifier(beacons).didRangeBeaconsInRegion(Collections.singletonList(hall), new Region(uuid, Identifier.parse(uuid), null, null));
        // then Play services tells the geofence receiver that the device left Ezeiza's geofence
        Geofence ezeiza = new Geofence.Builder().setRequestId("|ex-ezeiza-salida|").setCircularRegion(-34.8222, -58.5358, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build();
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) ezeiza));
        new GeofenceReceiver().onReceive(app, new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        shadowOf(Looper.getMainLooper()).idle();
        Notification goodbye = null;
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            System.out.println("notification: \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \"" + text + "\"");
            if (text.equals("Buen viaje")) goodbye = notification;
        }
        // the user taps Ezeiza's one: the system hands its intent to the SDK's receiver
        new HandleExperienceNotification().onReceive(app, shadowOf(goodbye.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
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
