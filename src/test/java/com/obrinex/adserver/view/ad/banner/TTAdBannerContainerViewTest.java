/*
 * Checks that a banner container shows a ProgressBar as soon as loading starts and then replaces
 * it with the ad for its space. The manager is initialized with the AdTests key first, because the
 * container loads through it. A listener captures the loaded view, so the test can wait for
 * loading to finish and then inspect the container's single child and its content.
 */
package com.obrinex.adserver.view.ad.banner;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ProgressBar;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.ttadserver.AdTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTAdBannerContainerViewTest {

    @Test
    public void loadShowsASpinnerThenTheSpaceAd() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        TTAdServerManager.getInstance().initialize(AdTests.API_KEY, app);
        // Built with the application context rather than an activity; the test never attaches the
        // container to a window.
        TTAdBannerContainerView container = new TTAdBannerContainerView(app);
        container.setSpaceID("12");
        final TTAdView[] loaded = new TTAdView[1];
        container.setListener(new TTAdBannerContainerView.TTAdBannerContainerViewListener() {
            public void adContentLoaded(TTAdView adView) { loaded[0] = adView; }
            public void adFinishedDisplay() { }
            public void adReplacementLoaded(TTAdView newAdView) { }
        });

        // The spinner check follows at once, before the looper runs, so it proves the ProgressBar
        // is added synchronously inside load.
        container.load(false);
        assertTrue(container.getChildAt(0) instanceof ProgressBar);
        // Polls until adContentLoaded has delivered a view; the other two callbacks are left empty
        // because this flow does not rely on them.
        until(() -> loaded[0] != null);

        // Exactly one child means the spinner was removed when the ad view was added.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof TTAdBannerSequenceView);
        assertEquals("s-sequence", container.getContent().getCreativityID());
    }
}
