/*
 * Drives the home's institutional section through its four tabs and checks what each one shows and
 * does: the institutional text, the airports list with its call button, the news list that opens a
 * detail screen, and the complaints form. Each test opens the home for EZE, picks the
 * institutional menu entry, then pages the pager to the tab under test using the helpers
 * statically imported from InfoHome. The form tests check the order in which fields are validated,
 * what reaches the server and the message shown with no connection.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.AppApiRoutes;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstitutionalPagerFragmentTest {

    /**
     * Condition for waitFor that holds once the list has an adapter and at least one row laid out;
     * before that, getChildAt(0) would give null.
     */
    private static Callable<Boolean> rows(final RecyclerView list) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        };
    }

    @Test
    public void institutionalTabsShowTheTextAndTheNetworksAirportsToCall() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_institutional);
        InstitutionalPagerFragment pager = fragment(home, InstitutionalPagerFragment.class);
        String tabs = texts(pager.getView().findViewById(R.id.tabLayout));
        // Each tab title comes back followed by "|", so four tabs give four separators, the last
        // one trailing.
        assertEquals("Institucional|Aeropuertos|Noticias|Quejas y sugerencias|", tabs);
        assertTrue(texts(fragment(home, InstitutionalFragment.class).getView()).contains("Operamos y administramos"));

        // Page index 1 is the second tab, Aeropuertos.
        page(pager.getView(), 1);
        RecyclerView list = fragment(home, Institutional33AiportsFragment.class).getView().findViewById(R.id.recycler33Airports);
        waitFor(rows(list));
        // The first row's texts must appear in this order, ending with the number the call button
        // dials, and \s* lets the address carry trailing whitespace; the row text is passed as the
        // failure message so a mismatch shows what was rendered.
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).matches("Buenos Aires\\|EZEIZA\\|Autopista Riccheri Km 33,5\\s*\\|1802\\|541154806111\\|"));

        list.getChildAt(0).findViewById(R.id.btnCall).performClick();
        // The call is checked through the intent the activity started, so no dialer has to exist.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The row shows 541154806111 with no sign, and the dialed URI adds the "+" in front of it.
        assertEquals("tel:+541154806111", call.getDataString());
    }

    @Test
    public void newsListOpensTheChosenNewsInDetail() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_institutional);
        // Page index 2 is the Noticias tab.
        page(fragment(home, InstitutionalPagerFragment.class).getView(), 2);
        RecyclerView list = fragment(home, NewsFragmentHeader.class).getView().findViewById(R.id.recyclerView);
        waitFor(rows(list));
        // The second row (index 1) is checked and then opened, so the click is tested on a row
        // other than the first.
        String row = texts(list.getChildAt(1));
        assertTrue(row, row.startsWith(newsDate(-2) + "|Obras en la pista principal|"));

        list.getChildAt(1).performClick();
        // follow takes the intent the click started and builds the SectionActivity from it.
        SectionActivity section = follow(SectionActivity.class);
        NewsDetailFragment detail = fragment(section, NewsDetailFragment.class);
        // The detail starts with the same date and title as the row, followed by the body.
        assertTrue(texts(detail.getView()), texts(detail.getView()).startsWith(
                newsDate(-2) + "|Obras en la pista principal|Durante la noche se realizan trabajos de mantenimiento. Consulte el estado de su vuelo."));
    }

    @Test
    public void complaintIsCheckedThenSentWhole() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_institutional);
        // Page index 3 is the Quejas y sugerencias tab.
        page(fragment(home, InstitutionalPagerFragment.class).getView(), 3);
        View form = fragment(home, ComplaintsSuggestionsFragment.class).getView();
        View send = form.findViewById(R.id.send_linear);

        // Each click with a field still missing or wrong raises the toast for the first failing
        // check, so filling one field at a time walks through name, email format, phone, then
        // comment.
        send.performClick();
        assertEquals(home.getString(R.string.message_input_name_lastname), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.fullName)).setText("Ana María Pérez");
        ((EditText) form.findViewById(R.id.email)).setText("ana@correo");
        send.performClick();
        assertEquals(home.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.email)).setText("ana@correo.com");
        send.performClick();
        assertEquals(home.getString(R.string.message_input_telephone), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone)).setText("+54 11 5555-0000");
        send.performClick();
        assertEquals(home.getString(R.string.message_input_coment), ShadowToast.getTextOfLatestToast());

        // Counting the sent requests first lets get(before) pick the one this click adds, whatever
        // earlier tests left in the list.
        int before = AppApiRoutes.CONSULTAS.size();
        ((EditText) form.findViewById(R.id.complaints)).setText("Demora de 2 hs & sin aviso #12 en migración");
        send.performClick();
        // The sending toast shows at once, but the success toast only appears after the request
        // completes, hence the wait.
        assertEquals("ENVIANDO", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Enviado".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send empties the comment field.
        assertEquals("", ((EditText) form.findViewById(R.id.complaints)).getText().toString());
        JsonObject sent = AppApiRoutes.CONSULTAS.get(before);
        assertEquals("Ana María Pérez", sent.get("nombre").getAsString());
        assertEquals("+54 11 5555-0000", sent.get("telefono").getAsString());
        assertEquals("Demora de 2 hs & sin aviso #12 en migración", sent.get("mensaje").getAsString());
    }

    @Test
    public void complaintWithoutConnectionTellsSo() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_institutional);
        page(fragment(home, InstitutionalPagerFragment.class).getView(), 3);
        View form = fragment(home, ComplaintsSuggestionsFragment.class).getView();
        ((EditText) form.findViewById(R.id.fullName)).setText("Ana");
        ((EditText) form.findViewById(R.id.email)).setText("ana@correo.com");
        ((EditText) form.findViewById(R.id.phone)).setText("1155550000");
        ((EditText) form.findViewById(R.id.complaints)).setText("Hola");
        // Connectivity is cut only after the form is filled, so every check passes and the click
        // reaches the sending step, which then reports no internet.
        offline();
        form.findViewById(R.id.send_linear).performClick();
        // idle lets the main looper run the work queued by the click before the toast is read.
        idle();
        assertEquals(home.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
    }
}
