/*
 * Robolectric tests of search. A query reaches FlightSearchActivity from the home search box, from
 * a QUERY extra, from voice recognition, or from a scanned boarding pass, and results are read as
 * '|'-joined texts once the progress bar hides. StubServer answers the requests, and one test
 * stops it to check the error path. FlightsSetup.restore runs after each test.
 */
package com.aa2000.android.Activity;

import static com.aa2000.android.FlightsSetup.follow;
import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.until;
import static com.aa2000.android.FlightsSetup.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.aa2000.android.FlightsSetup;
import com.aa2000.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class SearchTest {

    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    /**
     * Takes the search activity the home started, checks that its QUERY extra equals the expected
     * query, waits for loading to end, and returns every visible text on the window.
     */
    private static String results(HomeActivity home, String query) throws Exception {
        FlightSearchActivity search = follow(home, FlightSearchActivity.class);
        assertEquals(query, search.getIntent().getStringExtra("QUERY"));
        final View list = search.findViewById(R.id.results_recycler);
        until(() -> !search.findViewById(R.id.progress_bar).isShown());
        return texts(search.getWindow().getDecorView());
    }

    @Test
    public void homeBox() throws Exception {
        HomeActivity home = FlightsSetup.home("EZE");
        ((SearchView) home.findViewById(R.id.searchView)).setQuery("farmacia", true);
        String shown = results(home, "farmacia");
        // the place near the airport, then the flights the fuzzy match keeps, under their title
        assertTrue(shown, shown.startsWith("Resultados|") && shown.contains("|FARMACIA AEROPUERTO|Abierto|Ver mapa|Resultados aproximados|"));
    }

    @Test
    public void flightNumberOpensTheFlight() throws Exception {
        FlightsSetup.airport("EZE");
        // Starts the search activity directly with a flight number, skipping the home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class).putExtra("QUERY", "AR 1250");
        final FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class, intent).setup().get();
        until(() -> texts(search.getWindow().getDecorView()).contains("|AR 1250|"));
        withText(search.getWindow().getDecorView(), "AR 1250").performClick();
        // Clicking the result row must open SectionActivity; the wait for a °C text lets the
        // detail fill in before its status is checked.
        final SectionActivity detail = follow(search, SectionActivity.class);
        until(() -> texts(detail.getWindow().getDecorView()).contains("°C"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("|AR 1250|A horario|"));
    }

    @Test
    public void withoutTheServerTheSearchEndsWithItsError() throws Exception {
        FlightsSetup.airport("EZE");
        StubServer.stop(); // neither the places nor the flights answer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightSearchActivity.class).putExtra("QUERY", "AR 1250");
        final FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class, intent).setup().get();
        // Once loading stops, both the empty-results view and a toast with
        // error_retrieving_flight_data are expected.
        until(() -> !search.findViewById(R.id.progress_bar).isShown());
        assertTrue(search.findViewById(R.id.empty_results).isShown());
        assertEquals(search.getString(R.string.error_retrieving_flight_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voice() throws Exception {
        HomeActivity home = FlightsSetup.home("EZE");
        home.findViewById(R.id.btn_voice).performClick();
        // peek reads the voice intent without consuming it; getNextStartedActivity then consumes
        // it so that later checks do not see it.
        Intent voice = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(VoiceRecognitionActivity.class.getName(), voice.getComponent().getClassName());
        shadowOf(home).getNextStartedActivity();
        // The recognizer's result goes back to the home as an activity result. The spoken
        // "aerolíneas 1303" must reach the search as AEROLINEAS 1303, uppercased and without the
        // accent.
        shadowOf(home).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("aerolíneas 1303"))));
        String shown = results(home, "AEROLINEAS 1303");
        assertTrue(shown, shown.contains("|AR 1303|Estimado|"));
    }

    @Test
    public void boardingPass() throws Exception {
        // Camera permission is granted beforehand, so the scan shortcut starts the capture
        // activity without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = FlightsSetup.home("EZE");
        String pass = "M1PEREZ/JUAN          EABC123 EZEMADAR 1133 351Y012A0001 100";
        // Three scans are fed in order: the truncated text and the pass with its first character
        // changed to X must start nothing, and only the full pass leads on to a search that lists
        // AR 1133.
        for (String scanned : new String[]{"M1PEREZ/JUAN", "X" + pass.substring(1), pass}) {
            FlightsSetup.scrollTo(home.findViewById(R.id.rcv_home), "Escaneá tu tarjeta de embarque").performClick();
            Intent scan = shadowOf(home).getNextStartedActivity();
            assertEquals(com.obrinex.zxing.android.CaptureActivity.class.getName(), scan.getComponent().getClassName());
            shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", scanned));
            // != compares references; this works here because pass is the very object placed in
            // the array.
            if (scanned != pass) assertNull(shadowOf(home).peekNextStartedActivity());
        }
        String shown = results(home, "AR 1133");
        assertTrue(shown, shown.contains("|AR 1133|A horario|"));
    }
}
