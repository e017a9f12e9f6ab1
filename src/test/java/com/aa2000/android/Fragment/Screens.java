package com.aa2000.android.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Model.User;
import com.aa2000.android.Model.UserCache;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.controller.UserController;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.DalvikVm;
import stubs.StubServer;

/** What the account and checklist tests share: the app started on its home, a user signed in, waits. */
final class Screens {

    private static Object started;

    private Screens() {
    }

    /** The stand-in up, no user in memory, the home shown (as after the splash, terms accepted). */
    static HomeActivity home() throws Exception {
        device();
        AuthUtil.acceptTermins();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The stand-in up, Retrofit and Facebook's SDK as on a device, no user in memory (once per test). */
    static void device() {
        if (started == RuntimeEnvironment.getApplication()) return;
        started = RuntimeEnvironment.getApplication();
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions( // as the user allowed them
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        DalvikVm.retrofit();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // the SDK's init provider
        UserCache.instance().setUser(null);
        AccessToken.setCurrentAccessToken(null);
    }

    /** Signed in with email and password, as the login sheet does. */
    static User signIn(String email, String password) throws Exception {
        device();
        final Object[] got = new Object[1];
        new UserController(RuntimeEnvironment.getApplication()).login(email, password, "", new TTResultListener<User>() {
            @Override public void success(User user) { got[0] = user; }
            @Override public void error(TTError error) { got[0] = error; }
        });
        until(() -> got[0] != null);
        AuthUtil.saveAuth((User) got[0]);
        return (User) got[0];
    }

    /** Idles the main looper (the clock with it) until the condition holds, 10 s at most. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The shown dialog holding the view with this id (the latest first). */
    static Dialog dialogWith(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** A click, and the main looper's turn after it (ButterKnife takes clicks again then). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** The activity the given one started, built as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        while (started != null && started.getComponent() == null) started = shadowOf(from).getNextStartedActivity();
        if (started == null || !started.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started);
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
