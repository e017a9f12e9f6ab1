/*
 * The launcher (the start): the user's and the device's part of a run of the app under Robolectric.
 * It starts the stand-in server, launches SplashActivity, allows what the app asks a user for, waits
 * (idling the main looper while background work finishes), follows every started activity and prints
 * each screen it reaches: the activity, the fragments shown and the visible texts. Optional steps,
 * separated by ';', each followed by the screen: click:<view id name or shown text>,
 * type:<view id name>=<text>, key:<view id name>=done|next (the keyboard's action key),
 * menu:<MenuActivity handler name>, back. Facebook's sign-in answers as the user -DfacebookUser=<id>.
 * Run (README): mvn -o test -Dtest=Launcher -Dsteps='click:Córdoba;click:check_termins;click:Ingresar;menu:showFaq;back'
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.aa2000.android.Activity.SplashActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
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
        follow(new Intent(app, SplashActivity.class));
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
        if (kv[0].equals("back")) {
            activity.onBackPressed();
        } else if (kv[0].equals("click")) {
            View view = find(kv[1]);
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
            if (view.getParent() instanceof AdapterView) { // a row of a list, e.g. an option of a dialog
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
            } else {
                view.performClick();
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
            ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                if (print) System.out.println("   (allowed " + Arrays.toString(asked.requestedPermissions) + ")");
                // the permission dialog pauses the activity; its answer comes before it resumes
                stack.get(stack.size() - 1).pause();
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                stack.get(stack.size() - 1).resume();
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                follow(started);
            } else if (current().isFinishing() && stack.size() > 1) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).restart().resume();
            }
            String screen = screen();
            still = screen.equals(last) ? still + 50 : 0;
            last = screen;
            if (still == 1000 && !screen.equals(printed)) show(screen);
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (still >= 5000 && (next == 0 || next - android.os.SystemClock.uptimeMillis() > 5000)) break;
        }
        if (!last.equals(printed)) show(last);
        return this;
    }

    private void follow(Intent intent) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the permission dialog: answered in settle
        } else if (intent.getComponent() == null) {
            if (print) System.out.println("   (asks another app: " + intent + ")");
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
            } else if (previous.get().isFinishing()) {
                stack.remove(stack.size() - 1).destroy();
            }
        }
        ShadowDialog.reset(); // the dialogs shown from here on are the new screen's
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
        screens.add(screen);
        if (print) System.out.println(screen);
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("\n   dialog:");
                texts(dialog.getWindow().getDecorView(), out);
                if (out.toString().endsWith("dialog:")) out.append(" (").append(views(dialog.getWindow().getDecorView())).append(")");
            }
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

    /** The first shown view with this id name, else the first showing this text (dialogs on top first). */
    private View find(String name) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(0, dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null || !view.isShown()) view = withText(root, name);
            if (view != null) return view;
        }
        throw new IllegalArgumentException("nothing shown as " + name);
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
