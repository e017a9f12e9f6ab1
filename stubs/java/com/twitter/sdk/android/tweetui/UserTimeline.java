/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.tweetui.UserTimeline (not served here): the
 * newest tweets of one account, read from statuses/user_timeline of the tweets API that the string
 * resource twitter_api_url names (the stand-in server's twitter route group).
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.Twitter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UserTimeline {

    private static final int COUNT = 30;
    private final String screenName;

    private UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    /** Fetches the tweets (blocking; call off the main thread). */
    List<JsonObject> load(Context context) throws IOException {
        String base = Twitter.apiUrl(context);
        if (base == null) {
            throw new IOException("no twitter_api_url setting");
        }
        // The request carries no sign-in and asks for a single page of 30, whereas Twitter Kit's
        // timeline signs its API calls and pages through tweets with callbacks instead of one
        // blocking load.
        String url = Uri.parse(base).buildUpon().appendEncodedPath("1.1/statuses/user_timeline.json")
                .appendQueryParameter("screen_name", screenName)
                .appendQueryParameter("count", String.valueOf(COUNT)).build().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("timeline answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            JsonArray array = new JsonParser().parse(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonArray();
            List<JsonObject> tweets = new ArrayList<>();
            for (JsonElement tweet : array) {
                tweets.add(tweet.getAsJsonObject());
            }
            return tweets;
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
