/*
 * Facebook tab of the social timeline: builds a FacebookUserHelper for a page id read from
 * resources and drives loader 2, whose FacebookTaskLoader fetches posts through that helper.
 * Results flow to the base timeline fragment, which calls setData for a fresh list or addData for
 * a further page. reloadData resets the helper before restarting the loader. loadMore restarts the
 * loader without a reset, and only while the helper reports more posts.
 */
package com.aa2000.android.Fragment.social;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.aa2000.android.Adapter.social.FacebookAdapter;
import com.aa2000.android.R;
import com.aa2000.android.Tasks.FacebookTaskLoader;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.obrinex.socialkit.facebookapi.facebook.FacebookApi;
import com.obrinex.socialkit.facebookapi.facebook.FacebookUserHelper;
import com.obrinex.socialkit.facebookapi.model.Facebook;

import java.util.List;

public class FacebookFragment extends SocialNetworkTimelineFragment<Facebook> {

    protected String USER_ID;

    public static FacebookFragment newInstance() {
        return new FacebookFragment();
    }

    private FacebookUserHelper facebookHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be set before the helper is created, since the helper is built from it.
        setUserID();
        facebookHelper = FacebookApi.getInstance().createUserHelper(USER_ID);
        // Loader id 2 must match the restartLoader calls below; InstagramFragment uses id 1.
        getLoaderManager().initLoader(2, null,this);
        GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_socialnetwork_facebook));
    }

    /**
     * Protected and overridable, so a subclass can supply a different account id before the helper
     * is built.
     */
    protected void setUserID() {
        USER_ID = getResources().getString(R.string.facebook_id);
    }

    @Override
    public void reloadData() {
        facebookHelper.reset();
        getLoaderManager().restartLoader(2, null,this);
    }

    @Override
    public Loader<List<Facebook>> onCreateLoader(int i, Bundle bundle) {
        return new FacebookTaskLoader(getActivity(), facebookHelper);
    }

    @Override
    public void onLoaderReset(Loader<List<Facebook>> loader) {

    }

    @Override
    public void loadMore() {
        if (facebookHelper.hasMore()) {
            getLoaderManager().restartLoader(2, null, this);
        }
    }

    @Override
    public void setData(List timeline) {
        // A new adapter replaces any previous one on each fresh load, and it is told whether the
        // helper has further pages.
        getRecyclerView().setAdapter(new FacebookAdapter(getActivity(), timeline,hasMore()));
    }

    @Override
    public void addData(List timeline) {
        ((FacebookAdapter) getRecyclerView().getAdapter()).addItems(timeline, hasMore());
    }

    private boolean hasMore() {
        return facebookHelper.hasMore();
    }
}
