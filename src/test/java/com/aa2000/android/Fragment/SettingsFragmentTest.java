/*
 * Exercises the settings screen reached from the home menu and checks that each choice takes
 * effect outside it. The choices covered are the temperature unit on the home, whether pushes
 * become notifications, and the app language on labels, server content and the chat URL. The tests
 * also cover the terms shown under About and the first-run terms dialog. Choices persist in the
 * app's stored preferences, so a test opens a fresh home with home("EZE") to see a choice applied.
 * The helpers come from the statically imported InfoHome.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Fragment.consultas.ChatFragment;
import com.aa2000.android.R;
import com.aa2000.android.Service.notifications.MyHandler;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.Util.termins.TermsAndConditionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Opens settings through the menu, checks that the toolbar title matches the menu entry, and
     * returns the settings fragment's view; every test reaches the screen this way.
     */
    private static View settings(HomeActivity home) {
        menu(home, R.id.menu_setting);
        assertEquals(home.getString(R.string.menu_setting), ((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());
        return fragment(home, SettingsFragment.class).getView();
    }

    @Test
    public void temperatureUnitChosenIsTheHomes() throws Exception {
        HomeActivity home = home("EZE");
        View view = settings(home);
        // With no unit stored, Celsius is the default.
        assertTrue(((RadioButton) view.findViewById(R.id.btnCelcius)).isChecked()); // nothing chosen yet
        view.findViewById(R.id.btnFarenheit).performClick();

        // A new home reads the stored unit when it is built.
        HomeActivity fahrenheit = home("EZE");
        waitFor(() -> texts(fahrenheit.getWindow().getDecorView()).contains("°"));
        String texts = texts(fahrenheit.getWindow().getDecorView());
        // 72° F is the reading the Celsius home shows as 22° C: 22 × 9/5 + 32 = 71.6, shown as 72.
        assertTrue(texts, texts.contains("72° F|"));
        assertTrue(((RadioButton) settings(fahrenheit).findViewById(R.id.btnFarenheit)).isChecked());

        // Switching back to Celsius leaves the stored unit at the default for later tests, since
        // the stored preferences outlive each test.
        settings(fahrenheit).findViewById(R.id.btnCelcius).performClick();
        HomeActivity again = home("EZE");
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("°"));
        texts = texts(again.getWindow().getDecorView());
        assertTrue(texts, texts.contains("22° C|"));
    }

    @Test
    public void notificationsSwitchedOffAreNotShown() throws Exception {
        HomeActivity home = home("EZE");
        View view = settings(home);
        // One click turns the switch off, because it starts on.
        view.findViewById(R.id.notificationSwitch).performClick();
        Bundle push = new Bundle();
        push.putString("message", "Su vuelo AR 1132 embarca por la puerta 5");
        // MyHandler is given the push bundle directly, as on receipt of a push.
        new MyHandler().onReceive(home, push);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        view.findViewById(R.id.notificationSwitch).performClick();
        new MyHandler().onReceive(home, push);
        // With the switch back on, the same push posts one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void languageChosenRestartsTheHomeAndItsRequestsFollow() throws Exception {
        HomeActivity home = home("EZE");
        settings(home).findViewById(R.id.btnLanguage).performClick();
        SectionActivity chooser = follow(SectionActivity.class);
        chooser.findViewById(R.id.rdbPortuguese).performClick();
        // Choosing a language finishes both the chooser and the home that opened it.
        assertTrue(chooser.isFinishing());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The restart carries CLEAR_TOP so it replaces the old stack instead of adding to it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomeActivity restarted = follow(HomeActivity.class);
        // The restarted home runs with the chosen locale.
        assertEquals("pt", restarted.getResources().getConfiguration().locale.getLanguage());
        // Texts from the server such as "No horário" are in Portuguese too, which shows that the
        // requests carry the new language.
        waitFor(() -> texts(restarted.getWindow().getDecorView()).contains("|Chegadas|Partidas|") && texts(restarted.getWindow().getDecorView()).contains("|No horário|"));
        assertEquals("Idioma|Portugues|Notificações|Temperatura|Celsius|Fahrenheit|Sobre|", texts(settings(restarted)));
        assertEquals("Perguntas frequentes", ((NavigationView) restarted.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.menu_faq).getTitle().toString());

        menu(restarted, R.id.menu_faq);
        // The FAQ list is loaded from the server, and its first question must be in Portuguese.
        RecyclerView faq = fragment(restarted, FAQFragmentHeader.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> faq.getChildCount() > 0);
        assertTrue(texts(faq), texts(faq).startsWith("Com quanta antecedência"));

        menu(restarted, R.id.menu_chat);
        WebView chat = fragment(restarted, ChatFragment.class).getView().findViewById(R.id.webView);
        // The chat page's URL ends with the chosen language parameter.
        assertTrue(shadowOf(chat).getLastLoadedUrl(), shadowOf(chat).getLastLoadedUrl().endsWith("&lang=pt"));

        settings(restarted).findViewById(R.id.btnLanguage).performClick();
        // Switching again, to English, follows the same path of chooser then restarted home.
        follow(SectionActivity.class).findViewById(R.id.rdbEnglish).performClick();
        HomeActivity english = follow(HomeActivity.class);
        assertEquals("Language|English|Notifications|Temperature|Celsius|Fahrenheit|About|", texts(settings(english)));
        assertEquals("FAQ", ((NavigationView) english.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.menu_faq).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "en-rUS") // a device in English, no language chosen in the app
    public void aboutShowsTheTermsInTheAppsLanguage() throws Exception {
        // The device locale is English and no app language is stored, so the terms must load in
        // English.
        HomeActivity home = home("EZE");
        settings(home).findViewById(R.id.btnAbout).performClick();
        SectionActivity section = follow(SectionActivity.class);
        TermsFragment terms = fragment(section, TermsFragment.class);
        WebView web = terms.getView().findViewById(R.id.webView);
        // The terms are loaded as data into the WebView, so the test waits until that data has
        // been set.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data, shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Terms"));
        assertEquals(home.getString(R.string.settings_about), ((TextView) section.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void termsMustBeAcceptedTheFirstTimeOnly() throws Exception {
        // the first time: no answer stored yet (the session store outlives each test of the run)
        com.aa2000.android.Util.session.SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication())
                .setPreferences(com.aa2000.android.Util.enums.BundlePreferences.ACCEPT_TERMINS.getKeyPreference(), false);
        // With the stored answer set to false, opening the home shows the terms dialog.
        HomeActivity home = home("EZE");
        TermsAndConditionsDialog dialog = fragment(home, TermsAndConditionsDialog.class);
        assertNotNull(dialog);
        View view = dialog.getView();
        WebView web = view.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        Button enter = view.findViewById(R.id.btn_ingresar);
        // The enter button stays disabled until the checkbox is ticked.
        assertFalse(enter.isEnabled());
        ((CheckBox) view.findViewById(R.id.check_termins)).setChecked(true);
        assertTrue(enter.isEnabled());
        enter.performClick();
        // idle runs the dismissal queued by the click.
        idle();
        assertFalse(AuthUtil.isAcceptedTermins()); // (it answers "not accepted yet")
        assertNull(fragment(home, TermsAndConditionsDialog.class));

        // A second home shows no dialog once the terms have been accepted.
        assertNull(fragment(home("EZE"), TermsAndConditionsDialog.class));
    }
}
