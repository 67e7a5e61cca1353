// Stands in for Twitter Kit's TwitterListTimeline (not served): the tweets of a user's list; empty here.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.Collections;
import java.util.List;

public class TwitterListTimeline implements Timeline<Tweet> {
    public final String slug;
    public final String ownerScreenName;

    TwitterListTimeline(String slug, String ownerScreenName) {
        this.slug = slug;
        this.ownerScreenName = ownerScreenName;
    }

    @Override
    public List<Tweet> items() {
        return Collections.emptyList();
    }

    public static class Builder {
        private String slug;
        private String ownerScreenName;

        public Builder slugWithOwnerScreenName(String slug, String ownerScreenName) {
            this.slug = slug;
            this.ownerScreenName = ownerScreenName;
            return this;
        }

        /**
         * An unset slug or owner is accepted here, while Twitter Kit's build throws
         * IllegalStateException.
         */
        public TwitterListTimeline build() {
            return new TwitterListTimeline(slug, ownerScreenName);
        }
    }
}
