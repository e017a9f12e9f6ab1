package com.obrinex.ttadserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrinex.ttadserver.utils.VolleyConnectionHelper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test plumbing shared by the ad SDK tests: waiting on background work and fresh singletons. */
public class AdTests {

    public static final String API_KEY = "ttad-key-aeropuertos";

    /** Runs the main looper (its clock moving with real time) until the condition holds (at most 30 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue("condition not reached", condition.call());
    }

    /** The SDK's singletons keep the context they were made with: each test gets its own. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{TtAdServer.class, VolleyConnectionHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        stubs.StubServer.start();
    }

    /** How many impressions of this creative the ad server has registered under this key. */
    public static int prints(String creativeID, String apiKey) {
        int count = 0;
        for (com.google.gson.JsonObject print : stubs.AdServerRoutes.prints()) {
            if (print.get("creativeID").getAsString().equals(creativeID) && print.get("apiKey").getAsString().equals(apiKey)) count++;
        }
        return count;
    }

    /** The device can play the stand-in video at this path (it lasts 4 s). */
    public static void playable(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }
}
