/*
 * Robolectric tests of the home screen on a 411x891dp display, built with FlightsSetup helpers
 * that pick an airport, track flights and start HomeActivity; FlightsSetup.restore runs after each
 * test. Assertions read the visible texts as '|'-joined strings, so the expected fragments include
 * their separators. The cases cover the dashboard sections, a followed flight, back navigation
 * from a section, the directions link built from a location fix, and the login prompt after the
 * splash.
 */
package com.aa2000.android.Activity;

import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.aa2000.android.FlightsSetup;
import com.aa2000.android.InfoHome;
import com.aa2000.android.Fragment.FlightSearchFragment;
import com.aa2000.android.R;
import com.aa2000.android.Util.enums.BundlePreferences;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.Util.session.SharedPreferencesUtil;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class HomeTest {

    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    /** All the rows' texts, the list scrolled through as the user does. */
    private static String rows(RecyclerView list) throws Exception {
        // A RecyclerView binds only the rows near the visible area, so the list is scrolled to
        // each position in turn and the texts are read after each scroll. Pending work is run by
        // until with an always-true condition. The result is the concatenation of those snapshots,
        // which is why callers check with contains and startsWith.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            until(() -> true);
            out.append(texts(list));
        }
        return out.toString();
    }

    @Test
    public void dashboard() throws Exception {
        FlightsSetup.airport("EZE");
        FlightsSetup.track(FlightsSetup.flight("idarpt=EZE&qid=1006"));
        final HomeActivity home = FlightsSetup.home("EZE");
        final RecyclerView list = home.findViewById(R.id.rcv_home);
        // Waits until the tracked flight's row is bound before the single read that the assertions
        // below check.
        until(() -> rows(list).contains("Mis vuelos|AR 1303|Miami"));
        String shown = rows(list);
        assertTrue(shown, shown.startsWith("EZE|Ezeiza|22° C|Despejado|Arribos|Partidas|"));
        // The day labels come from InfoHome.forecastDay(1) and (2), so the expectation matches
        // whatever day the test runs on.
        assertTrue(shown, shown.contains("|Ver todos|Pronóstico extendido|" + InfoHome.forecastDay(1) + "|14°C|25°C|" + InfoHome.forecastDay(2) + "|"));
        assertTrue(shown, shown.contains("|Mis vuelos|") && shown.contains("|Accesos rápidos|Escaneá tu tarjeta de embarque|Escaneá tu código de estacionamiento|Checklist|"));
        assertTrue(home.findViewById(R.id.ctxBanner).isShown());
    }

    @Test
    public void aFollowedFlightOfTomorrowStaysOnTheHome() throws Exception {
        FlightsSetup.airport("EZE");
        FlightsSetup.track(FlightsSetup.flight("idarpt=EZE&qid=1108"));
        final RecyclerView list = FlightsSetup.home("EZE").findViewById(R.id.rcv_home);
        // Passes once IB 6842 is listed under Mis vuelos; no other row is checked.
        until(() -> rows(list).contains("Mis vuelos|IB 6842|"));
    }

    @Test
    public void backFromASecondSectionGoesToTheHome() throws Exception {
        HomeActivity home = FlightsSetup.home("EZE");
        // Two rounds of opening the VIP section and pressing back check that the second return
        // still lands on the home, with FindFlightFragment present, no VipLoginFragment, and the
        // toolbar shown.
        for (int i = 0; i < 2; i++) {
            home.showVIP(new RoboMenuItem());
            until(() -> true);
            home.onBackPressed();
            until(() -> true);
        }
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) shown.add(fragment.getClass().getSimpleName());
        assertTrue(shown.toString(), shown.contains("FindFlightFragment") && !shown.contains("VipLoginFragment"));
        assertTrue(home.findViewById(R.id.toolbar).isShown());
    }

    @Test
    public void routeToTheAirport() throws Exception {
        final HomeActivity home = FlightsSetup.home("EZE");
        // the device's location fix, as the fused location client delivers it
        FlightSearchFragment search = (FlightSearchFragment) home.getSupportFragmentManager().findFragmentByTag(FlightSearchFragment.TAG);
        // The callback field is private, so it is reached by reflection and handed a fix directly,
        // without a location provider.
        Field callback = FlightSearchFragment.class.getDeclaredField("mLocationCallback");
        callback.setAccessible(true);
        Location location = new Location("fused");
        location.setLatitude(-34.60);
        // These doubles print as -34.6 and -58.38, which is the exact origin text the final
        // assertion expects in the URL.
        location.setLongitude(-58.38);
        ((LocationCallback) callback.get(search)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
        final RecyclerView list = home.findViewById(R.id.rcv_home);
        // The route card may sit far down the list; scrollTo brings it into view so that
        // btnIndications is bound before the click.
        until(() -> FlightsSetup.scrollTo(list, "Cómo llegar") != null && list.findViewById(R.id.btnIndications) != null);
        list.findViewById(R.id.btnIndications).performClick();
        // Other activities may have been started first, so started intents are drained until the
        // ACTION_VIEW one appears.
        Intent maps = shadowOf(home).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(maps.getAction())) maps = shadowOf(home).getNextStartedActivity();
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("https://www.google.com/maps/dir/?api=1&origin=-34.6,-58.38&destination=-34.8"));
    }

    @Test
    public void loginPromptAfterTheSplash() throws Exception {
        FlightsSetup.airport("EZE");
        AuthUtil.checkShowLogin();
        // The open counter under NUM_OPEN_LOGOUT is set to 2, and openingSplash(true) is called
        // before the activity is built, so HomeActivity starts with that state already in place.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setPreferences(BundlePreferences.NUM_OPEN_LOGOUT.getKeyPreference(), 2);
        AuthUtil.openingSplash(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until the latest dialog is a BottomSheetDialog that is showing; its decor view
        // texts must then begin with the login title.
        until(() -> ShadowDialog.getLatestDialog() instanceof android.support.design.widget.BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("Ingresá a tu cuenta|"));
    }
}
