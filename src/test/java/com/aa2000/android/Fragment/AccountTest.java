/*
 * Exercises the profile screen's account flows on the home activity. Each test builds the home
 * through Screens, opens the profile with showProfile, and drives dialogs and the activities they
 * start with Screens' click, type, dialogWith, follow and until. Results are read where the
 * session leaves them: the account name view, the token in UserController's preferences,
 * UserCache's in-memory user, and the Facebook SDK's current AccessToken. Tests that change the
 * account sign in again through Screens.signIn to read back what the server kept.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.Fragment.Screens.click;
import static com.aa2000.android.Fragment.Screens.dialogWith;
import static com.aa2000.android.Fragment.Screens.follow;
import static com.aa2000.android.Fragment.Screens.home;
import static com.aa2000.android.Fragment.Screens.shown;
import static com.aa2000.android.Fragment.Screens.signIn;
import static com.aa2000.android.Fragment.Screens.type;
import static com.aa2000.android.Fragment.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.aa2000.android.Activity.ChangePasswordActivity;
import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Activity.UpdateUserActivity;
import com.aa2000.android.Model.State;
import com.aa2000.android.Model.User;
import com.aa2000.android.Model.UserCache;
import com.aa2000.android.R;
import com.aa2000.android.Util.enums.BundlePreferences;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.Util.session.SharedPreferencesUtil;
import com.aa2000.android.controller.UserController;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import stubs.FacebookLogin;

/** The account jobs from the profile screen: log in, Facebook, sign up, forgot, profile, log out, edit, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each test or loginSheet assigns this before name() or token() reads it.
     */
    private HomeActivity home;

    /**
     * When signed in, this view holds first and last name split by a newline; when not, it holds
     * label_account_enter.
     */
    private TextView name() {
        return home.findViewById(R.id.text_account_name);
    }

    /**
     * Reads the token straight from UserController's preferences. Null means no stored session,
     * which a refused login and a logout must both leave.
     */
    private String token() {
        return home.getSharedPreferences(UserController.APP_PREFERENCES, Context.MODE_PRIVATE)
                .getString(UserController.PREFERENCE_USER_TOKEN, null);
    }

    /** The profile from the drawer, then the login sheet from its top row. */
    private Dialog loginSheet() throws Exception {
        home = home();
        home.showProfile(new RoboMenuItem());
        // The profile must show without close_session_box, so no one is signed in. Only then does
        // profile_box open the login sheet; signed in, it opens UpdateUserActivity instead.
        until(() -> shown(home, R.id.profile_box) && !shown(home, R.id.close_session_box));
        click(home.findViewById(R.id.profile_box));
        // Returns the showing dialog that holds the login button. Both tests reuse it across
        // attempts.
        return dialogWith(R.id.button_login);
    }

    @Test
    public void logInWithEmailAndPasswordAfterAWrongPasswordIsRefused() throws Exception {
        Dialog sheet = loginSheet();
        type(sheet, R.id.user_input, "ana.perez@example.com");
        type(sheet, R.id.password_input, "otra");
        click(sheet, R.id.button_login);
        // A wrong password gives this toast, stores no token and keeps the sheet open, so the same
        // dialog takes the second try.
        until(() -> "Error on Login".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(token());
        assertTrue(sheet.isShowing());

        type(sheet, R.id.password_input, "clave123");
        click(sheet, R.id.button_login);
        // A correct password closes the sheet and switches the profile to its signed-in rows.
        until(() -> !sheet.isShowing() && shown(home, R.id.close_session_box));
        assertEquals("Ana\nPérez", name().getText().toString());
        assertTrue(shown(home, R.id.change_password_box));
        // The stored token must be the cached user's token.
        assertEquals(UserCache.instance().getUser().getToken(), token());
    }

    /** The Facebook sign-in service's answer to the login the sheet started, for this user id. */
    private void facebookAnswers(String userId) throws Exception {
        // The Facebook button starts an activity for result; the next such request must name the
        // login activity FacebookLogin.ACTIVITY gives.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FacebookLogin.ACTIVITY, asked.intent.getComponent().getClassName());
        // Hands the request an OK result built by FacebookLogin.answer for this user id, as the
        // login activity would return it.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, FacebookLogin.answer(asked.intent, userId));
    }

    @Test
    public void logInWithFacebookSignsInTheAccountOfThatFacebookUser() throws Exception {
        Dialog sheet = loginSheet();
        click(sheet, R.id.button_login_facebook);
        facebookAnswers("1020304050");
        until(() -> shown(home, R.id.close_session_box));
        assertEquals("Juan\nGómez", name().getText().toString());
        // The SDK's current token carries the id that was answered.
        assertEquals("1020304050", AccessToken.getCurrentAccessToken().getUserId());
    }

    @Test
    public void facebookSignInFromTheHomesLoginPromptOpensTheAccount() throws Exception {
        // With FIRST_RUN false and openingSplash(true), the home prompts the login by itself on
        // start. The sheet is then found by its Facebook button.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setPreferences(BundlePreferences.FIRST_RUN.getKeyPreference(), false);
        AuthUtil.openingSplash(true); // a first start, from the splash: the home prompts the login
        home = home();
        until(() -> dialogWith(R.id.button_login_facebook) != null);
        click(dialogWith(R.id.button_login_facebook), R.id.button_login_facebook);
        facebookAnswers("1020304050");
        // The prompt must be gone and a token stored before the profile is opened.
        until(() -> dialogWith(R.id.button_login) == null && token() != null);
        home.showProfile(new RoboMenuItem());
        until(() -> shown(home, R.id.close_session_box));
        assertEquals("Juan\nGómez", name().getText().toString());
    }

    @Test
    public void facebookUserWithoutAccountIsOfferedTheSignUpThatLinksIt() throws Exception {
        Dialog sheet = loginSheet();
        click(sheet, R.id.button_login_facebook);
        facebookAnswers("777");
        // An id the server has no account for leads to the sign-up dialog instead of a session.
        until(() -> dialogWith(R.id.button_signup) != null); // the server's "no such user" message
        Dialog signup = dialogWith(R.id.button_signup);
        type(signup, R.id.user_input, "nuevo.fb@example.com");
        type(signup, R.id.password_input, "secreta1");
        click(signup, R.id.button_signup);
        until(() -> dialogWith(R.id.button_accept) != null);

        // Clears the cached user, then logs in with only the Facebook id and an empty email and
        // password. The account found must be the new email, so sign-up linked the id to it.
        UserCache.instance().setUser(null);
        final Object[] got = new Object[1];
        // The listener keeps either the user or the error; the cast at the assert fails if an
        // error came back.
        new UserController(home).login("", "", "777", new com.obrinex.adserver.util.TTResultListener<User>() {
            @Override public void success(User user) { got[0] = user; }
            @Override public void error(com.obrinex.adserver.model.TTError error) { got[0] = error; }
        });
        until(() -> got[0] != null);
        assertEquals("nuevo.fb@example.com", ((User) got[0]).getEmail());
    }

    @Test
    public void signUpCreatesTheAccountAndOpensItsSession() throws Exception {
        Dialog sheet = loginSheet();
        // bottom_box on the login sheet leads to the sign-up dialog.
        click(sheet, R.id.bottom_box);
        Dialog signup = dialogWith(R.id.button_signup);
        type(signup, R.id.user_input, "nueva@example.com");
        type(signup, R.id.password_input, "viaje2024");
        click(signup, R.id.button_signup);
        // Sign-up must both show the accept dialog and open the session.
        until(() -> dialogWith(R.id.button_accept) != null && shown(home, R.id.close_session_box));
        click(dialogWith(R.id.button_accept), R.id.button_accept);
        assertNull(dialogWith(R.id.button_accept));
        // Signing in with the chosen password proves the account exists on the server.
        assertEquals("nueva@example.com", signIn("nueva@example.com", "viaje2024").getEmail());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswerOrTheError() throws Exception {
        Dialog sheet = loginSheet();
        type(sheet, R.id.user_input, "juan.gomez@example.com");
        click(sheet, R.id.text_forgot);
        // String.valueOf turns the null latest toast into text while none has shown yet. For a
        // known address, the toast contains that address.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("juan.gomez@example.com"));

        type(sheet, R.id.user_input, "nadie@example.com");
        click(sheet, R.id.text_forgot);
        // For an unknown address, the toast is the error_forgot_password string.
        until(() -> home.getString(R.string.error_forgot_password).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsTheSessionAndItsRowsAndOpensTheTerms() throws Exception {
        home = home();
        home.showProfile(new RoboMenuItem());
        until(() -> shown(home, R.id.profile_box));
        assertEquals(home.getString(R.string.label_account_enter), name().getText().toString());
        // Signed out, neither the logout row nor the change-password row shows.
        assertFalse(shown(home, R.id.close_session_box) || shown(home, R.id.change_password_box));

        signIn("ana.perez@example.com", "clave123");
        // With the cached user dropped, only the stored token is left, so the profile must bring
        // the user back from it.
        UserCache.instance().setUser(null); // a later start: the user comes back by the stored token
        home.showProfile(new RoboMenuItem());
        until(() -> shown(home, R.id.close_session_box));
        assertEquals("Ana\nPérez", name().getText().toString());
        assertTrue(shown(home, R.id.change_password_box));

        click(home.findViewById(R.id.terms_box));
        // terms_box starts SectionActivity with TermsFragment's name as its fragment_key.
        SectionActivity terms = follow(home, SectionActivity.class);
        assertEquals(TermsFragment.class.getName(), terms.getIntent().getStringExtra("fragment_key"));
    }

    @Test
    public void logOutClearsTheSessionEverywhere() throws Exception {
        signIn("ana.perez@example.com", "clave123");
        home = home();
        home.showProfile(new RoboMenuItem());
        until(() -> shown(home, R.id.close_session_box));
        home.findViewById(R.id.close_session_box).performClick();
        // Logout must clear the rows, the cached user, the stored token and the Facebook token.
        until(() -> !shown(home, R.id.close_session_box));
        assertEquals(home.getString(R.string.label_account_enter), name().getText().toString());
        assertNull(UserCache.instance().getUser());
        assertNull(token());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void editProfileSavesTheDataWithTheChosenCountryAndState() throws Exception {
        signIn("ana.perez@example.com", "clave123");
        home = home();
        home.showProfile(new RoboMenuItem());
        until(() -> shown(home, R.id.close_session_box));
        home.findViewById(R.id.profile_box).performClick();
        UpdateUserActivity edit = follow(home, UpdateUserActivity.class);
        Spinner countries = edit.findViewById(R.id.country_spinner);
        Spinner states = edit.findViewById(R.id.state_spinner);
        // The state spinner fills asynchronously. The user's stored state must be selected before
        // the country changes.
        until(() -> states.getAdapter() != null && states.getSelectedItem().toString().equals("Ciudad de Buenos Aires"));
        assertEquals("Argentina", countries.getSelectedItem().toString());

        // Choosing another country reloads the state spinner; the wait checks for the two entries
        // of the country chosen.
        countries.setSelection(2); // Chile: its regions
        until(() -> states.getAdapter().getCount() == 2);
        // The second entry; its name is checked after saving.
        states.setSelection(1);
        ((TextView) edit.findViewById(R.id.cp_input)).setText("2340000");
        edit.findViewById(R.id.button_ready).performClick();
        // The edit activity finishes once the save succeeds, and the success toast follows.
        until(edit::isFinishing);
        assertEquals(edit.getString(R.string.update_user_success), ShadowToast.getTextOfLatestToast());

        // Clearing the cache makes signIn read the profile back from the server.
        UserCache.instance().setUser(null);
        User saved = signIn("ana.perez@example.com", "clave123");
        assertEquals("Ana", saved.getFirstName());
        assertEquals("2340000", saved.getCP());
        assertEquals("CL", saved.getCountry().getId());
        State state = saved.getState();
        assertEquals("Valparaíso", state.getName());
    }

    @Test
    public void changePasswordSendsTheNewPassword() throws Exception {
        signIn("juan.gomez@example.com", "viajero9");
        home = home();
        home.showProfile(new RoboMenuItem());
        until(() -> shown(home, R.id.change_password_box));
        home.findViewById(R.id.change_password_box).performClick();
        ChangePasswordActivity change = follow(home, ChangePasswordActivity.class);
        ((TextView) change.findViewById(R.id.password_input)).setText("viajero9");
        ((TextView) change.findViewById(R.id.new_password_input)).setText("viajero9");
        change.findViewById(R.id.button_ready).performClick(); // the same password: refused here
        // No toast at all shows for this attempt; only the real change below produces one.
        assertNull(ShadowToast.getLatestToast());

        ((TextView) change.findViewById(R.id.new_password_input)).setText("nubes2025");
        change.findViewById(R.id.button_ready).performClick();
        // The new password differs from the old, and the success string confirms the change.
        until(() -> change.getString(R.string.password_change_success).equals(ShadowToast.getTextOfLatestToast()));

        UserCache.instance().setUser(null);
        // Signing in with the new password proves the server has it.
        User juan = signIn("juan.gomez@example.com", "nubes2025");
        assertEquals("Córdoba", juan.getState().getName()); // the rest of the profile is kept
    }
}
