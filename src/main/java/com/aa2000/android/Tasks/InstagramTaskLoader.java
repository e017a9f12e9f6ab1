package com.aa2000.android.Tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.obrinex.socialkit.instagramapi.instagram.InstagramUserHelper;
import com.obrinex.socialkit.instagramapi.model.Instagram;

import java.util.List;

/**
 * Loads the Instagram account posts off the main thread: the first page while the helper is new or
 * reset, the next page otherwise. The result is null on failure.
 */
public class InstagramTaskLoader extends AsyncTaskLoader<List<Instagram>> {

    private final InstagramUserHelper helper;
    private List<Instagram> result;

    public InstagramTaskLoader(Context context, InstagramUserHelper helper) {
        super(context);
        this.helper = helper;
    }

    @Override
    public List<Instagram> loadInBackground() {
        return helper.isFirstCall() ? helper.getUserTimeline() : helper.loadMore();
    }

    @Override
    public void deliverResult(List<Instagram> data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // a page delivered is held by the fragment (appended to the pages before it): not delivered again
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }
}
