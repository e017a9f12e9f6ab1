/*
 * Checks the interstitial manager's lifecycle for space 20. showPreloadedAd returns false before
 * any preload. After preloadAd reports completion, showPreloadedAd opens the dialog and
 * adCompletedDisplay fires once the ad's time has passed. hideAd then dismisses the dialog. The
 * listener records the callbacks in order, and advancing the main looper clock shows when the
 * display callback fires.
 */
package com.obrinex.adserver.view.ad.splash;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.ttadserver.AdTests;
import com.obrinex.ttadserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTAdInterstitialManagerTest {

    @Test
    public void preloadsShowsForItsDurationAndHides() throws Exception {
        AdTests.reset();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The theme is set on the activity before the manager is created, since the manager builds
        // its dialog from this activity.
        activity.setTheme(R.style.TTAdsActivityTheme);
        TTAdServerManager.getInstance().initialize(AdTests.API_KEY, activity);
        TTAdInterstitialManager manager = new TTAdInterstitialManager("20", activity);
        // With nothing preloaded, showPreloadedAd returns false and shows nothing.
        assertFalse(manager.showPreloadedAd());
        List<String> heard = new ArrayList<>();
        manager.preloadAd(new TTAdServerManager.TTAdSplashListener() {
            public void adCompletedPreloading(TTAdView adView) { heard.add("preloaded " + adView.getContent().getCreativityID()); }
            public void adCompletedDisplay(TTAdView adView) { heard.add("displayed"); }
        });
        until(() -> !heard.isEmpty());

        assertTrue(manager.showPreloadedAd());
        // alertDialog is read directly because the test is in the manager's package.
        assertTrue(manager.alertDialog.isShowing());
        // At 2900 ms only the preload has been reported; by 3100 ms "displayed" has been added, so
        // the display callback fires between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("[preloaded sp-static]", heard.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[preloaded sp-static, displayed]", heard.toString());
        // The dialog is still showing after the display callback, so hideAd is what dismisses it.
        manager.hideAd();
        assertFalse(manager.alertDialog.isShowing());
    }
}
