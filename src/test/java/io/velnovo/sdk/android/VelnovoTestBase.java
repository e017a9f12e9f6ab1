package io.velnovo.sdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/** What every SDK test shares: the stand-in platform, a fresh SDK instance and a waiting loop. */
public abstract class VelnovoTestBase {

    protected Application app;

    @Before
    public void startPlatform() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the SDK is a process-wide singleton: every test starts a new process's worth of it
        ReflectionHelpers.setStaticField(Velnovo.class, "INSTANCE", null);
        Velnovo.infoPlatformExists = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Velnovo.init as the app's onCreate does it, then the first sync the location grant starts. */
    protected Velnovo initAndSync() throws Exception {
        Velnovo.init(app);
        Velnovo.getInstance().setGeofencingEnabled(true);
        waitFor(() -> new AnalyticsDatabaseHelper(app).getInfoPlatform() != null);
        return Velnovo.getInstance();
    }

    protected NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Idles the main looper while background work runs, until the condition holds (30 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
