// Stands in for Twitter Kit's Timeline (not served): a source of tweets. Nothing can be fetched here, so every
// timeline is empty.
package com.twitter.sdk.android.tweetui;

import java.util.List;

public interface Timeline<T> {
    /**
     * Twitter Kit's Timeline has no such list and instead pages through next and previous
     * callbacks.
     */
    List<T> items();
}
