/*
 * Extends the swipe-to-refresh layout so that a refresh ends only after both the app's data load
 * and the header ad are done. onRefresh clears both completion flags and schedules a timer for the
 * header's ad duration. refreshComplete marks the data as done; the timer or the header's
 * adFinishedDisplay callback marks the ad as done. checkAndFinishRefresh stops refreshing once
 * both flags are set. setContext has to run before setSpaceID because the header is built from the
 * context field, and setSpaceID has to run before any refresh because onRefresh uses the header.
 */
package com.obrinex.adserver.view.ad.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.obrinex.adserver.view.ad.pulltorefresh.library.CustomSwipeRefreshLayout;

public class TTAdPullToRefreshManager extends CustomSwipeRefreshLayout implements CustomSwipeRefreshLayout.OnRefreshListener, TTAdPullToRefreshView.TTAdPullToRefreshListener{
    private Context context;

    private String spaceID;

    private Handler handler;

    private Runnable runnable;

    protected TTAdPullToRefreshView headerView;

    private CustomSwipeRefreshLayout.OnRefreshListener refreshListener;

    private Boolean adFinishedDisplay = false;

    private Boolean dataFinishedLoading = false;

    /**
     * Stops executeRunnable from posting a second timer while one is still pending.
     */
    private Boolean isRunnableRunning = false;

    public TTAdPullToRefreshManager(Context context) {
        super(context);
        this.setOnRefreshListener(this);
    }

    public TTAdPullToRefreshManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnRefreshListener(this);
    }

    public TTAdPullToRefreshManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnRefreshListener(this);
    }

    public void setSpaceID(String spaceID) {
        this.spaceID = spaceID;
        this.headerView = new TTAdPullToRefreshView(this.context, this.spaceID);
        this.headerView.setListener(this);
        // custom head view mode
        setRefreshMode(2);
        setCustomHeadview(this.headerView);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onRefresh() {
        this.dataFinishedLoading = false;
        this.adFinishedDisplay = false;
        this.headerView.onRefreshSetup();
        setTriggerDistance(getMeasuredHeight());
        // A timer left from an earlier refresh is removed before a new Handler replaces the
        // reference, so it cannot mark this refresh's ad as finished.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.runnable);
        }
        this.isRunnableRunning = false;
        this.handler = new Handler();
        executeRunnable();

        // The app's own listener is called last, after the ad timer is running.
        if (this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }
    }

    private void executeRunnable() {
        if (this.isRunnableRunning) {
            Log.d("ttadserver","Ya esta corriendo");
            return;
        }
        this.runnable = new Runnable() {
            public void run() {
                adFinishedDisplay = true;
                checkAndFinishRefresh();
                isRunnableRunning = false;
            }
        };
        Integer adTime = this.headerView.getAdTime();
        // With an ad time of zero nothing is posted, so only the header's adFinishedDisplay
        // callback can mark the ad as done. The runnable is still stored, so a later
        // removeCallbacks targets it.
        if (adTime == 0) {
            return;
        }
        Log.d("ttadserver","Posteo el handler con tiempo " + adTime);
        this.handler.postDelayed(this.runnable, adTime);
        this.isRunnableRunning = true;
    }


    public void refreshComplete() {
        this.dataFinishedLoading = true;
        checkAndFinishRefresh();
    }

    public void startRefreshing() {
        this.isRunnableRunning = false;
        onRefresh();
        setRefreshing(true);
    }

    private void checkAndFinishRefresh() {
        if (this.dataFinishedLoading && this.adFinishedDisplay) {
            this.isRunnableRunning = false;
            setRefreshing(false);
        }
    }

    /**
     * Called when the header's content or replacement loads. The pending timer is cancelled and a
     * new one starts from now with the updated ad time; for example, a 5 s ad posts 5000 ms again.
     * Before the first refresh there is no handler, so nothing happens.
     */
    public void updateRefreshTime() {
        if (this.handler == null) {
            return;
        }
        this.isRunnableRunning = false;
        this.handler.removeCallbacks(this.runnable);
        executeRunnable();
    }


    public void shouldPreLoadAd() {
        this.headerView.preloadAd();
    }

    /**
     * Swaps in a fresh ad for the next pull before marking the current one as done.
     */
    public void adFinishedDisplay() {
        this.headerView.unloadAd();
        this.headerView.preloadAd();
        this.adFinishedDisplay = true;
        checkAndFinishRefresh();
    }

    public void shouldUpdateRefreshTimer() {
        updateRefreshTime();
    }


    public TTAdPullToRefreshView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(TTAdPullToRefreshView headerView) {
        this.headerView = headerView;
    }

    public OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
