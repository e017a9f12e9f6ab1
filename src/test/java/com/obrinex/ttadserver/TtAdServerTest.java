/*
 * Runs the ad SDK against the local ad routes for each format: banners online and from disk, a
 * video banner going full screen, a splash, the pull-to-refresh ad, and impressions queued while
 * offline. setUp clears the SDK singletons before getInstance, so each test's TtAdServer holds
 * this test's application context. initAdServer must run before any show or load call. A space's
 * media is fetched on a first ask and served from the files directory on later ones, which
 * untilDownloaded relies on. Impressions are sent in the background, so they are checked through
 * the prints the stub server recorded.
 */
package com.obrinex.ttadserver;

import static com.obrinex.ttadserver.AdTests.API_KEY;
import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinex.ttadserver.models.Creativity;
import com.obrinex.ttadserver.utils.ImpressionsDatabaseHelper;
import com.obrinex.ttadserver.utils.ptr.PullToRefreshView;
import com.obrinex.ttadserver.views.AdsWebViewActivity;
import com.obrinex.ttadserver.views.TTAdBanner;
import com.obrinex.ttadserver.views.TTAdSplash;
import com.obrinex.ttadserver.views.TTAdsVideoFullScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.AdServerRoutes;

@RunWith(RobolectricTestRunner.class)
public class TtAdServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TtAdServer adServer;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdTests.reset();
        activity = Robolectric.setupActivity(Activity.class);
        adServer = TtAdServer.getInstance(app);
        // The API key passed here is expected to be persisted in the app's package-named shared
        // preferences under "ApiKey", as the first test checks.
        adServer.initAdServer(API_KEY, "no-cache", new int[]{10, 11}, false);
    }

    private TTAdBanner banner() {
        // Inflated without a parent from the SDK's recycler item layout, whose root is a
        // TTAdBanner.
        return (TTAdBanner) LayoutInflater.from(activity).inflate(R.layout.ttads_recycler_item, null);
    }

    /**
     * Matches on creativeID only, across every print the stub has recorded since the last clear.
     */
    private static boolean printed(String creativityID) {
        for (JsonObject print : AdServerRoutes.prints()) {
            if (print.get("creativeID").getAsString().equals(creativityID)) return true;
        }
        return false;
    }

    /** Asks again until the space's creativities are downloaded and listed. */
    private void untilDownloaded(String creativityID, Runnable ask) throws Exception {
        // The first ask starts the download of the space's creativities. The second ask runs after
        // config.json exists under filesDir/<creativityID>, so it finds them on disk.
        ask.run();
        until(() -> new File(app.getFilesDir(), creativityID + "/config.json").exists());
        ask.run();
    }

    @Test
    public void initAdServerThenABannerOnlineOpensItsLinkOnTap() throws Exception {
        assertEquals(API_KEY, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("ApiKey", null));
        TTAdBanner banner = banner();
        adServer.showBanner(banner, "11");
        // Both the drawable and the recorded print are awaited, since the image load and the
        // impression request finish separately in the background.
        until(() -> banner.getAdImageView().getDrawable() != null && printed("s-static"));

        banner.getAdImageView().performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(AdsWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("#1565C0", web.getStringExtra("toolbarColor"));
        AdsWebViewActivity page = Robolectric.buildActivity(AdsWebViewActivity.class, web).setup().get();
        // The ad's link is expected to load in the activity's WebView, with the toolbar colour
        // passed as an Intent extra.
        assertEquals("http://127.0.0.1:8089/promo/1", shadowOf((WebView) page.findViewById(R.id.ads_web_view)).getLastLoadedUrl());
    }

    @Test
    public void showBannerFromTheCache() throws Exception {
        untilDownloaded("s-static", () -> adServer.showBanner(banner(), "11"));
        until(() -> !adServer.getBannersArray().isEmpty());
        // Cleared so the print awaited below can only come from this second show, served from the
        // cache.
        AdServerRoutes.prints().clear();
        TTAdBanner banner = banner();
        adServer.showBanner(banner, "11");
        until(() -> banner.getAdImageView().getDrawable() != null && printed("s-static"));
    }

    @Test
    public void videoBannerPlaysAndGoesFullScreen() throws Exception {
        // Without media info registered for this exact path, the shadow media player cannot
        // prepare the downloaded video.
        AdTests.playable(app.getFilesDir() + "/s-video/videos/video.mp4");
        TTAdBanner banner = banner();
        adServer.showBanner(banner, "13");
        // played to its end (the progress line's animation moves the clock): the play button is offered
        until(() -> banner.getAdsVideoPlayButton().getDrawable() != null && printed("s-video"));

        banner.getAdsFullScreenButton().performClick();
        Intent fullScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(TTAdsVideoFullScreen.class.getName(), fullScreen.getComponent().getClassName());
        TTAdsVideoFullScreen screen = Robolectric.buildActivity(TTAdsVideoFullScreen.class, fullScreen).setup().get();
        TTAdBanner big = screen.findViewById(R.id.tt_video_fullscreen_banner_container);
        until(() -> big.getAdsVideoPlayButton().getDrawable() != null);
    }

    @Test
    public void splashIsLoadedThenPut() throws Exception {
        untilDownloaded("sp-static", () -> adServer.loadSplash("20"));
        // The awaited duration shows that loadSplash has read the splash's config; putSplash is
        // only called after that.
        until(() -> adServer.getSplashDuration() == 3000);
        TTAdSplash splash = new TTAdSplash(activity);
        adServer.putSplash(splash);
        until(() -> splash.getImageView().getDrawable() != null && printed("sp-static"));
    }

    @Test
    public void pullToRefreshOpensWithItsAdAndRefreshes() throws Exception {
        PullToRefreshView ptr = new PullToRefreshView(activity);
        ptr.addView(new TextView(activity));
        activity.setContentView(ptr);
        // A one-element array, so the callback lambda can change a value the test reads
        // afterwards.
        final boolean[] refreshed = {false};
        untilDownloaded("p-static", () -> adServer.putPtr(ptr, "40", () -> refreshed[0] = true, true, true));
        until(() -> refreshed[0] && ptr.isRefreshing() && printed("p-static"));
        assertNotNull(ptr.getMainAdsImageView().getDrawable());
    }

    @Test
    public void impressionsOfflineAreQueuedThenSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the impression is expected to go to the local impressions
        // database instead of the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        Creativity first = new Creativity();
        first.setCreativityID("offline-1");
        first.setCampaignID("c-9");
        adServer.notifyImpression(first);
        until(() -> new ImpressionsDatabaseHelper(app).getImpressions().size() == 1);

        // Restoring the saved network info lets the next impression be sent. The queued impression
        // is expected to be sent with it and removed from the database.
        shadowOf(cm).setActiveNetworkInfo(online);
        Creativity second = new Creativity();
        second.setCreativityID("online-2");
        second.setCampaignID("c-9");
        adServer.notifyImpression(second);
        until(() -> printed("offline-1") && printed("online-2"));
        assertTrue(new ImpressionsDatabaseHelper(app).getImpressions().isEmpty());
    }
}
