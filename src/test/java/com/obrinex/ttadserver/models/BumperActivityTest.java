/*
 * Follows a bumper ad from download to display. The first getBumperDataForActivity calls fetch
 * space "30"'s bumper; later calls put its path and type into an Intent, or for a fragment into a
 * Bundle. BumperActivity and BumperFragment read that data and show the bumper in a dialog, and
 * each showing is expected to send one impression.
 */
package com.obrinex.ttadserver.models;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.obrinex.ttadserver.AdTests;
import com.obrinex.ttadserver.R;
import com.obrinex.ttadserver.TtAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BumperActivityTest {

    private void showsForItsDuration() {
        // Only the most recently shown dialog is checked, so this must be called right after
        // showBumper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Moves the main looper clock 2600 ms; the dialog is expected to have dismissed itself
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bumperDataReachesTheNextActivityAndFragmentThatShowIt() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        TtAdServer adServer = TtAdServer.getInstance(app);
        adServer.initAdServer(AdTests.API_KEY, "no-cache", new int[]{30}, false);
        // the first asks download the space's bumper; once it is on disk it becomes the bumper data
        adServer.getBumperDataForActivity(new Intent(), "30");
        until(() -> new File(app.getFilesDir(), "bu-sequence/config.json").exists());
        adServer.getBumperDataForActivity(new Intent(), "30");
        until(() -> adServer.getBumperCreativity() != null);

        // With a null space, the extras are expected to come from the bumper creativity awaited
        // above.
        Intent intent = adServer.getBumperDataForActivity(new Intent(app, BumperActivity.class), null);
        assertEquals("bu-sequence", intent.getStringExtra("BUMPER_PATH"));
        assertEquals("Sequence", intent.getStringExtra("BUMPER_TYPE"));
        ActivityController<BumperActivity> controller = Robolectric.buildActivity(BumperActivity.class, intent);
        // The theme is set on the activity before setup creates it, so its views and dialog
        // inflate with the SDK's theme.
        controller.get().setTheme(R.style.TTAdsActivityTheme);
        // Counted before showing, so each showing can be checked as exactly one new print.
        int before = AdTests.prints("bu-sequence", AdTests.API_KEY);
        controller.setup().get().showBumper();
        showsForItsDuration();
        until(() -> AdTests.prints("bu-sequence", AdTests.API_KEY) == before + 1); // its impression reaches the ad server, as the other formats'

        Bundle args = adServer.getBumperDataForFragment(new Bundle(), null);
        assertTrue(args.getBoolean("HAVE_BUMPER"));
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.TTAdsActivityTheme);
        host.setup();
        BumperFragment fragment = new BumperFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so showBumper can run straight after it.
        host.get().getSupportFragmentManager().beginTransaction().add(fragment, "bumper").commitNow();
        fragment.showBumper();
        showsForItsDuration();
        until(() -> AdTests.prints("bu-sequence", AdTests.API_KEY) == before + 2);
    }
}
