/*
 * Pull-to-refresh header that wraps a banner container for one ad space and reports ad events to
 * the manager through TTAdPullToRefreshListener. The manager calls onRefreshSetup when a refresh
 * starts and reads getAdTime to time the ad. It is told to reschedule whenever the container
 * reports that content or a replacement has loaded. When the layout leaves refresh state 3, the
 * header tells the listener, once per refresh, that the ad is done.
 */
package com.obrinex.adserver.view.ad.pulltorefresh;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerContainerView;
import com.obrinex.adserver.view.ad.pulltorefresh.library.CustomSwipeRefreshLayout;

public class TTAdPullToRefreshView extends FrameLayout implements CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout, TTAdBannerContainerView.TTAdBannerContainerViewListener {

    private String spaceID;

    private TTAdBannerContainerView containerView;

    private Boolean isUsingReplacement = false;

    private Boolean alreadyNotifiedCompletement = false;

    private Boolean shouldAutoPlay = false;

    private TTAdPullToRefreshListener listener;

    public TTAdPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdPullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public TTAdPullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only this constructor creates the banner container. The attribute-based constructors leave
     * it null, and every container call in this class needs it set.
     */
    public TTAdPullToRefreshView(Context context, String spaceID){
        super(context);
        this.spaceID = spaceID;
        this.containerView = new TTAdBannerContainerView(context);
        this.containerView.setListener(this);
        this.addView(this.containerView);
        this.containerView.setSpaceID(this.spaceID);
    }

    public void onRefreshSetup() {
        // Re-arms the once-per-refresh completion notice and turns autoplay on; it stays on until
        // that notice fires.
        this.alreadyNotifiedCompletement = false;
        this.shouldAutoPlay = true;
        this.containerView.executeAnimation(this.shouldAutoPlay);
    }

    public void setListener(TTAdPullToRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChange(CustomSwipeRefreshLayout.State oldState, CustomSwipeRefreshLayout.State newState) {
        // refresh state 3: refresh completed
        if (oldState.getRefreshState() == 3 && !alreadyNotifiedCompletement){
            // This flag stops later state changes in the same refresh from notifying again.
            alreadyNotifiedCompletement = true;
            listener.adFinishedDisplay();
            this.shouldAutoPlay = false;
        }
    }

    public void preloadAd() {
        this.containerView.load(false);
    }

    public void unloadAd() {
        this.containerView.unload();
    }

    public void shouldPreLoadAd() {
        this.listener.shouldPreLoadAd();
    }

    public Integer getAdTime() {
        try {
            // A replacement gets 500 ms added, so a 3 s replacement yields 3500. intValue
            // truncates, so a 4.7 s main ad yields 4000 ms.
            if (this.isUsingReplacement && this.containerView.getContent().getReplacement() != null) {
                return (this.containerView.getContent().getReplacement().getProperties().getDuration().intValue() * 1000) + 500;
            }
            return (this.containerView.getContent().getProperties().getDuration().intValue() * 1000);
        }
        catch (Exception e) {
            return 6000;
        }
    }

    public void adReplacementLoaded(TTAdView view) {
        // From now on getAdTime uses the replacement's duration, and the manager restarts its
        // timer with it.
        this.isUsingReplacement = true;
        this.listener.shouldUpdateRefreshTimer();
        this.containerView.executeAnimation(this.shouldAutoPlay);
    }

    public void adContentLoaded(TTAdView view) {
        this.listener.shouldUpdateRefreshTimer();
    }

    public void adFinishedDisplay() {

    }

    /**
     * Implemented by TTAdPullToRefreshManager, which reacts by preloading, finishing the refresh,
     * or rescheduling its ad timer.
     */
    public interface TTAdPullToRefreshListener {
        void shouldPreLoadAd();
        void adFinishedDisplay();
        void shouldUpdateRefreshTimer();
    }
}
