/*
 * Builds the intents Play services would deliver on a geofence transition and passes them to
 * GeofenceReceiver, checking which experiences get notified. The receiver gets two enters of the
 * same deliver-once geofence, an exit, and an enter of an exit-only geofence. Together these must
 * produce exactly two notifications.
 */
package io.velnovo.sdk.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.location.Geofence;

import io.velnovo.sdk.android.VelnovoTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeofenceReceiverTest extends VelnovoTestBase {

    /** The geofencing event Play services hands the receiver. */
    static Intent event(int transition, String requestId) {
        // The builder requires a centre and radius; the assertions depend only on the request id
        // and the transition.
        Geofence geofence = new Geofence.Builder().setRequestId(requestId)
                .setCircularRegion(-34.5592, -58.4156, 300).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(transition).build();
        ArrayList<byte[]> list = new ArrayList<>();
        // The geofences go in as a list of serialized byte arrays, and the transition as an int,
        // under the extra keys Play services' GeofencingEvent reads from such an intent.
        list.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofence));
        return new Intent(Intent.ACTION_VIEW)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
    }

    /** J8: entering or leaving a geofence notifies its experiences; a deliver-once one only the first time. */
    @Test
    public void transitionNotifiesTheExperience() throws Exception {
        initAndSync();
        // The request id carries the experience id between "|" marks.
        new GeofenceReceiver().onReceive(app, event(Geofence.GEOFENCE_TRANSITION_ENTER, "|ex-aeroparque-url|"));
        // The repeated enter is the deliver-once case and must not add a second notification.
        new GeofenceReceiver().onReceive(app, event(Geofence.GEOFENCE_TRANSITION_ENTER, "|ex-aeroparque-url|"));
        new GeofenceReceiver().onReceive(app, event(Geofence.GEOFENCE_TRANSITION_EXIT, "|ex-ezeiza-salida|"));
        // entering the exit-only geofence notifies nothing
        new GeofenceReceiver().onReceive(app, event(Geofence.GEOFENCE_TRANSITION_ENTER, "|ex-ezeiza-salida|"));

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        // Two: one for the first enter and one for the exit; the repeated enter and the enter on
        // the exit-only geofence add none.
        assertEquals(2, shown.size());
        List<String> texts = new ArrayList<>();
        for (Notification n : shown) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(true, texts.contains("Consultá los vuelos del día") && texts.contains("Buen viaje"));
    }
}
