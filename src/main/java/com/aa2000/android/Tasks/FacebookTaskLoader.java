package com.aa2000.android.Tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.obrinex.socialkit.facebookapi.facebook.FacebookUserHelper;
import com.obrinex.socialkit.facebookapi.model.Facebook;

import java.util.List;

/**
 * Loads the Facebook page posts off the main thread: the first page while the helper is new or
 * reset, the next page otherwise. The result is null on failure.
 */
public class FacebookTaskLoader extends AsyncTaskLoader<List<Facebook>> {

    private final FacebookUserHelper helper;
    private List<Facebook> result;

    public FacebookTaskLoader(Context context, FacebookUserHelper helper) {
        super(context);
        this.helper = helper;
    }

    @Override
    public List<Facebook> loadInBackground() {
        return helper.isFirstCall() ? helper.getUserTimeline() : helper.loadMore();
    }

    @Override
    public void deliverResult(List<Facebook> data) {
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
