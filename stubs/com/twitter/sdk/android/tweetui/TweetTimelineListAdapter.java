// Stands in for Twitter Kit's TweetTimelineListAdapter (not served): a list adapter over a timeline's tweets,
// each shown as its text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Tweet> tweets;

    TweetTimelineListAdapter(Context context, Timeline<Tweet> timeline) {
        this.context = context;
        // The items are copied once here, while Twitter Kit's adapter loads more pages as the list
        // scrolls.
        this.tweets = timeline == null ? new ArrayList<>() : new ArrayList<>(timeline.items());
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(tweets.get(position).text);
        return view;
    }

    public static class Builder {
        private final Context context;
        private Timeline<Tweet> timeline;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public Builder setTimeline(Timeline timeline) {
            this.timeline = (Timeline<Tweet>) timeline;
            return this;
        }

        /**
         * The style is ignored here, while Twitter Kit applies it to each tweet view.
         */
        public Builder setViewStyle(int styleResId) {
            return this;
        }

        /**
         * The callback is ignored here, while Twitter Kit calls it after a tweet action.
         */
        public Builder setOnActionCallback(Callback<Tweet> actionCallback) {
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
