// Stands in for Twitter Kit's TwitterAuthClient (not served): sign-in can't be reached here, so it fails plainly.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterAuthException("Twitter sign-in is not available"));
    }

    /**
     * Does nothing, since no sign-in was started to resume.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
