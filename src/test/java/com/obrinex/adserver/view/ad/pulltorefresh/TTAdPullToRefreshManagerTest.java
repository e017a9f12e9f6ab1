/*
 * Checks that a pull-to-refresh session ends only when both the data refresh and the ad's display
 * time are done, whichever order they finish in. The ad for space 40 is preloaded first. The test
 * waits until the header reports a 3000 ms ad time, then drives the two completions with
 * refreshComplete and by advancing the main looper clock by 3000 ms.
 */
package com.obrinex.adserver.view.ad.pulltorefresh;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.ttadserver.AdTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TTAdPullToRefreshManagerTest {

    @Test
    public void theSpinnerEndsWhenBothTheDataAndTheAdAreDone() throws Exception {
        AdTests.reset();
        Activity activity = Robolectric.setupActivity(Activity.class);
        TTAdServerManager.getInstance().initialize(AdTests.API_KEY, activity);
        TTAdPullToRefreshManager refresh = new TTAdPullToRefreshManager(activity);
        refresh.setContext(activity);
        refresh.setSpaceID("40");
        // Preloading must finish before refreshing starts; the header's ad time becomes 3000 once
        // the ad is ready.
        refresh.shouldPreLoadAd();
        until(() -> refresh.getHeaderView().getAdTime() == 3000);

        refresh.startRefreshing();
        assertTrue(refresh.isRefreshing());
        // Data done first: refreshComplete alone leaves the spinner running until the ad's 3000 ms
        // have passed.
        refresh.refreshComplete();
        assertTrue(refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(refresh.isRefreshing());

        // the other way round: the ad is done first, then the data
        refresh.startRefreshing();
        // Ad done first: after its 3000 ms the spinner still runs until refreshComplete is called,
        // and it ends at once when that call is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(refresh.isRefreshing());
        refresh.refreshComplete();
        assertFalse(refresh.isRefreshing());
    }
}
