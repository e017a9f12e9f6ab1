/*
 * Checks that GeofencingManager.onConnected registers the geofence experiences with Play services.
 * The GeofencingApi from Play services is replaced by PlayServices, which records the request and
 * PendingIntent it is given. The test then reads the registered geofence ids and the receiver the
 * SDK targets.
 */
package io.velnovo.sdk.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.receiver.GeofenceReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class GeofencingManagerTest extends VelnovoTestBase {

    /** Play services' part: takes the geofences the SDK registers. */
    static class PlayServices implements GeofencingApi {
        /**
         * Holds the last request passed to addGeofences; removeGeofences sets it to null.
         */
        GeofencingRequest request;
        PendingIntent intent;

        @Override
        public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
            this.request = request;
            this.intent = intent;
            // Reports success at once, so any result the SDK waits on is already available.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> list, PendingIntent intent) {
            // The list-based and id-based overloads throw, so the test fails if the SDK calls them
            // instead of the request form.
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
            request = null;
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> ids) {
            throw new UnsupportedOperationException();
        }
    }

    /** J7: once connected, the geofence experiences are registered, one geofence per place, to GeofenceReceiver. */
    @Test
    public void geofencesAreRegistered() throws Exception {
        Velnovo velnovo = initAndSync();
        PlayServices playServices = new PlayServices();
        // Play services can't run here: its GeofencingApi (a static final) is replaced by the recorder
        Field api = LocationServices.class.getField("GeofencingApi");
        // Reading the field first runs LocationServices' static initialiser. If it ran later, it
        // would assign its own value over the recorder.
        api.get(null); // initialises the class first
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        // The field is static final, so it is written through Unsafe at its static base and offset
        // instead of through Field.set.
        unsafe.putObject(unsafe.staticFieldBase(api), unsafe.staticFieldOffset(api), playServices);
        GeofencingManager manager = ReflectionHelpers.getField(velnovo, "geofencingManager");
        // Cleared so the true flag checked at the end can only come from this onConnected call.
        velnovo.setIsGeofenceRegisted(false);

        // Called directly with a null Bundle, in place of a real client connection.
        manager.onConnected(null);

        List<String> ids = new ArrayList<>();
        for (Geofence geofence : playServices.request.getGeofences()) {
            ids.add(geofence.getRequestId());
        }
        assertEquals(2, ids.size());
        // Request ids are expected to be the experience id between two '|' signs.
        assertTrue(ids.contains("|ex-aeroparque-url|") && ids.contains("|ex-ezeiza-salida|"));
        assertEquals(GeofenceReceiver.class.getName(),
                shadowOf(playServices.intent).getSavedIntent().getComponent().getClassName());
        assertTrue(velnovo.isGeofenceRegisted());
    }
}
