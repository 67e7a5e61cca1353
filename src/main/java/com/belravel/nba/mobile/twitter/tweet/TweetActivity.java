/*
 * Shows one tweet in a view tree built in code. onCreate reads the TweetData and hashtag extras,
 * and populateViews lays out the name, date, text, an optional image and a Reply button. The
 * titlebar and analytics hooks report a fixed name and the tweet id. Reply opens the Twitter
 * composer with prefilled text.
 */
package com.belravel.nba.mobile.twitter.tweet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.twitter.data.Tweet;

/**
 * One tweet: who posted it and when, its text and image, and a Reply button that opens the tweet
 * composer addressed to the author (with the app's hashtags).
 */
public class TweetActivity extends YinzMenuActivity {

    public static final String EXTRA_TWEET = "Tweet activity extra tweet";
    public static final String EXTRA_HASHTAGS = "Tweet activity extra hashtags";

    private Tweet tweet;
    private String hashtags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so tweet and hashtags are already set for any
        // base-class setup that runs inside it. A missing extra leaves tweet null.
        TweetData data = (TweetData) getIntent().getSerializableExtra(EXTRA_TWEET);
        tweet = data != null ? data.tweet : null;
        hashtags = getIntent().getStringExtra(EXTRA_HASHTAGS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        // The content view is set before the null check, so a missing tweet still shows an empty
        // padded page.
        ScrollView scrollView = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels because setPadding takes pixels.
        int padding = UiUtils.dpToPixels(16);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        // Past this line tweet is non-null, which the click listener below also relies on.
        if (tweet == null) return;

        TextView name = new TextView(this);
        name.setTextSize(18);
        // Example: name "A" with screen name "b" shows "A @b"; without a screen name it shows only
        // "A".
        name.setText(TextUtils.isEmpty(tweet.screenName) ? tweet.name : tweet.name + " @" + tweet.screenName);
        content.addView(name);
        TextView date = new TextView(this);
        date.setText(tweet.date_formatted);
        content.addView(date);
        TextView text = new TextView(this);
        text.setTextSize(16);
        text.setText(tweet.text);
        content.addView(text);
        // The image view is added only when there is a URL. adjustViewBounds lets its height
        // follow the picture's aspect ratio at full width.
        if (!TextUtils.isEmpty(tweet.imageUrl)) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Picasso loads asynchronously, so the image appears after the rest of the page.
            Picasso.get().load(tweet.imageUrl).into(image);
        }
        Button reply = new Button(this);
        reply.setText("Reply");
        reply.setOnClickListener(v -> {
            // Example: screen name "b" and hashtags "#x" give "@b #x". With neither, the composer
            // opens empty.
            String replyText = (TextUtils.isEmpty(tweet.screenName) ? "" : "@" + tweet.screenName + " ")
                    + (TextUtils.isEmpty(hashtags) ? "" : hashtags);
            Intent intent = new TweetComposer.Builder(this).text(replyText).createIntent();
            startActivity(intent);
        });
        content.addView(reply);
    }

    @Override
    protected void populateTitlebar() {
        // The title is set after the base titlebar setup, so it is the last title applied here.
        super.populateTitlebar();
        setTitle("TWEET");
    }

    @Override
    public String getAnalyticsMajorString() {
        return "TWEET";
    }

    @Override
    public String getAnalyticsMinorString() {
        // Null when no tweet was passed.
        return tweet != null ? tweet.id : null;
    }
}
