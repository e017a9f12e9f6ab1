/*
 * Shows a Twitter user's tweets in ListFragment's standard list. It uses a Twitter Kit
 * UserTimeline for the screen name in the twitter_name resource, wrapped in a
 * TweetTimelineListAdapter that supplies the rows.
 */
package com.aa2000.android.Fragment.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.R;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class TwitterFabricFragment extends ListFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps ListFragment's default layout, which provides the list that setListAdapter fills.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager checks this same resource for "unavailable" before creating this tab.
        UserTimeline userTimeline = new UserTimeline.Builder().screenName(getResources().getString(R.string.twitter_name)).build();
        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(userTimeline).build();
        setListAdapter(adapter);
    }
}
