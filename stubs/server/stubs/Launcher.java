/*
 * The launcher (the start): the user's and the device's part of a run of the app under Robolectric.
 * It starts the stand-in server, starts SplashActivity as a home screen does, allows what the app asks
 * for, waits (idling the main looper while background work finishes), follows every started activity
 * (handing a result to its caller) and prints each screen it reaches: the activity, the fragments shown,
 * the visible texts and ads, the toasts and notifications shown since the last screen. Optional steps,
 * separated by ';', each followed by the screen: click:<view id name, shown text or description>,
 * type:<view id name>=<text>, key:<view id name>=done|next (the keyboard's action key),
 * menu:<MenuActivity handler name>, back, scan:<text> (the scanner shown reads a code with that text),
 * drag:<view id name>=<pixels up>, say:<text> (the speech recognizer asked hears it), alarm (the alarms due
 * next go off). Facebook's sign-in answers as the user -DfacebookUser=<id>. Shown WebViews load their pages
 * from the server (the web engine's part).
 * Run (README): mvn -o test -Dtest=Launcher -Dsteps='click:Córdoba;click:check_termins;click:Ingresar;back;menu:showFaq'
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aa2000.android.Activity.SplashActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.facebook.internal.FacebookInitProvider;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.ttadserver.views.TTAdBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class Launcher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intent that started each activity of the stack, to hand its result to its caller. */
    private final List<Intent> starts = new ArrayList<>();
    /** The last intent asked of another app, e.g. the speech recognizer. */
    private Intent elsewhere;
    /** Another app's screen is on top (asked by the app): this app's activity is stopped beneath it. */
    private boolean away;
    private int toastsShown;
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowActivity.PermissionsRequest answered;
    private String printed = "";
    /** The screens reached so far. */
    public final List<String> screens = new ArrayList<>();
    public boolean print = true;

    @Test
    public void run() throws Exception {
        start();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
    }

    /** Starts the server and the launcher activity, and waits for the screen it leads to. */
    public Launcher start() throws Exception {
        StubServer.start();
        return launch();
    }

    /** Starts the launcher activity as a device does, and waits for the screen it leads to. */
    public Launcher launch() throws Exception {
        DalvikVm.retrofit(); // Retrofit answers on the main thread, as on a device
        // an installed app is signed (SplashActivity logs its key hash)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1})};
        // the system creates the app's content providers at its start, Robolectric only on first use: the
        // one that works at the start (Facebook's initialiser) is created here
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as a home screen starts an app
        follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return settle();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** One user step, then the screen once it is still. */
    public Launcher step(String step) throws Exception {
        if (print) System.out.println("\n>> " + step);
        String[] kv = step.split(":", 2);
        Activity activity = current();
        if (kv[0].equals("back") && away) { // the back key leaves the other app: the app's activity comes back
            away = false;
            stack.get(stack.size() - 1).restart().resume();
        } else if (kv[0].equals("back")) { // the back key goes to the dialog on top, else to the activity
            Dialog top = null;
            for (Dialog dialog : dialogs()) top = dialog;
            if (top != null) top.onBackPressed();
            else activity.onBackPressed();
        } else if (kv[0].equals("click")) {
            View view = find(kv[1]);
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
            if (view.getParent() instanceof AdapterView) { // a row of a list, e.g. an option of a dialog
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
            } else { // a finger's tap: pressed, then the click (a disabled view takes it and does nothing)
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
        } else if (kv[0].equals("type")) {
            String[] idText = kv[1].split("=", 2);
            ((EditText) find(idText[0])).setText(idText[1]);
        } else if (kv[0].equals("key")) { // the keyboard's action key on a field: done or next
            String[] idAction = kv[1].split("=", 2);
            ((EditText) find(idAction[0])).onEditorAction(idAction[1].equals("next") ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        } else if (kv[0].equals("menu")) {
            try { // the side menu's handlers take the item
                activity.getClass().getMethod(kv[1], MenuItem.class).invoke(activity, new RoboMenuItem());
            } catch (NoSuchMethodException e) {
                activity.getClass().getMethod(kv[1], View.class).invoke(activity, activity.getWindow().getDecorView());
            }
        } else if (kv[0].equals("scan")) {
            scan(current().getWindow().getDecorView(), kv[1]);
        } else if (kv[0].equals("say")) { // the microphone's part: the recognizer's answer to the activity that asked
            if (away) stack.get(stack.size() - 1).restart();
            shadowOf(current()).receiveResult(elsewhere, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(kv[1]))));
            if (away) stack.get(stack.size() - 1).resume();
            away = false;
        } else if (kv[0].equals("alarm")) {
            alarm();
        } else if (kv[0].equals("drag")) {
            String[] idPixels = kv[1].split("=", 2);
            View view = find(idPixels[0]);
            float y = view.getHeight() / 2f, to = y - Float.parseFloat(idPixels[1]);
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, to, 0));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        return settle();
    }

    /**
     * Idles the main looper in step with the clock until the screen has not changed for 5 s and no
     * task is due within 5 s (60 s at most), answering permission requests and following started
     * activities on the way.
     */
    public Launcher settle() throws Exception {
        String last = "";
        long still = 0;
        for (int ms = 0; ms < 60000; ms += 50) {
            Thread.sleep(50); // the clock goes as fast as the background work, no faster
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame(current().getWindow().getDecorView());
            ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                if (print) System.out.println("   (allowed " + Arrays.toString(asked.requestedPermissions) + ")");
                // the permission dialog pauses the activity; its answer comes before it resumes
                stack.get(stack.size() - 1).pause();
                Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest"); // answered: no longer pending
                pending.setAccessible(true);
                pending.setBoolean(current(), false);
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                stack.get(stack.size() - 1).resume();
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                follow(started);
            } else if (current().isFinishing() && stack.size() > 1) {
                Activity done = current();
                Intent start = starts.remove(starts.size() - 1);
                stack.remove(stack.size() - 1).pause().stop().destroy();
                ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).restart();
                Object target = ReflectionHelpers.callInstanceMethod(shadowOf(InstrumentationRegistry.getInstrumentation()),
                        "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, start));
                if ((int) ReflectionHelpers.getField(target, "requestCode") >= 0) { // started for a result: the caller has it
                    shadowOf(caller.get()).receiveResult(start, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                caller.resume();
            }
            browse(current().getWindow().getDecorView());
            String screen = screen();
            still = screen.equals(last) ? still + 50 : 0;
            last = screen;
            if (still == 1000 && (!screen.equals(printed) || !news().isEmpty())) show(screen);
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (still >= 5000 && (next == 0 || next - SystemClock.uptimeMillis() > 5000)) break;
        }
        if (!last.equals(printed) || !news().isEmpty()) show(last);
        return this;
    }

    /** The screen's part of drawing a frame: views that move by computeScroll (e.g. a side menu sliding) go on. */
    private static void frame(View view) {
        if (!view.isShown()) return;
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) frame(((ViewGroup) view).getChildAt(i));
    }

    private void follow(Intent intent) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the permission dialog: answered in settle
        } else if (intent.getComponent() == null) {
            elsewhere = intent;
            if (print) System.out.println("   (asks another app: " + intent + ")");
            if (!away) stack.get(stack.size() - 1).pause().stop(); // its screen covers the app's
            away = true;
            return;
        } else if (intent.getComponent().getClassName().equals(FacebookLogin.ACTIVITY)) {
            String user = System.getProperty("facebookUser", "1020304050"); // Facebook's sign-in answers
            if (print) System.out.println("   (signed in with Facebook as " + user + ")");
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, FacebookLogin.answer(intent, user));
            return;
        }
        if (!stack.isEmpty()) {
            if (!screen().equals(printed)) show(screen());
            ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
            previous.pause().stop();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) c.destroy();
                stack.clear();
                starts.clear();
            } else if (previous.get().isFinishing()) {
                stack.remove(stack.size() - 1).destroy();
                starts.remove(starts.size() - 1);
            }
        }
        ShadowDialog.reset(); // the dialogs shown from here on are the new screen's
        starts.add(intent);
        Parcel parcel = Parcel.obtain(); // the system hands the receiver a copy of the extras
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        intent.setExtrasClassLoader(app.getClassLoader());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (print) System.out.println("   (started " + type.getSimpleName() + ")");
    }

    private void show(String screen) {
        printed = screen;
        screen += news();
        toastsShown = shadowOf(app).getShownToasts().size();
        notified.addAll(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications());
        screens.add(screen);
        if (print) System.out.println(screen);
    }

    /** The toasts and the notifications shown since the last screen printed. */
    private String news() {
        StringBuilder out = new StringBuilder();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (Toast toast : toasts.subList(toastsShown, toasts.size())) {
            out.append("\n   toast:");
            if (toast.getView() != null) texts(toast.getView(), out);
            else out.append(" \"").append((String) ReflectionHelpers.getField(shadowOf(toast), "text")).append('"');
        }
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notified.contains(notification)) continue;
            out.append("\n   notification:");
            for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
                CharSequence text = notification.extras.getCharSequence(key);
                if (text != null) out.append(" \"").append(text).append('"');
            }
        }
        return out.toString();
    }

    /** The device's part: the alarms due next go off. */
    private void alarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long next = Long.MAX_VALUE;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) next = Math.min(next, dueIn(alarm));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            if (dueIn(alarm) == next) alarms.fireAlarm(alarm);
        }
    }

    /** Seconds until the alarm is due, on its own clock (wall clock or time since boot). */
    private static long dueIn(ShadowAlarmManager.ScheduledAlarm alarm) {
        boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
        return Math.max(0, alarm.triggerAtTime - (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) / 1000;
    }

    /** The activity, its fragments shown, the texts shown (and those of dialogs on top). */
    public String screen() {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            out.append("\n   fragments:");
            fragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), out);
        }
        out.append("\n   texts:");
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : dialogs()) {
            out.append("\n   dialog:");
            texts(dialog.getWindow().getDecorView(), out);
            if (out.toString().endsWith("dialog:")) out.append(" (").append(views(dialog.getWindow().getDecorView())).append(")");
        }
        return out.toString();
    }

    private static void fragments(List<Fragment> list, StringBuilder out) {
        for (Fragment fragment : list) {
            if (fragment != null && fragment.isVisible()) {
                out.append(' ').append(fragment.getClass().getSimpleName());
                fragments(fragment.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (PAGES.containsKey(view)) out.append(" (web page \"").append(PAGES.get(view)).append("\")");
        if (view instanceof TTAdView || view instanceof TTAdBanner) out.append(" [").append(view.getClass().getSimpleName()).append(']'); // an ad shown
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText && ((EditText) view).length() == 0 ? "[" + ((EditText) view).getHint() + "]" : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append(" \"").append(text.toString().trim().replace('\n', ' ')).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The views of the app and its libraries (not Android's) within this one, e.g. an ad. */
    private static String views(View view) {
        String name = view.getClass().getName().matches("(com\\.)?android\\..*") ? "" : view.getClass().getSimpleName() + " ";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            name += views(((ViewGroup) view).getChildAt(i));
        }
        return name;
    }

    /** The first shown view with this id name, else the first showing or described by this text, in the window on top (a dialog, else the activity). */
    private View find(String name) {
        View root = current().getWindow().getDecorView();
        for (Dialog dialog : dialogs()) root = dialog.getWindow().getDecorView();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null || !view.isShown()) view = withText(root, name);
        if (view != null) return view;
        throw new IllegalArgumentException("nothing shown as " + name + (root == current().getWindow().getDecorView() ? "" : " in the dialog on top"));
    }

    /** The dialogs showing over the activity on top, in order (one of an activity beneath stays with it, unseen). */
    private List<Dialog> dialogs() {
        List<Dialog> over = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && (owner == current() || !(owner instanceof Activity))) over.add(dialog);
        }
        return over;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (text.equals(String.valueOf(view.getContentDescription()))) return view; // e.g. the toolbar's menu button
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The camera's part: the barcode scanner shown decodes a code with this text, as its decoder hands it on. */
    public static void scan(View root, String text) throws Exception {
        BarcodeView scanner = shown(root, BarcodeView.class).get(0);
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(scanner)).obtainMessage(root.getResources().getIdentifier("zxing_decode_succeeded", "id", root.getContext().getPackageName()),
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.CODE_128), null)).sendToTarget();
    }

    /** The title of the page each WebView shows. */
    private static final Map<View, String> PAGES = new WeakHashMap<>();
    private final Map<WebView, String> asked = new WeakHashMap<>();

    /** The web engine's part: a shown WebView's newly asked page is fetched (redirects followed) and its client told. */
    public void browse(View root) throws Exception {
        for (WebView web : shown(root, WebView.class)) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || url.equals(asked.get(web))) continue;
            asked.put(web, url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String page;
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                page = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String at = connection.getURL().toString();
            PAGES.put(web, page.contains("<title>") ? page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>")) : at);
            if (shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageStarted(web, at, null);
                shadowOf(web).getWebViewClient().onPageFinished(web, at);
            }
        }
    }

    private static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (!view.isShown()) return found;
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(shown(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
