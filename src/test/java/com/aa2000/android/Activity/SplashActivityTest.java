/*
 * Robolectric tests of the start-up path from SplashActivity. Launcher runs the app and records
 * each screen's texts, step clicks a labelled control, and StubServer can be stopped and started
 * to make the airport data unreachable. The cases cover picking an airport in the selector, a
 * retry after a server failure, an optional update offer shown once, and a first start where the
 * location permission is denied.
 */
package com.aa2000.android.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.aa2000.android.R;
import com.obrinex.adserver.TTAdServerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.DalvikVm;
import stubs.Launcher;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startLeadsThroughTheSelectorToTheChosenAirportsHome() throws Exception {
        Launcher launcher = new Launcher().start();
        ListGridSelectorActivity selector = (ListGridSelectorActivity) launcher.current();
        RecyclerView list = selector.findViewById(R.id.recyclerView);
        assertEquals(6, list.getAdapter().getItemCount()); // the stand-in's airports of the network
        assertTrue(launcher.screen().contains("\"EZE\" \"Ezeiza\" \"AEP\" \"Aeroparque\" \"COR\" \"Córdoba\""));

        launcher.step("click:Córdoba");

        assertTrue(launcher.current() instanceof HomeActivity);
        assertTrue(launcher.screen(), launcher.screen().contains("\"COR\" \"Córdoba\""));
        // Choosing Córdoba also switches the ad server key to that airport's key, ad-key-cor.
        assertEquals("ad-key-cor", TTAdServerManager.getInstance().getApiKey());
        String screens = launcher.screens.toString(); // the splash ad, then the airport's interstitial
        // (?s) lets .* cross lines, and [^=]* keeps each TTAdStaticView within the block headed by
        // its own == screen line, so the ad must appear under SplashActivity and then under
        // ListGridSelectorActivity, in that order.
        assertTrue(screens, screens.matches("(?s).*== SplashActivity[^=]*TTAdStaticView.*== ListGridSelectorActivity[^=]*TTAdStaticView.*"));
    }

    @Test
    public void unreachableServerGivesRetryThatReachesTheSelectorOnceBack() throws Exception {
        StubServer.stop();
        Launcher launcher = new Launcher().launch();
        assertTrue(launcher.current() instanceof SplashActivity);
        String error = launcher.current().getString(R.string.error_retrieving_airport_data);
        // In the screen dump, the error text must be followed directly by the Reintentar button.
        assertTrue(launcher.screen(), launcher.screen().contains(error + "\" \"Reintentar\""));

        // The server is back before the retry, so the second request can succeed and move on to
        // the selector.
        StubServer.start();
        launcher.step("click:Aceptar").step("click:Reintentar"); // the Play services dialog on top closed first

        assertTrue(launcher.screen(), launcher.current() instanceof ListGridSelectorActivity);
    }

    @Test
    public void optionalUpdateIsOfferedOnceAndContinuarLeadsToTheSelector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0; // older than the published version
        String offer = "\"Hay una nueva versión disponible.\" \"Continuar\""; // the message in the device's language
        Launcher launcher = new Launcher().start();
        assertTrue(launcher.screen(), launcher.screen().contains(offer));

        launcher.step("click:Continuar");

        assertTrue(launcher.screen(), launcher.current() instanceof ListGridSelectorActivity);
        String screens = launcher.screens.toString();
        // indexOf equal to lastIndexOf means the offer text occurs once across all recorded
        // screens; the earlier assertion rules out it being absent.
        assertEquals(screens, screens.indexOf(offer), screens.lastIndexOf(offer));
    }

    @Test
    public void firstStartWithTheLocationDeniedAsksOnceAndReachesTheSelector() throws Exception {
        StubServer.start();
        DalvikVm.retrofit(); // the device's part, as the launcher does it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1})};
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        int asked = 0;
        Intent started = null;
        // Polls for up to 60000 ms in 50 ms steps, advancing the main looper by the same amount
        // each time, until an activity start other than a permission request shows up.
        for (int ms = 0; started == null && ms < 60000; ms += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = shadowOf(app).getNextStartedActivity();
            if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                asked++; // the user denies; the question paused the splash, which resumes after the answer
                splash.pause();
                // The denial is delivered as the permission request's result, naming
                // ACCESS_FINE_LOCATION with PERMISSION_DENIED, between pause and resume as on a
                // device.
                shadowOf(splash.get()).receiveResult(started, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
                splash.resume();
                // Reset so that the loop keeps waiting past the permission request.
                started = null;
            }
        }
        // Exactly one request: the splash must not ask again after the denial, and the next start
        // must be the selector.
        assertEquals(1, asked);
        assertEquals(ListGridSelectorActivity.class.getName(), started.getComponent().getClassName());
    }
}
