/*
 * Lays out a swipe-to-refresh list of social posts and routes loader results into it, leaving
 * fetching and adapters to subclasses. Subclasses start a loader with this fragment as its
 * callbacks. onLoadFinished passes each non-null list to loadData. On a fresh load, loadData
 * stores the list as the timeline and calls setData. When scrolling to the end has set
 * isLoadingMore, it appends to the stored timeline and calls addData. A pull to refresh clears
 * isLoadingMore and calls reloadData. A null result only hides the progress and clears both
 * refresh and loading-more state.
 */
package com.aa2000.android.Fragment.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Fragment que implementa layout para mostrar list de allPosts
 * Es abstracto para poder ser implementado por las distintas redes, instagram, facebook
 */
public abstract class SocialNetworkTimelineFragment<T> extends Fragment implements LoaderManager.LoaderCallbacks<List<T>> {

    /**
     * Null until the first non-null result; pages are appended to this same list, and scroll
     * detection compares against its size.
     */
    private List<T> timeline;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Set when scrolling reaches the end, so loadData appends instead of replacing. It is cleared
     * by a pull to refresh, by an appended page and by a null result.
     */
    private boolean isLoadingMore = false;
    private LinearLayout noConnectionLayout;
    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_network_timeline, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initControls();
        setListeners();
        // Connectivity is checked once, when the activity is created; refreshes do not update the
        // no-connection layout.
        if (Utils.hasInternet(getActivity())) {
            noConnectionLayout.setVisibility(View.GONE);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initControls() {
        progress = (ProgressBar) getView().findViewById(R.id.progress);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) getView().findViewById(R.id.timeline_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        noConnectionLayout = (LinearLayout) getView().findViewById(R.id.noConnectionLayout);
    }

    private void setListeners() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = false;
                reloadData();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                // With 20 posts at positions 0 to 19, paging starts only when position 20, a row
                // after the last post, becomes visible. The isLoadingMore flag stops each further
                // scroll event from requesting the same page again.
                if (timeline != null && lastVisiblePosition == timeline.size()) {
                    if(!isLoadingMore) {
                        isLoadingMore = true;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list is dragged or settling and resumes when it
                // is idle. Nothing is done before the ImageLoader is initialised.
                if (!ImageLoader.getInstance().isInited()) return;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }
            }
        });
    }

    public boolean isRefreshing() {
        return swipeRefresh.isRefreshing();
    }

    public void setRefreshing(boolean isRefreshing) {
        swipeRefresh.setRefreshing(isRefreshing);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<T> getTimeline() {
        return timeline;
    }

    public abstract void reloadData();

    public abstract void loadMore();

    public abstract void setData(List<T> timeline);

    public abstract void addData(List<T> timeline);

    /**
     * Fades the list container in from fully transparent over 500 ms and removes the progress bar.
     * setListener(null) drops any listener left on the shared animator.
     */
    public void hideProgress() {
        swipeRefresh.setAlpha(0f);
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> timeline) {
        if (timeline != null) {
            loadData(timeline);
        } else {
            hideProgress();
            swipeRefresh.setRefreshing(false);
            isLoadingMore = false;
        }
    }

    public void loadData(List<T> timeline) {
        if(isLoadingMore) {
            // Appending needs a timeline from an earlier fresh load. Only the new page goes to
            // addData, while the stored list keeps every item.
            this.timeline.addAll(timeline);
            isLoadingMore = false;
            addData(timeline);
        }
        else {
            this.timeline = timeline;
            setData(this.timeline);
            // A running spinner means the load came from a pull to refresh, so the list fades in
            // again. Otherwise it is the first load, and the progress bar gives way to the list.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
                animateChangData();
            } else {
                hideProgress();
            }
        }
    }

    public void animateChangData() {
        // The list is made transparent first, then faded back to full opacity over 500 ms when a
        // timeline exists.
        recyclerView.setAlpha(0f);
        if (timeline != null) {
            recyclerView.animate().alpha(1).setDuration(500);
        }
    }

    /**
     * Clears the image memory cache
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the cache if the shared ImageLoader was initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
