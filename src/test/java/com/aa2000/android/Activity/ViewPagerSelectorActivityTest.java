/*
 * Drives the airport selector under Robolectric. The selector helper builds the activity from a
 * bundle of the first n airports and idles the main looper past the location wait. It then waits
 * until an AirportFragment is attached, and the tests read or click that fragment's card. The
 * airports, waitFor, fragment, texts and follow helpers come from the static InfoHome import.
 */
package com.aa2000.android.Activity;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.aa2000.android.Fragment.AirportFragment;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerSelectorActivityTest {

    /** The pager selector as SplashActivity opens it for the first n airports. */
    private static ViewPagerSelectorActivity selector(int n) throws Exception {
        List<Airport> airports = airports();
        Bundle b = new Bundle();
        // subList needs n no greater than the list's size. It is only a view, and
        // putParcelableArrayList takes an ArrayList, so the range is copied into one.
        b.putParcelableArrayList("airports", new ArrayList<>(airports.subList(0, n)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerSelectorActivity.class).putExtras(b);
        ViewPagerSelectorActivity selector = Robolectric.buildActivity(ViewPagerSelectorActivity.class, intent).setup().get();
        // Idling for one second advances Robolectric's clock, so delayed main-thread work due
        // within that second runs before the fragment is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the wait for a location fix
        waitFor(() -> fragment(selector, AirportFragment.class) != null);
        return selector;
    }

    @Test
    public void airportCardChoosesTheAirportAndOpensItsHome() throws Exception {
        ViewPagerSelectorActivity selector = selector(2);
        View card = fragment(selector, AirportFragment.class).getView();
        // Two shown texts each end in '|', so the card shows the code and then the name.
        assertEquals("EZE|Ezeiza|", texts(card));

        // A click on the card's main layout chooses the airport. The asserts check it is kept as
        // the last airport and as the service's current one, and that the selector finishes before
        // the home is started.
        card.findViewById(R.id.airportMainRelative).performClick();
        assertEquals("EZE", Utils.getLastAirportShortName(selector));
        assertEquals("Ezeiza", MobileAirportsService.getInstance(selector).getCurrentAirport().getName());
        assertTrue(selector.isFinishing());
        follow(HomeActivity.class);
    }

    @Test
    public void onlyAirportIsWelcomed() throws Exception {
        // With one airport and no location fix, the card still shows its welcome view.
        View card = fragment(selector(1), AirportFragment.class).getView(); // (no location fix)
        assertEquals(View.VISIBLE, card.findViewById(R.id.welcome).getVisibility());
    }
}
