/*
 * Robolectric tests of the flight detail, shown in SectionActivity for the flight and fragment
 * class given in its intent. They cover the travel time to the airport with its route and share
 * actions, connecting legs, the arrival airport's forecast, check-in counters brought by a refresh
 * once back online, and the reminder alarm's scheduling, firing, cancelling and refusal when
 * already past. The static helpers are package-visible; located, also called from the flight list
 * test, sets a location fix in the fragment's private lastLocation field between start and resume.
 * FlightsSetup's changes are undone after each test.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.CompoundButton;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.FlightsSetup;
import com.aa2000.android.InfoHome;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;
import com.aa2000.android.Util.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class FlightDetailTest {

    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    /**
     * The test application, used to grant permissions, build intents and reach system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The detail started with this intent, the device's location known once it starts. */
    static FragmentActivity located(Intent intent) throws Exception {
        return locatedController(intent).get();
    }

    /**
     * Creates and starts the detail so its fragment exists, sets the location fix, then runs
     * postCreate, resume and visible, so the fix is already in place when the detail resumes.
     */
    static ActivityController<SectionActivity> locatedController(Intent intent) throws Exception {
        ActivityController<SectionActivity> controller = Robolectric.buildActivity(SectionActivity.class, intent).create().start();
        locate(controller.get(), -34.60, -58.38);
        return controller.postCreate(null).resume().visible();
    }

    /** The device's location fix, as the location client hands it to the shown detail. */
    static void locate(FragmentActivity activity, double lat, double lng) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Every FlightDetailFragment among the activity's fragments gets the fix; with none
        // attached nothing is set and no error is raised.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlightDetailFragment) {
                // The private field is set by reflection; renaming it makes getDeclaredField throw
                // NoSuchFieldException.
                Field field = FlightDetailFragment.class.getDeclaredField("lastLocation");
                field.setAccessible(true);
                field.set(fragment, location);
            }
        }
    }

    @Test
    public void travelTimeAndShare() throws Exception {
        // Coarse location is granted so the detail may use the injected fix for the distance and
        // driving time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        FlightsSetup.airport("EZE");
        Intent intent = new Intent(app, com.aa2000.android.Activity.SectionActivity.class)
                .putExtra("flight", FlightsSetup.flight("idarpt=EZE&qid=1104"))
                .putExtra("fragment_key", FlightDetailFragment.class.getName());
        ActivityController<SectionActivity> controller = locatedController(intent);
        final FragmentActivity detail = controller.get();
        // Waits for the to-the-airport label, which shows the travel-time row has been drawn.
        until(() -> texts(detail.getWindow().getDecorView()).contains(app.getString(R.string.hasta_aeropuerto)));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("AR 1132|Demorado 16:00|EZE|Ezeiza|") && shown.contains("|MAD|Madrid|")
                && shown.contains("Check-in C10 a C24") && shown.contains("|MAD|" + InfoHome.forecastDay(1) + "|")
                && shown.contains("km hasta el aeropuerto EZE") && shown.contains("min en auto"));
        FlightsSetup.withText(detail.getWindow().getDecorView(), "Ver camino").performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route opens as a view intent on a Google Maps directions link.
        assertTrue(route.getDataString(), route.getDataString().startsWith("https://www.google.com/maps/dir/?api=1"));
        // shared twice: the second time after coming back from the first share
        for (int i = 0; i < 2; i++) {
            // Each pass takes the detail through pause, stop, restart, start and resume before
            // sharing, so the second share follows a return from the first.
            controller.pause().stop().restart().start().resume();
            Menu menu = shadowOf(detail).getOptionsMenu();
            detail.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_share));
            Intent share = shadowOf(detail).getNextStartedActivity();
            // A chooser carries the send intent in EXTRA_INTENT; when that extra is absent, the
            // started intent itself is checked.
            Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, (sent != null ? sent : share).getAction());
            String text = (sent != null ? sent : share).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith("Vuelo AR 1132 del ") && text.endsWith("Demorado"));
        }
    }

    @Test
    public void connections() throws Exception {
        FlightsSetup.airport("AEP");
        Flight flight = FlightsSetup.flight("idarpt=AEP&qid=2107");
        FlightsSetup.airport("EZE"); // seen from another airport: the legs start at the flight's own
        final FragmentActivity detail = FlightsSetup.detail(flight);
        final android.support.v7.widget.RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // scrollTo gives a non-null view once the Conexiones row is found in the list.
        until(() -> FlightsSetup.scrollTo(rows, "Conexiones") != null);
        // Scrolling to the last row brings the remaining legs into view before the texts are read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        until(() -> true);
        String shown = texts(rows);
        // Legs from Córdoba and Mendoza are shown, and none from Ezeiza, the airport chosen
        // afterwards.
        assertTrue(shown, shown.contains("|Conexiones|") && shown.contains("Córdoba") && shown.contains("Mendoza") && !shown.contains("Ezeiza"));
    }

    @Test
    public void arrivalOfAnotherAirportHasItsForecast() throws Exception {
        FlightsSetup.airport("AEP");
        Flight flight = FlightsSetup.flight("idarpt=AEP&qid=2006");
        FlightsSetup.airport("EZE");
        final FragmentActivity detail = FlightsSetup.detail(flight);
        final android.support.v7.widget.RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Scrolls on each pass, as the weather row at the end may only exist once the list has
        // grown; the title must also be non-empty.
        until(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            android.widget.TextView title = detail.findViewById(R.id.airport_weather_title);
            return title != null && title.length() > 0;
        });
        assertEquals("AEP", ((android.widget.TextView) detail.findViewById(R.id.airport_weather_title)).getText().toString());
    }

    @Test
    public void checkInCountersOnRefresh() throws Exception {
        FlightsSetup.airport("EZE");
        // tracked before the airline gave its counters, opened offline: its refresh once online brings them
        Flight flight = FlightsSetup.flight("idarpt=EZE&qid=1107");
        flight.setChkFrom(null);
        flight.setChkTo(null);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection when the detail opens.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityController<SectionActivity> controller = Robolectric.buildActivity(SectionActivity.class,
                new Intent(app, SectionActivity.class).putExtra("flight", flight).putExtra("fragment_key", FlightDetailFragment.class.getName())).setup();
        // Offline, the detail still shows the flight passed in its intent.
        until(() -> texts(controller.get().getWindow().getDecorView()).contains("|AR 1250|"));
        shadowOf(network).setActiveNetworkInfo(online);
        // Pausing and resuming once online makes the detail refresh the flight.
        controller.pause().resume();
        // The temperature sign marks that the online data has arrived before the counters are
        // checked.
        until(() -> texts(controller.get().getWindow().getDecorView()).contains("°C"));
        String shown = texts(controller.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("|Check-in C10 a C24|"));
    }

    /** IB 6842 (tomorrow) tracked, its reminder set in its detail "5 horas antes". */
    static Flight trackedWithReminder() throws Exception {
        FlightsSetup.airport("EZE");
        Flight flight = FlightsSetup.flight("qid=1108");
        // The flight is tracked in the stored setup and also flagged on this object, which the
        // detail is opened with.
        FlightsSetup.track(flight);
        flight.setTracking(true);
        FragmentActivity detail = FlightsSetup.detail(flight);
        // The switch is looked up only once the detail has drawn it.
        until(() -> detail.findViewById(R.id.alarmSwitcher) != null);
        detail.findViewById(R.id.alarmSwitcher).performClick();
        FlightsSetup.withText(detail.getWindow().getDecorView(), "5 horas antes").performClick();
        return flight;
    }

    @Test
    public void reminder() throws Exception {
        Flight flight = trackedWithReminder();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Expected trigger: the flight's original date less five hours, so a 20:00 departure gives
        // 15:00 the same day.
        Calendar at = DateUtils.getDateFromServiceDateFormat(flight.getOriginalDate());
        at.add(Calendar.HOUR, -5);
        assertEquals(at.getTimeInMillis(), reminderOf(alarms).triggerAtTime);
        // a later visit: the switch turned off and on keeps the chosen hours; untracking cancels it
        final FragmentActivity again = FlightsSetup.detail(flight);
        until(() -> again.findViewById(R.id.alarmSwitcher) != null);
        // Off then on: the reminder must come back at the same time without a new choice of hours.
        again.findViewById(R.id.alarmSwitcher).performClick();
        again.findViewById(R.id.alarmSwitcher).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = reminderOf(alarms);
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        // The alarm's pending intent is delivered straight to the publisher, in place of the alarm
        // going off.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationPublisher().onReceive(app, fired);
        // The first posted notification carries the reminder's text.
        Notification shown = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("El vuelo IB 6842 a Madrid sale en 5 horas", shown.extras.getString(Notification.EXTRA_TEXT));
        CompoundButton track = again.findViewById(R.id.btnTrackUnTrack);
        // Marked pressed, as a touch would leave it, before the click untracks the flight.
        track.setPressed(true);
        track.performClick();
        until(() -> true);
        // Untracking left no wall-clock wake-up alarm.
        assertNull(reminderOf(alarms));
    }

    /** A reminder already past is refused, also when the travel time puts the alarm a row further down. */
    @Test
    public void pastReminderRefusedBelowTheTravelTime() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        FlightsSetup.airport("EZE");
        Flight flight = FlightsSetup.flight("idarpt=EZE&qid=1107");
        FlightsSetup.track(flight);
        flight.setTracking(true);
        final FragmentActivity detail = located(new Intent(app, SectionActivity.class)
                .putExtra("flight", flight).putExtra("fragment_key", FlightDetailFragment.class.getName()));
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Scrolls on each pass, since the travel-time row pushes the alarm switch further down the
        // list.
        until(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return detail.findViewById(R.id.alarmSwitcher) != null;
        });
        CompoundButton alarm = detail.findViewById(R.id.alarmSwitcher);
        alarm.performClick();
        until(() -> true);
        // The refused reminder leaves the switch off and no alarm scheduled.
        assertFalse(alarm.isChecked());
        assertNull(reminderOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))));
    }

    /** The flight's reminder among the alarms (the proximity SDK keeps one of its own, on the time since boot). */
    static ShadowAlarmManager.ScheduledAlarm reminderOf(ShadowAlarmManager alarms) {
        // Returns the first RTC_WAKEUP alarm, or null when none is scheduled; if several were set,
        // the one returned depends on the order getScheduledAlarms gives.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.type == AlarmManager.RTC_WAKEUP) return alarm;
        }
        return null;
    }
}
