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

    /** Runs the main looper (its clock moving with real time) until the condition holds (at most 10 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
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

    /** The device can play the stand-in video at this path (it lasts 4 s). */
    public static void playable(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }
}
