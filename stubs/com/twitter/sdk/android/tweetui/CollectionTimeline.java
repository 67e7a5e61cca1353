// Stands in for Twitter Kit's CollectionTimeline (not served): the tweets of a collection; empty here.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.Collections;
import java.util.List;

public class CollectionTimeline implements Timeline<Tweet> {
    public final Long collectionId;

    CollectionTimeline(Long collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    public List<Tweet> items() {
        return Collections.emptyList();
    }

    public static class Builder {
        private Long collectionId;

        public Builder id(Long collectionId) {
            this.collectionId = collectionId;
            return this;
        }

        /**
         * A null id is accepted here, while Twitter Kit's build throws IllegalStateException.
         */
        public CollectionTimeline build() {
            return new CollectionTimeline(collectionId);
        }
    }
}
