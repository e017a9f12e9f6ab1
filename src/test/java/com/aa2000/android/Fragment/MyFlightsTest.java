/*
 * Checks the my-flights pager on the home in three tests. The first pages through tracked flights
 * and untracks them one by one down to the empty state and its buttons. The second checks that
 * untracking cancels the flight's reminder, and the third shows a flight tracked at another
 * airport from the home of its destination. FlightsSetup prepares the airport data and the tracked
 * flights before the home is built. Its restore runs after each test so the tracked list does not
 * leak into the next one. Waits go through until because rows, weather and server updates arrive
 * asynchronously.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.FlightsSetup.follow;
import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.trackedOnServer;
import static com.aa2000.android.FlightsSetup.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.FlightsSetup;
import com.aa2000.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Each test runs on a fixed 411 by 891 dp screen so the same rows and pages are laid out every
 * time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class MyFlightsTest {

    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    @Test
    public void pagerUntrackAndEmptyState() throws Exception {
        FlightsSetup.airport("EZE");
        // Both flights are tracked before the home exists, so the pager opens with two pages.
        FlightsSetup.track(FlightsSetup.flight("idarpt=EZE&qid=1006"));
        FlightsSetup.track(FlightsSetup.flight("idarpt=EZE&qid=1104"));
        final HomeActivity home = FlightsSetup.home("EZE");
        home.showMyFlights(new RoboMenuItem(R.id.menu_my_flight));
        // Waiting for "°C" ensures the pages' weather has loaded, not just the adapter.
        until(() -> home.findViewById(R.id.myFlightsPager) != null && ((ViewPager) home.findViewById(R.id.myFlightsPager)).getAdapter() != null
                && texts(home.findViewById(R.id.myFlightsPager)).contains("°C"));
        ViewPager pager = home.findViewById(R.id.myFlightsPager);
        assertEquals(2, pager.getAdapter().getCount());
        String shown = texts(home.findViewById(R.id.flightContainer));
        // The container holds the first page's flight with its untrack button and also the
        // neighbouring page's flight.
        assertTrue(shown, shown.startsWith("Dejar de seguir|AR 1303|") && shown.contains("|AR 1132|"));
        home.findViewById(R.id.btnTrackUnTrack).performClick();
        // Either id may be removed first, so the wait accepts the removal of either one; the page
        // count then drops from 2 to 1.
        until(() -> !trackedOnServer().contains("\"1006\"") || !trackedOnServer().contains("\"1104\""));
        assertEquals(1, pager.getAdapter().getCount());
        home.findViewById(R.id.btnTrackUnTrack).performClick();
        // Untracking the last flight replaces the pager with the empty-state view, and both ids
        // must then be gone from the server.
        until(() -> home.findViewById(R.id.emptyStateContainer).isShown());
        until(() -> !trackedOnServer().contains("\"1006\"") && !trackedOnServer().contains("\"1104\""));
        home.findViewById(R.id.btnArrivalsEmptyState).performClick();
        // The empty state's arrivals button opens the section activity in arrivals mode.
        SectionActivity arrivals = follow(home, SectionActivity.class);
        assertTrue(arrivals.getIntent().getBooleanExtra("isArrival", false));
        home.findViewById(R.id.btnSearchFlight).performClick();
        // The search button brings back the home's list.
        until(() -> home.findViewById(R.id.rcv_home) != null);
    }

    @Test
    public void untrackingCancelsTheReminder() throws Exception {
        // FlightDetailTest sets up a tracked flight with a reminder alarm, and reminderOf finds
        // that alarm among the scheduled ones.
        FlightDetailTest.trackedWithReminder();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertNotNull(FlightDetailTest.reminderOf(alarms));
        final HomeActivity home = FlightsSetup.home("EZE");
        home.showMyFlights(new RoboMenuItem(R.id.menu_my_flight));
        until(() -> texts(home.findViewById(R.id.flightContainer)).contains("|IB 6842|"));
        home.findViewById(R.id.btnTrackUnTrack).performClick();
        // Flight 1108 is the one shown as IB 6842; once the server drops it, its alarm must be
        // gone too.
        until(() -> !trackedOnServer().contains("\"1108\""));
        assertNull(FlightDetailTest.reminderOf(alarms));
    }

    @Test
    public void flightOfAnotherAirport() throws Exception {
        FlightsSetup.airport("AEP");
        FlightsSetup.track(FlightsSetup.flight("idarpt=AEP&qid=2106"));
        HomeActivity home = FlightsSetup.home("MDZ"); // its other end
        // scrollTo moves the home list until a row with that text is laid out.
        View row = FlightsSetup.scrollTo(home.findViewById(R.id.rcv_home), "AR 1404");
        assertTrue(texts(row), texts(row).startsWith("AR 1404|Aeroparque| → |Mendoza|"));
        row.performClick();
        final SectionActivity detail = follow(home, SectionActivity.class);
        until(() -> texts(detail.getWindow().getDecorView()).contains("°C"));
        String shown = texts(detail.getWindow().getDecorView());
        // The detail shows departure from AEP with its check-in counters and arrival at MDZ, with
        // a temperature for each end.
        assertTrue(shown, shown.contains("|Partida|AEP|Aeroparque|") && shown.contains("|Check-in 1 a 12|")
                && shown.contains("|MDZ|Mendoza|") && shown.contains("|23° C|29° C|"));
    }
}
