/*
 * Checks when the bumper manager shows its ad before starting the next screen and when it starts
 * the screen at once. Bumper exposes the manager's ad and dialog fields to the test. push drains
 * earlier intents, asks the manager to start an activity, and then reports which path was taken.
 * When an ad was shown, push also checks the timing: the screen is not started after 2400 ms but
 * is started, and the dialog dismissed, by 2600 ms. loadNewAd waits until the manager holds a
 * different ad object.
 */
package com.obrinex.adserver.view.ad.bumper;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.ttadserver.AdTests;
import com.obrinex.ttadserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TTAdBumperManagerTest {

    /** Lets the test see the manager's ad and dialog. */
    static class Bumper extends TTAdBumperManager {
        /**
         * Space "30" and a count of 3, which the test below expects to yield an ad three pushes
         * after the previous one.
         */
        Bumper(AppCompatActivity activity) {
            super("30", activity, 3);
        }

        /**
         * Reads adView and alertDialog from TTAdBumperManager; the subclass shares its package, so
         * these fields are accessible here.
         */
        Object ad() { return adView; }

        android.support.v7.app.AlertDialog dialog() { return alertDialog; }
    }

    private AppCompatActivity activity;
    private Bumper bumper;

    private void loadNewAd() throws Exception {
        // Keeps the current ad so the wait below ends only when a different one is held, not on
        // the ad already there.
        Object previous = bumper.ad();
        bumper.loadNewAd();
        until(() -> bumper.ad() != previous);
    }

    /** Whether this push showed the ad first (true) or started the screen at once. */
    private boolean push() {
        ShadowActivity shadow = shadowOf(activity);
        // Drains any intent started earlier, so the next read sees only what this push started.
        shadow.getNextStartedActivity();
        bumper.startActivity(new Intent("siguiente"));
        if (shadow.getNextStartedActivity() != null) {
            return false;
        }
        assertTrue(bumper.dialog().isShowing());
        // Advances the main looper clock: nothing is started at 2400 ms, and the screen starts by
        // 2600 ms, so the ad's display ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("siguiente", shadow.getNextStartedActivity().getAction());
        assertFalse(bumper.dialog().isShowing());
        return true;
    }

    @Test
    public void showsTheAdForItsDurationThenStartsTheScreenEveryThirdPush() throws Exception {
        AdTests.reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.TTAdsActivityTheme);
        TTAdServerManager.getInstance().initialize(AdTests.API_KEY, activity);
        bumper = new Bumper(activity);

        // Push 1 starts at once, before any ad is loaded. After a load, push 2 shows the ad. After
        // a second load, pushes 3 and 4 still start at once, and push 5 shows the ad, three pushes
        // after push 2.
        assertFalse(push());
        loadNewAd();
        assertTrue(push());
        // The screen for push 2 was started only once; nothing more is started afterwards.
        assertNull(shadowOf(activity).getNextStartedActivity());
        loadNewAd();
        assertFalse(push());
        assertFalse(push());
        assertTrue(push());
    }
}
