/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.Twitter (not served here): the Fabric kit that
 * holds the app's auth config. The timeline reads the stand-in server, whose base URL is the string
 * resource twitter_api_url (read by name, so this kit needs no R class).
 */
package com.twitter.sdk.android;

import android.content.Context;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** The base URL of the tweets API (string resource twitter_api_url), or null if unset. */
    public static String apiUrl(Context context) {
        int id = context.getResources().getIdentifier("twitter_api_url", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
