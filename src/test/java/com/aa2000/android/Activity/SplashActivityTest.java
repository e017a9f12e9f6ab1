package com.aa2000.android.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.aa2000.android.R;
import com.obrinex.adserver.TTAdServerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("ad-key-cor", TTAdServerManager.getInstance().getApiKey());
        String screens = launcher.screens.toString(); // the splash ad, then the airport's interstitial
        assertTrue(screens, screens.matches("(?s).*== SplashActivity[^=]*TTAdStaticView.*== ListGridSelectorActivity[^=]*TTAdStaticView.*"));
    }

    @Test
    public void unreachableServerGivesRetryThatReachesTheSelectorOnceBack() throws Exception {
        StubServer.stop();
        Launcher launcher = new Launcher().launch();
        assertTrue(launcher.current() instanceof SplashActivity);
        String error = launcher.current().getString(R.string.error_retrieving_airport_data);
        assertTrue(launcher.screen(), launcher.screen().contains(error + "\" \"Reintentar\""));

        StubServer.start();
        launcher.step("click:Reintentar");

        assertTrue(launcher.screen(), launcher.current() instanceof ListGridSelectorActivity);
    }
}
