/*
 * Instagram tab of the social timeline: creates an InstagramUserHelper for the account id in the
 * instagram_id resource and drives loader 1 with an InstagramTaskLoader over that helper. The base
 * timeline fragment routes fresh results to setData and further pages to addData. A refresh resets
 * the helper and restarts the loader. Paging restarts it only while the helper reports more posts.
 */
package com.aa2000.android.Fragment.social;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.aa2000.android.Adapter.social.InstagramAdapter;
import com.aa2000.android.R;
import com.aa2000.android.Tasks.InstagramTaskLoader;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.obrinex.socialkit.instagramapi.instagram.InstagramApi;
import com.obrinex.socialkit.instagramapi.instagram.InstagramUserHelper;
import com.obrinex.socialkit.instagramapi.model.Instagram;

import java.util.List;

public class InstagramFragment extends SocialNetworkTimelineFragment<Instagram> {

    private String USER_ID;

    public static InstagramFragment newInstance() {
        return new InstagramFragment();
    }

    private InstagramUserHelper instagramHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike FacebookFragment, the id is read inline, so subclasses cannot replace it.
        USER_ID = getResources().getString(R.string.instagram_id);
        instagramHelper = InstagramApi.getInstance().createUserHelper(USER_ID);
        // Loader id 1 is reused by every restartLoader call in this class.
        getLoaderManager().initLoader(1, null, this);
        GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_socialnetwork_instagram));
    }

    @Override
    public void reloadData() {
        // Resetting first makes the restarted loader fetch from the start, not continue from the
        // last page.
        instagramHelper.reset();
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public Loader<List<Instagram>> onCreateLoader(int i, Bundle bundle) {
        return new InstagramTaskLoader(getActivity(), instagramHelper);
    }

    @Override
    public void onLoaderReset(Loader<List<Instagram>> loader) {

    }

    @Override
    public void loadMore() {
         // When the helper has nothing more, no loader runs.
         if(hasMore()) {
             getLoaderManager().restartLoader(1,null,this);
        }
    }

    @Override
    public void setData(List<Instagram> timeline) {
        getRecyclerView().setAdapter(new InstagramAdapter(getActivity(), timeline, hasMore()));
    }

    @Override
    public void addData(List<Instagram> timeline) {
        ((InstagramAdapter) getRecyclerView().getAdapter()).addItems(timeline,hasMore());
    }

    private boolean hasMore() {
        return instagramHelper.hasMore();
    }
}
