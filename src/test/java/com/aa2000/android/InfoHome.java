package com.aa2000.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

/** The airport-information tests' common part: an airport chosen as its card does, the home, waits. */
public final class InfoHome {

    private static Object started;

    private InfoHome() {
    }

    /** The stand-in's airports of the network, as the selector gets them. */
    public static List<Airport> airports() throws Exception {
        StubServer.start();
        if (started != RuntimeEnvironment.getApplication()) {
            started = RuntimeEnvironment.getApplication();
            // the system creates the app's content providers at its start (as the launcher: Facebook's initialiser)
            Robolectric.setupContentProvider(FacebookInitProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".FacebookInitProvider");
        }
        // the app's service lives as long as its process: one per test's application
        Field instance = MobileAirportsService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Context context = (Context) contextOf();
        if (context != null && context.getApplicationContext() != RuntimeEnvironment.getApplication()) {
            instance.set(null, null);
        }
        final Object[] got = new Object[1];
        MobileAirportsService.getInstance(RuntimeEnvironment.getApplication()).getAirportList(new OnServiceFinish<Airport>() {
            @Override
            public void onFinish(List<Airport> list) {
                got[0] = list;
            }

            @Override
            public void onError(String message) {
                got[0] = message;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        @SuppressWarnings("unchecked") List<Airport> list = (List<Airport>) got[0];
        return list;
    }

    private static Object contextOf() throws Exception {
        Field context = MobileAirportsService.class.getDeclaredField("context");
        context.setAccessible(true);
        return context.get(null);
    }

    /** Chooses the airport as its card does (AirportFragment) and opens the home. */
    public static HomeActivity home(String code) throws Exception {
        for (Airport airport : airports()) {
            if (airport.getShortName().equals(code)) {
                Utils.saveLastAirport(RuntimeEnvironment.getApplication(), code);
                MobileAirportsService.getInstance(RuntimeEnvironment.getApplication()).setCurrentAirport(airport);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Chooses a side-menu entry: the item's android:onClick handler of the menu XML. */
    public static void menu(HomeActivity home, int item) {
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Starts the activity the app started last, with its intent, as the system does. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The fragment of this class shown in the activity (or in one of its fragments). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (f != null && f.getClass() == type) return type.cast(f);
            T child = f == null || !f.isAdded() ? null : find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Selects a page of the pager inside this view. */
    public static void page(View root, int index) {
        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(index);
        idle();
    }

    /** The texts shown inside the view, in order, joined by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The device loses its connection. */
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The device is connected again. */
    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Idles the main looper while background work (HTTP) finishes, until the condition holds (30 s at most). */
    /** The device's day that many days from today, as the stand-in's forecast names it ("VIERNES"). */
    public static String forecastDay(int days) {
        return new String[]{"DOMINGO", "LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO"}[day(days).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The device's day that many days from today as the news show it ("15/12/2026"). */
    public static String newsDate(int days) {
        return new SimpleDateFormat("dd/MM/yyyy").format(day(days).getTime());
    }

    private static Calendar day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited 30 s", condition.call());
    }

    /** Lets started requests answer: a few rounds of background work and main-looper idling. */
    public static void idle() {
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
