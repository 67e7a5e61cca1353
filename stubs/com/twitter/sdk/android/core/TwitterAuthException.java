// Stands in for Twitter Kit's TwitterAuthException (not served): a call that needs a signed-in user.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String message) {
        super(message);
    }
}
