// Stands in for Twitter Kit's TwitterCore (not served): the session manager. No one can sign in here,
// so there is no active session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        // Works before Twitter.initialize, while real getInstance throws then.
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
