package com.aa2000.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.session.AuthUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

/**
 * The setup the flight tests share: the stand-in started, the app's singletons bound to this test's
 * application, the airports loaded as the splash loads them and one chosen as the selector does.
 */
public final class FlightsSetup {

    private FlightsSetup() {
    }

    /** The airport chosen (as the selector does, after the splash's airport lists), terms accepted. */
    public static Airport airport(String iata) throws Exception {
        StubServer.start();
        // the system creates the app's content providers at its start: Facebook's init is the one these
        // screens need (the file provider keeps its paths in a static cache that outlives the test)
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            if (info.name.startsWith("com.facebook")) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        }
        for (String name : new String[]{"Service.MobileAirportsService", "Service.HTTPConnectionManager",
                "Service.VolleyHelper", "Service.notifications.NotificationManager", "Util.GoogleAnalyticManager"}) {
            Field field = Class.forName("com.aa2000.android." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        OpenHelperManager.setHelper(null);
        com.aa2000.android.Model.UserCache.instance().setUser(null); // no user kept in memory by an earlier test
        com.obrinex.ttadserver.AdTests.reset(); // and the older ad SDK's
        // the newer ad SDK as the splash, which these screens skip, leaves it unstarted: no ads in the lists
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obrinex.adserver.TTAdServerManager.class, "instance",
                org.robolectric.util.ReflectionHelpers.callConstructor(com.obrinex.adserver.TTAdServerManager.class));
        // a user who allowed the storage the home asks for on an earlier run
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (saved == null) saved = new java.util.HashMap<String, Object>(authPreferences().getAll());
        AuthUtil.acceptTermins();
        AuthUtil.openingSplash(false);
        MobileAirportsService service = MobileAirportsService.getInstance(RuntimeEnvironment.getApplication());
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
        final Object[] airlines = new Object[1];
        service.getAirlines(new OnServiceFinish<Object>() {
            @Override public void onError(String message) { airlines[0] = message; }
            @Override public void onFinish(List<Object> data) { airlines[0] = data; }
        });
        until(() -> airlines[0] != null);
        service.setSelectorAirportList(airports);
        for (Airport airport : airports) {
            if (airport.getShortName().equals(iata)) service.setCurrentAirport(airport);
        }
        return service.getCurrentAirport();
    }

    private static java.util.Map<String, Object> saved;

    /** The preferences AuthUtil keeps (bound once, so shared by every test of the run). */
    private static android.content.SharedPreferences authPreferences() throws Exception {
        Field util = AuthUtil.class.getDeclaredField("preferences");
        util.setAccessible(true);
        Field preferences = com.aa2000.android.Util.session.SharedPreferencesUtil.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        return (android.content.SharedPreferences) preferences.get(util.get(null));
    }

    /**
     * After a test: the requests its screens left under way (a detail's refresh) answer no one in the next test,
     * and AuthUtil's preferences are as they were before it (terms, splash, login counters).
     */
    @SuppressWarnings("unchecked")
    public static void restore() throws Exception {
        Object volley = org.robolectric.util.ReflectionHelpers.getStaticField(com.aa2000.android.Service.VolleyHelper.class, "instance");
        if (volley != null) ((com.aa2000.android.Service.VolleyHelper) volley).getRequestQueue().cancelAll(request -> true);
        if (saved == null) return;
        android.content.SharedPreferences.Editor editor = authPreferences().edit().clear();
        for (java.util.Map.Entry<String, Object> entry : saved.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
            else if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
            else if (value instanceof Float) editor.putFloat(entry.getKey(), (Float) value);
            else if (value instanceof String) editor.putString(entry.getKey(), (String) value);
            else if (value instanceof java.util.Set) editor.putStringSet(entry.getKey(), (java.util.Set<String>) value);
        }
        editor.commit();
        saved = null;
    }

    /** The home of the airport, as the selector opens it, once its lists are shown. */
    public static com.aa2000.android.Activity.HomeActivity home(String iata) throws Exception {
        airport(iata);
        final com.aa2000.android.Activity.HomeActivity home =
                Robolectric.buildActivity(com.aa2000.android.Activity.HomeActivity.class).setup().get();
        until(() -> texts(home.findViewById(R.id.rcv_home)).contains("Ver todos"));
        return home;
    }

    /** Scrolls the list, as the user does, until a row shows this text; that row's clickable view. */
    public static android.view.View scrollTo(android.support.v7.widget.RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, text) == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return withText(list, text);
    }

    /** The shown view with this text, or the nearest clickable one holding it. */
    public static android.view.View withText(android.view.View root, String text) {
        android.view.View view = find(root, text);
        if (view == null) throw new AssertionError("nothing shown as " + text);
        while (!view.isClickable() && view.getParent() instanceof android.view.View) view = (android.view.View) view.getParent();
        return view;
    }

    private static android.view.View find(android.view.View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Today's flights of the current airport as the app reads them (the stand-in's data), by query. */
    @SuppressWarnings("unchecked")
    public static com.aa2000.android.Model.Flight flight(String query) throws Exception {
        final Object[] got = new Object[1];
        MobileAirportsService.getInstance(RuntimeEnvironment.getApplication()).getAllFlightsList(query,
                new OnServiceFinish<com.aa2000.android.Model.Flight>() {
                    @Override public void onError(String message) { got[0] = message; }
                    @Override public void onFinish(List<com.aa2000.android.Model.Flight> data) { got[0] = data; }
                });
        until(() -> got[0] != null);
        return ((List<com.aa2000.android.Model.Flight>) got[0]).get(0);
    }

    /** The flight's detail, opened as the lists open it (SectionActivity with the fragment's name). */
    public static android.support.v4.app.FragmentActivity detail(com.aa2000.android.Model.Flight flight) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.aa2000.android.Activity.SectionActivity.class)
                .putExtra("flight", flight)
                .putExtra("fragment_key", com.aa2000.android.Fragment.FlightDetailFragment.class.getName());
        final com.aa2000.android.Activity.SectionActivity detail =
                Robolectric.buildActivity(com.aa2000.android.Activity.SectionActivity.class, intent).setup().get();
        until(() -> texts(detail.getWindow().getDecorView()).contains("°C"));
        return detail;
    }

    /** Tracks the flight as the app does (server, local row, push tag). */
    public static void track(com.aa2000.android.Model.Flight flight) throws Exception {
        final Object[] got = new Object[1];
        MobileAirportsService.getInstance(RuntimeEnvironment.getApplication()).trackFlight(flight,
                new OnServiceFinish<com.aa2000.android.Model.Flight>() {
                    @Override public void onError(String message) { got[0] = message; }
                    @Override public void onFinish(com.aa2000.android.Model.Flight data) { got[0] = data; }
                });
        until(() -> got[0] != null);
    }

    /** The flight ids the stand-in tracks for the app's device. */
    public static String trackedOnServer() throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(StubServer.URL + "/api/seguimiento?device=version2").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Idles the main looper (the clock with it) until the condition holds, 30 s at most. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.call()) return;
            } catch (AssertionError notYet) {
                // not shown yet
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts shown within the view, in order, joined by '|'. */
    public static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The activity the given one started (after its bumper ad, if one shows), built as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !started.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started);
        }
        android.os.Parcel parcel = android.os.Parcel.obtain(); // the system hands the activity a copy of the extras
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }
}
