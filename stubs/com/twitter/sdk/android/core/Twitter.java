// Stands in for Twitter Kit's Twitter (not served): keeps the configuration given at start.
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (twitterConfig.logger != null && twitterConfig.debug) {
            twitterConfig.logger.d("Twitter", "Twitter stand-in initialized; no network calls are made");
        }
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
