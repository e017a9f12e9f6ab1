package com.aa2000.android.Fragment;

import static com.aa2000.android.FlightsSetup.follow;
import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.until;
import static com.aa2000.android.FlightsSetup.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.FlightsSetup;
import com.aa2000.android.InfoHome;
import com.aa2000.android.R;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.ttadserver.AdTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class FlightsListTest {

    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    @Test
    public void arrivalsAndDetail() throws Exception {
        HomeActivity home = FlightsSetup.home("EZE");
        withText(home.findViewById(R.id.rcv_home), "Ver todos").performClick();
        final SectionActivity list = follow(home, SectionActivity.class);
        until(() -> texts(list.getWindow().getDecorView()).contains("Seguir vuelo"));
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("Vuelos|EZE|Ezeiza|Arribos|Partidas|"));
        // the banner ads of the list sit among the rows
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(rows.getAdapter() instanceof com.obrinex.adserver.view.ad.banner.TTAdRecyclerAdapter);
        // scrolled to the next flight: the first row shown is the last one before now, or the first
        FlightsSetup.scrollTo(rows, "AR 1133").performClick();
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        final android.support.v4.app.FragmentActivity detail = FlightDetailTest.located(shadowOf(list).getNextStartedActivity());
        until(() -> texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.principales_destinos))
                && texts(detail.getWindow().getDecorView()).contains("° C|"));
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("AR 1133|A horario|") && shown.contains("|MAD|Madrid|") && shown.contains("|6° C|22° C|")
                && shown.contains(InfoHome.forecastDay(1)) && shown.contains("Obelisco"));
    }

    /** The first ad shown within the view, if any. */
    private static TTAdView ad(View view) {
        if (view instanceof TTAdView && view.isShown()) return (TTAdView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TTAdView found = ad(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void fromTheStartTheListsShowTheirBannersAndADetailOpenedFromTheListItsBumper() throws Exception {
        FlightsSetup.airport("EZE"); // a returning user: the terms accepted
        AdTests.reset(); // the older ad SDK's singleton bound to this test's application, as in a new process
        Launcher launcher = new Launcher().start().step("click:Ezeiza");
        // the user closes what covers the home on this run: the login prompt (as the counters of earlier starts
        // decide), the Play services dialog (when the location client's failure has come by now)
        for (int i = 0; i < 3 && launcher.screen().contains("\n   dialog:"); i++) launcher.step("back");
        final RecyclerView home = launcher.current().findViewById(R.id.rcv_home);
        home.scrollToPosition(5); // the home list's banner row
        until(() -> ad(home) != null);
        FlightsSetup.scrollTo(home, "Ver todos");
        launcher.step("click:Ver todos");
        final RecyclerView flights = launcher.current().findViewById(R.id.recyclerView);
        until(() -> ad(flights) != null); // the flight list's banner rows

        FlightsSetup.scrollTo(flights, "AR 1133");
        launcher.step("click:AR 1133");
        String screens = launcher.screens.toString(); // the bumper, then the detail
        assertTrue(screens, screens.matches("(?s).*dialog: \\[TTAdSequenceView\\].*== SectionActivity\\s+fragments: FlightDetailFragment.*"));
        // the older SDK's bumper: asked for on each opening, its data goes with the one after it is in
        launcher.step("back").step("click:AR 1133").step("back").step("click:AR 1133");
        assertEquals("bu-sequence", launcher.current().getIntent().getStringExtra("BUMPER_PATH"));
        // the bumper shown reaches the ad server's prints under the airport's key
        until(() -> AdTests.prints("bu-sequence", "ad-key-eze") > 0);
    }
}
