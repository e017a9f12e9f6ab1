/*
 * Tracks and untracks a flight from the arrivals list, a search result and the flight detail. Each
 * toggle must reach all three records of tracking: the server's list, MobileAirportsService and
 * the notification categories. Other tests cover refusals: with no connection or with
 * notifications off, the flight stays untracked and the toggle goes back. Another test checks that
 * a recycled search row does not keep another row's checked state. FlightsSetup sets the airport
 * data before each screen is built, and its restore runs after each test.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.trackedOnServer;
import static com.aa2000.android.FlightsSetup.until;
import static com.aa2000.android.FlightsSetup.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.aa2000.android.Activity.FlightSearchActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.FlightsSetup;
import com.aa2000.android.Fragment.informacionutil.NotificationIsDisableFragment;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Service.notifications.NotificationManager;
import com.aa2000.android.Service.notifications.RegistrationIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tracking and untracking a flight from each place that offers it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class TrackTest {

    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    /**
     * Application used for the system services and preferences and for the checks in tracked and
     * untracked.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the EZE arrivals list in a SectionActivity that is given the fragment to host by class
     * name, then waits until AR 1133, the row the tests toggle, is shown.
     */
    private static FragmentActivity arrivals() throws Exception {
        FlightsSetup.airport("EZE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class)
                .putExtra("isArrival", true).putExtra("fragment_key", ArrivalsDepartureFragment.class.getName());
        final SectionActivity list = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        until(() -> texts(list.getWindow().getDecorView()).contains("AR 1133"));
        return list;
    }

    /** The toggle in the shown row that holds this text. */
    private static CompoundButton toggle(FragmentActivity activity, String text, int id) {
        // withText gives the view showing the text, and the loop climbs its parents until one
        // holds the toggle, which is the row; the text must sit inside such a row, since the climb
        // has no other stop.
        View view = withText(activity.getWindow().getDecorView(), text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** The search's results for the query, as the home's search box opens them. */
    private static FlightSearchActivity search(String query) throws Exception {
        FlightsSetup.airport("EZE");
        // The query goes in the QUERY extra, and the wait ends once the query text is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class).putExtra("QUERY", query);
        final FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class, intent).setup().get();
        until(() -> texts(search.getWindow().getDecorView()).contains(query));
        return search;
    }

    /**
     * True only when all three records hold the id; the server's list is searched for the id in
     * quotes so "1007" does not match inside a longer id such as "10070".
     */
    private boolean tracked(String id) throws Exception {
        Flight flight = new Flight();
        flight.setId(id);
        return trackedOnServer().contains("\"" + id + "\"") && MobileAirportsService.getInstance(app).isFlightIDTracked(flight)
                && NotificationManager.getInstance(app).retrieveCategories().contains(id);
    }

    /**
     * This is not the negation of tracked, because every record must lack the id; a state where
     * the server has dropped the id but the local copy still holds it passes neither check.
     */
    private boolean untracked(String id) throws Exception {
        Flight flight = new Flight();
        flight.setId(id);
        return !trackedOnServer().contains("\"" + id + "\"") && !MobileAirportsService.getInstance(app).isFlightIDTracked(flight)
                && !NotificationManager.getInstance(app).retrieveCategories().contains(id);
    }

    @Test
    public void listRow() throws Exception {
        FragmentActivity list = arrivals();
        // AR 1133 in this list is flight 1007.
        toggle(list, "AR 1133", R.id.btnTrackUnTrack).performClick();
        until(() -> tracked("1007"));
        // the push tag goes to the hub with the device's token
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        // Tags are stored under the hub name followed by ".tags".
        assertTrue(app.getSharedPreferences("notification_hub_stand_in", Context.MODE_PRIVATE)
                .getStringSet(app.getString(R.string.hub_name) + ".tags", null).contains("1007"));
        // A second click on the same toggle untracks the flight.
        toggle(list, "AR 1133", R.id.btnTrackUnTrack).performClick();
        until(() -> untracked("1007"));
    }

    @Test
    public void searchResult() throws Exception {
        final FlightSearchActivity search = search("AR 1303");
        // In search results the toggle is a trackSwitch; AR 1303 is flight 1006.
        toggle(search, "AR 1303", R.id.trackSwitch).performClick();
        until(() -> tracked("1006"));
        toggle(search, "AR 1303", R.id.trackSwitch).performClick();
        until(() -> untracked("1006"));
    }

    @Test
    public void aSearchRowShownAgainShowsItsOwnFlightsTracking() throws Exception {
        final FlightSearchActivity search = search("AR");
        final android.support.v7.widget.RecyclerView list = search.findViewById(R.id.results_recycler);
        until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        int count = list.getAdapter().getItemCount();
        CompoundButton first = null;
        // Rows without a trackSwitch are skipped to reach the first row that has one.
        for (int i = 0; first == null; i++) first = list.getChildAt(i).findViewById(R.id.trackSwitch);
        first.performClick();
        // Scrolling 300 px once per item moves well past the clicked row, so its view is reused
        // for another row.
        for (int i = 0; i < count; i++) list.scrollBy(0, 300); // the tracked row leaves the screen, its view goes to other rows
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            CompoundButton row = list.getChildAt(i).findViewById(R.id.trackSwitch);
            if (row != null && row.isChecked()) checked++;
        }
        // No visible switch may be checked, because reused views must show their own flight's
        // state.
        assertEquals(0, checked);
    }

    @Test
    public void offlineSearchResultTrackReverts() throws Exception {
        final FlightSearchActivity search = search("AR 1303");
        // With no active network the track request cannot be made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        toggle(search, "AR 1303", R.id.trackSwitch).performClick();
        // The switch turns on with the click, then goes back off once tracking fails.
        until(() -> !toggle(search, "AR 1303", R.id.trackSwitch).isChecked());
        assertEquals(app.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // None of the three records has changed.
        assertTrue(untracked("1006"));
    }

    @Test
    public void detail() throws Exception {
        FlightsSetup.airport("EZE");
        FragmentActivity detail = FlightsSetup.detail(FlightsSetup.flight("idarpt=EZE&qid=1104"));
        CompoundButton button = detail.findViewById(R.id.btnTrackUnTrack);
        // The button is marked pressed before each click, as a touch would leave it.
        button.setPressed(true);
        button.performClick();
        until(() -> tracked("1104"));
        button.setPressed(true);
        button.performClick();
        until(() -> untracked("1104"));
    }

    @Test
    public void notificationsOff() throws Exception {
        FragmentActivity list = arrivals();
        // Notifications are disabled at the system level.
        shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        CompoundButton button = toggle(list, "AR 1133", R.id.btnTrackUnTrack);
        button.performClick();
        until(() -> true);
        assertFalse(button.isChecked());
        boolean shown = false;
        for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            // The notice may sit in any hosted fragment's child manager, so every fragment is
            // searched.
            shown |= f.getChildFragmentManager().findFragmentByTag(NotificationIsDisableFragment.TAG) != null;
        }
        assertTrue(shown);
        // The refusal leaves the flight untracked.
        assertTrue(untracked("1007"));
    }

    @Test
    public void offlineTrackReverts() throws Exception {
        FragmentActivity list = arrivals();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CompoundButton button = toggle(list, "AR 1133", R.id.btnTrackUnTrack);
        button.performClick();
        until(() -> true);
        assertFalse(button.isChecked());
        assertTrue(untracked("1007"));
        // the row's icon follows the flight, which is no longer taken as tracked
        Drawable icon = DrawableCompat.unwrap(button.getCompoundDrawables()[0]);
        // The row must show the btn_track icon again.
        assertEquals(R.drawable.btn_track, shadowOf(icon).getCreatedFromResId());
    }
}
