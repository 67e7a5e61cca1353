// Stands in for Twitter Kit's SearchTimeline (not served): the tweets of a search; empty here.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.Collections;
import java.util.List;

public class SearchTimeline implements Timeline<Tweet> {
    public final String query;

    SearchTimeline(String query) {
        this.query = query;
    }

    @Override
    public List<Tweet> items() {
        return Collections.emptyList();
    }

    public static class Builder {
        private String query;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        /**
         * A null query is accepted here, while Twitter Kit's build throws IllegalStateException.
         */
        public SearchTimeline build() {
            return new SearchTimeline(query);
        }
    }
}
