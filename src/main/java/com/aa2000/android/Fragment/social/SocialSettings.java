/*
 * Holds string constants for Instagram, Facebook and Twitter client ids, secrets and access tokens
 * in one static holder. The two Twitter values at the end are private, so only code inside this
 * class could read them.
 */
package com.aa2000.android.Fragment.social;

public class SocialSettings {

    public static final String INSTAGRAM_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    public static final String FACEBOOK_CLIENT_ID = "YOUR_FACEBOOK_CLIENT_ID";
    public static final String FACEBOOK_SECRET_ID = "YOUR_FACEBOOK_SECRET_ID";

    /**
     * INICIALIZACION DE TWITTER
     */
    public static final String TWITTER_ACCESS_CLIENT_ID = "YOUR_TWITTER_ACCESS_TOKEN";
    /**
     * The Twitter values come as access and consumer pairs, each with an id and a secret.
     */
    public static final String TWITTER_ACCESS_SECRET_ID = "YOUR_TWITTER_ACCESS_SECRET";
    public static final String TWITTER_CONSUMER_CLIENT_ID = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET_ID = "YOUR_TWITTER_CONSUMER_SECRET";
    public static final String INSTAGRAM_USER_ID = "YOUR_INSTAGRAM_USER_ID";

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
}
