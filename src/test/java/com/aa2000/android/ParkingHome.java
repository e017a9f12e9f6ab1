package com.aa2000.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.enums.BundlePreferences;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.Util.session.SharedPreferencesUtil;
import com.facebook.internal.FacebookInitProvider;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

/** The parking and VIP tests' common part: the chosen airport's home, camera allowed, and waits. */
public final class ParkingHome {

    private ParkingHome() {
    }

    /** The home of the airport as the selector opens it (airports loaded as the splash does). */
    public static HomeActivity home(String iata) throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the provider that works at the app's start (Facebook's initialiser), as the launcher creates it
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        // the app's singletons live as long as its process: one per test's application
        for (String name : new String[]{"Service.MobileAirportsService", "Service.HTTPConnectionManager", "Service.VolleyHelper"}) {
            Field field = Class.forName("com.aa2000.android." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        OpenHelperManager.setHelper(null);
        AuthUtil.acceptTermins();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MobileAirportsService service = MobileAirportsService.getInstance(app);
        final Object[] got = new Object[1];
        OnServiceFinish<Airport> done = new OnServiceFinish<Airport>() {
            @Override public void onError(String message) { got[0] = message; }
            @Override public void onFinish(List<Airport> data) { got[0] = data; }
        };
        service.getAllAirportList(done);
        until(() -> got[0] != null);
        got[0] = null;
        service.getAirportList(done);
        until(() -> got[0] != null);
        @SuppressWarnings("unchecked") List<Airport> airports = (List<Airport>) got[0];
        service.setSelectorAirportList(airports);
        for (Airport airport : airports) {
            if (airport.getShortName().equals(iata)) service.setCurrentAirport(airport);
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The terms unanswered again: the app keeps them in a store that outlives the test's application. */
    public static void leave() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setPreferences(BundlePreferences.ACCEPT_TERMINS.getKeyPreference(), false);
    }

    /** The device without (false) or with its network. */
    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setDefaultNetworkActive(on);
        shadowOf(manager).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /** The fragment shown in the activity's container. */
    public static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Idles the main looper (the clock with it) until the condition holds, 15 s at most. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the activity (or a dialog on it) shows this text; the texts shown then. */
    public static String showing(HomeActivity home, String text) throws Exception {
        try {
            until(() -> screen(home).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + text + " in " + screen(home) + home.getSupportFragmentManager().getFragments());
        }
        return screen(home);
    }

    /** The texts shown by the activity and its dialogs, joined by '|'. */
    public static String screen(HomeActivity home) {
        StringBuilder out = new StringBuilder();
        collect(home.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** Taps the shown view with this text (or the clickable view holding it). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("nothing shown as " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
