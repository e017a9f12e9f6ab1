/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.tweetui.TweetTimelineListAdapter (not served
 * here): a list adapter that loads its timeline in the background and shows one row per tweet
 * (author, @account, date and text).
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {

    private final Context context;
    private List<JsonObject> tweets = new ArrayList<>();

    private TweetTimelineListAdapter(Context context, final UserTimeline timeline) {
        this.context = context;
        final Handler main = new Handler(Looper.getMainLooper());
        // Loads the timeline once, when the adapter is built, with no paging or refresh, unlike
        // Twitter Kit's adapter, which fetches more tweets as the list scrolls; a failed load is
        // only logged and the list stays empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<JsonObject> loaded = timeline.load(TweetTimelineListAdapter.this.context);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            tweets = loaded;
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    Log.e("TweetTimelineListAdapter", "timeline not loaded", e);
                }
            }
        }).start();
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public JsonObject getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).get("id").getAsLong();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is two plain text views with no avatar or media, unlike the tweet views Twitter
        // Kit's adapter draws.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView author = new TextView(context);
            author.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(author);
            row.addView(new TextView(context));
        }
        JsonObject tweet = tweets.get(position);
        JsonObject user = tweet.getAsJsonObject("user");
        ((TextView) row.getChildAt(0)).setText(user.get("name").getAsString() + "  @" + user.get("screen_name").getAsString()
                + "  " + tweet.get("created_at").getAsString());
        ((TextView) row.getChildAt(1)).setText(tweet.get("text").getAsString());
        return row;
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
