/*
 * Exercises the ad manager singleton end to end against the AdTests setup. setUp runs before every
 * test: it resets AdTests, registers one video path as playable, and initializes the singleton
 * with API_KEY, because the singleton keeps its key and state across tests. The helper load
 * requests a space's ad and blocks until the callback delivers a view. The tests cover the view
 * class chosen for each format, listener calls and the activity started on a click, a video that
 * cannot play being replaced inside its container, and an empty key producing no ad at all.
 */
package com.obrinex.adserver;

import static com.obrinex.ttadserver.AdTests.API_KEY;
import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.obrinex.adserver.controller.TTAdCreativityController;
import com.obrinex.adserver.controller.TTAdServerController;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerContainerView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerSequenceView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerStaticView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerVideoView;
import com.obrinex.ttadserver.AdTests;
import com.obrinex.ttadserver.views.AdsWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTAdServerManagerTest {

    /**
     * JUnit builds a new instance for each test method, so this field is fresh per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the callback lambdas write the loaded view, since a lambda can only
     * capture effectively final locals.
     */
    private final TTAdView[] loaded = new TTAdView[1];

    @Before
    public void setUp() throws Exception {
        AdTests.reset();
        // Only this s-video file path is registered as playable, which is why the b-video
        // creativity in the container test cannot play.
        AdTests.playable(new File(app.getFilesDir(), "adserver/s-video/videos/video.mp4").getPath());
        TTAdServerManager.getInstance().initialize(API_KEY, app);
    }

    /**
     * Clears the slot first so a view left by an earlier call cannot satisfy the wait, then polls
     * until the loadAd callback fills it.
     */
    private TTAdView load(String spaceID) throws Exception {
        loaded[0] = null;
        TTAdServerManager.getInstance().loadAd(spaceID, view -> loaded[0] = view, true);
        until(() -> loaded[0] != null);
        return loaded[0];
    }

    @Test
    public void loadAdGivesTheViewOfEachFormat() throws Exception {
        assertEquals(TTAdBannerStaticView.class, load("11").getClass());
        assertEquals(TTAdBannerSequenceView.class, load("12").getClass());
        TTAdView video = load("13");
        assertEquals(TTAdBannerVideoView.class, video.getClass());
        // The video reports 4 seconds, and its height for width 160 is 90, a 16:9 ratio (160 × 9 /
        // 16 = 90).
        assertEquals(4f, video.getContent().getProperties().getDuration(), 0f);
        assertEquals(90, video.getContent().heightForWidth(160));
    }

    @Test
    public void impressionsAndClicksReachTheListener() throws Exception {
        List<String> heard = new ArrayList<>();
        // Records each callback in arrival order; the expected string requires the impression to
        // be reported before the click's tracking.
        TTAdServerManager.getInstance().setImpressionListener(new TTAdServerManager.TTAdServerImpressionListener() {
            public void adImpression(String type, String id) { heard.add("impression " + id); }
            public void adTracked(String type, String id) { heard.add("tracked " + id); }
        });
        TTAdView view = load("11");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The view is set as an activity's content before the click, so it is attached to a window
        // when performClick runs.
        activity.setContentView(view);
        view.performClick();
        assertEquals("[impression s-static, tracked s-static]", heard.toString());
        // The shadow application records activities started from the app; the click is expected to
        // have opened AdsWebViewActivity with the creativity's link in its "url" extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdsWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/promo/1", started.getStringExtra("url"));
    }

    @Test
    public void aVideoThatCannotPlayGivesWayToItsReplacementInItsContainer() throws Exception {
        // b-video's file is nothing this device can play
        Activity activity = Robolectric.setupActivity(Activity.class);
        TTAdBannerContainerView container = new TTAdBannerContainerView(activity);
        activity.setContentView(container);
        // Fetches space 10's list, downloads its third item (index 2), and loads it into the
        // container via post so the view work runs on the main thread. Both error callbacks are
        // empty, so a failure shows up only as the wait below timing out.
        new TTAdServerController(app).getContentBySpace("10", "", 5, new TTResultListener<List<TTAdContentDTO>>() {
            public void success(List<TTAdContentDTO> list) {
                new TTAdCreativityController(app).downloadContent(list.get(2), false, new TTResultListener<TTAdContentDTO>() {
                    public void success(TTAdContentDTO video) { container.post(() -> container.loadFromContent(video)); }
                    public void error(TTError error) { }
                });
            }
            public void error(TTError error) { }
        });
        // Waits until the first child is a static banner; the count check then shows the failed
        // video was removed instead of staying beside its replacement.
        until(() -> container.getChildAt(0) instanceof TTAdBannerStaticView);
        assertEquals(1, container.getChildCount());
        assertEquals("b-static", ((TTAdView) container.getChildAt(0)).getContent().getCreativityID());
        // the replacement sizes itself as a child of the container (a RelativeLayout)
        container.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void withAnEmptyApiKeyNothingLoads() throws Exception {
        // Replaces the valid key set in setUp with an empty one before loading.
        TTAdServerManager.getInstance().initialize("", app);
        TTAdServerManager.getInstance().loadAd("11", view -> loaded[0] = view, true);
        // With no callback to wait for, the test lets about 500 ms of real time pass (10 × 50 ms),
        // idling the main looper each round so any posted callback would run, and only then checks
        // that the slot is still null.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNull(loaded[0]);
    }
}
