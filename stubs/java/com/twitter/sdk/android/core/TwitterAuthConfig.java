/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig (not served here): the
 * app's consumer key and secret (the stand-in server asks for no sign-in, so they are only kept).
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    final String consumerKey;
    final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
