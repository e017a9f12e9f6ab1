/*
 * Robolectric tests of the flight assistant reached from the home's assistant button. One walks
 * the step strip through departure, date, airline and airport, then checks the search parameters
 * handed to the results screen and its first flight. The other searches by flight number, once
 * with letters that match and once with letters that match nothing, where the same number of
 * another airline is suggested. FlightsSetup's changes are undone after each test.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.FlightsSetup.follow;
import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.until;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.EditText;

import com.aa2000.android.Activity.FlightAssistantActivity;
import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.FlightsSetup;
import com.aa2000.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fixed 411 by 891 dp screen sets how much of the step strip fits without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class FlightAssistantTest {

    /**
     * Undoes what FlightsSetup changed, so each test starts from its own setup.
     */
    @After
    public void restore() throws Exception {
        com.aa2000.android.FlightsSetup.restore();
    }


    /**
     * Searches by flight number from the strip's second step and returns the results screen once
     * it shows AR 1133, which both an exact match and the suggestions for unknown letters contain.
     */
    private static SectionActivity searchNumber(FlightAssistantActivity assistant, String letters, String number) throws Exception {
        RecyclerView strip = assistant.findViewById(R.id.horizontalItemsList);
        strip.getChildAt(1).performClick();
        assistant.findViewById(R.id.haveNumber).performClick();
        ((EditText) assistant.findViewById(R.id.flightNumberLetter)).setText(letters);
        ((EditText) assistant.findViewById(R.id.flightNumberNumber)).setText(number);
        assistant.findViewById(R.id.searchButton).performClick();
        final SectionActivity results = follow(assistant, SectionActivity.class);
        until(() -> texts(results.getWindow().getDecorView()).contains("AR 1133"));
        return results;
    }

    @Test
    public void stepByStep() throws Exception {
        HomeActivity home = FlightsSetup.home("EZE");
        home.findViewById(R.id.btn_assistant).performClick();
        final FlightAssistantActivity assistant = follow(home, FlightAssistantActivity.class);
        final RecyclerView strip = assistant.findViewById(R.id.horizontalItemsList);
        strip.getChildAt(2).performClick();
        assistant.findViewById(R.id.departure).performClick();
        // Each choice reveals the next step's layout; the test waits for it before touching its
        // controls.
        until(() -> assistant.findViewById(R.id.calendarLayout).isShown());
        assistant.findViewById(R.id.dateRadioButton).performClick();
        // The date dialog is confirmed as it opens, without changing its values.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> assistant.findViewById(R.id.airlineLayout).isShown());
        Spinner airlines = assistant.findViewById(R.id.airlineSpinner);
        // Items are picked by label, not by position; if no label matches, the selection stays as
        // it was.
        for (int i = 0; i < airlines.getCount(); i++) {
            if ("Aerolíneas Argentinas".equals(airlines.getItemAtPosition(i))) airlines.setSelection(i);
        }
        // the last step sits off the strip's edge: the user scrolls to it and taps it
        strip.scrollToPosition(5);
        until(() -> strip.findViewHolderForAdapterPosition(5) != null);
        strip.findViewHolderForAdapterPosition(5).itemView.performClick();
        until(() -> assistant.findViewById(R.id.airportLayout).isShown());
        Spinner airports = assistant.findViewById(R.id.airportSpinner);
        for (int i = 0; i < airports.getCount(); i++) {
            if ("Aeropuerto Adolfo Suárez Madrid-Barajas".equals(airports.getItemAtPosition(i))) airports.setSelection(i);
        }
        // A condition already met: the call only passes once through until before the search is
        // pressed.
        until(() -> true);
        assistant.findViewById(R.id.searchArrivalOrDepartureButton).performClick();
        final SectionActivity results = follow(assistant, SectionActivity.class);
        // Only the prefix is compared, so the date after f= is not part of the check; the chosen
        // airline and airport appear as AR and MAD.
        assertTrue(results.getIntent().getStringExtra("searchParams").startsWith("movtp=D&idarpt=EZE&idairline=AR&flight=&qid=&destorig=MAD&f="));
        until(() -> texts(results.getWindow().getDecorView()).contains("AR 1132"));
        assertTrue(texts(results.getWindow().getDecorView()).startsWith("Resultados|AR 1132|Demorado 16:00|Hacia|Madrid|15:10|"));
    }

    @Test
    public void byNumberAndSuggested() throws Exception {
        HomeActivity home = FlightsSetup.home("EZE");
        home.findViewById(R.id.btn_assistant).performClick();
        FlightAssistantActivity assistant = follow(home, FlightAssistantActivity.class);
        SectionActivity results = searchNumber(assistant, "AR", "1133");
        assertTrue(texts(results.getWindow().getDecorView()).startsWith("Resultados|AR 1133|"));
        // The same assistant is searched again after its first results screen was opened.
        results = searchNumber(assistant, "XX", "1133");
        // no XX 1133: the same number of other airlines is suggested
        assertTrue(texts(results.getWindow().getDecorView()).startsWith("Resultados|Vuelos sugeridos|AR 1133|"));
    }
}
