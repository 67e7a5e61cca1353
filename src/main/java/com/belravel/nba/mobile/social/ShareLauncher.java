/*
 * Sends the current ShareData to Facebook, Twitter, email, SMS or the system share sheet from a
 * host YinzActivity, and registers an analytics event under the major and minor strings for each
 * attempt. setShareData must be called before any share method except the canned Facebook path,
 * since each one reads mShareData. The Twitter composer is started for a result, so the host
 * activity needs to pass its onActivityResult calls to this object's onActivityResult, which
 * records the tweet and reports loyalty actions.
 */
package com.belravel.nba.mobile.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nhl.sabres.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shares an item after converting to a share model
 *
 */
public class ShareLauncher implements Shareable {

    private final YinzActivity mActivity;
    private String mAnalyticsMajor;
    private String mAnalyticsMinor;
    /**
     * Request code used both to start the tweet composer and to recognise its result. Both sides
     * read this field, so changing it between launch and result leaves the result unmatched.
     */
    private int mTweetRequestCode = 100;
    private ShareData mShareData;

    public ShareLauncher(YinzActivity activity, String majorString, String minorString){

        mActivity = activity;
        mAnalyticsMajor = majorString;
        mAnalyticsMinor = minorString;
    }

    public void shareOnFacebook() {
        // When Config.CANNED is set, no analytics event is sent and no share data is read; only
        // the popup call runs.
        if (Config.CANNED) {
            Popup.popup(mActivity, "Posted to Facebook", "Thanks for sharing on Facebook!");
        }
        else {
            String analyticsMinor = mActivity.getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, analyticsMinor);

            String imageUrl = mShareData.getImageUrl();
            // A null or empty image URL falls back to the default image resource, so Uri.parse
            // always gets a value.
            if (imageUrl == null || imageUrl.length() == 0) imageUrl = mActivity.getString(R.string.facebook_url_default_image);

            // If the dialog cannot show link content, the method ends after the analytics event
            // and nothing is shown.
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentTitle(mShareData.getHeadline())
                        .setContentDescription(mShareData.getSocial().facebook)
                        .setImageUrl(Uri.parse(imageUrl))
                        .setContentUrl(Uri.parse(mShareData.getSocial().url))
                        .build();

                mActivity.shareDialog.show(shareLinkContent);
            }
        }
    }

    public void shareOnTwitter() {
        String analyticsMinor = mActivity.getString(R.string.analytics_event_minor_tweet_submit);
        AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, analyticsMinor);

        TweetComposer.Builder builder = new TweetComposer.Builder(mActivity)
                .text(mShareData.getSocial().twitter);

        // A malformed URL is only logged; the composer still opens with the tweet text and no
        // link.
        try {
            builder.url(new URL(mShareData.getSocial().url));
        }catch (MalformedURLException ex){
            DLog.e("Invalid Share url", ex );
        }

        // The outcome comes back to the host activity with mTweetRequestCode, and is handled in
        // onActivityResult below.
        mActivity.startActivityForResult(builder.createIntent(), mTweetRequestCode);
    }

    public void shareInEmail() {
        String analyticsMinor = mActivity.getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, analyticsMinor);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.news_email_share_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, mShareData.getSocial().text + " " + mShareData.getSocial().url);

        mActivity.startActivity(Intent.createChooser(emailIntent, "Send email via"));
    }

    public void shareInTextMessage() {
        String analyticsMinor = mActivity.getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, analyticsMinor);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

        String shareText = mShareData.getSocial().text + " " + (mShareData.getSocial().text.contains(mShareData.getSocial().url) ? "" : mShareData.getSocial().url);
        sendIntent.putExtra("sms_body", shareText);
        // The smsto: scheme with no number leaves the recipient empty.
        sendIntent.setData(Uri.parse("smsto:"));

        // Without an app that handles the intent, the method returns silently after the analytics
        // event has already been sent.
        if (sendIntent.resolveActivity(mActivity.getPackageManager()) != null)
            mActivity.startActivity(sendIntent);
    }

    public void systemShare(){
        // Uses the fixed event name SYS_SHR rather than a string resource.
        AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, "SYS_SHR");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Text and URL are joined by a newline here, unlike the single space used for email and
        // SMS.
        sendIntent.putExtra(Intent.EXTRA_TEXT, mShareData.getSocial().text + "\n" + mShareData.getSocial().url);
        sendIntent.setType("text/plain");
        if (sendIntent.resolveActivity(mActivity.getPackageManager()) != null)
            mActivity.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Sets the request code for the Tweet related intents. Default is 100.
     *
     * @param code Code to be used for Tweet result
     */
    public void setTweetRequestCode(int code){
        mTweetRequestCode = code;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result that carries the current tweet request code counts; cancelled
        // composers and other request codes are ignored.
        if (requestCode == mTweetRequestCode && resultCode == Activity.RESULT_OK) {
            AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, mActivity.getString(R.string.analytics_event_minor_tweet_submit));
            // One tweet reports two loyalty actions, TWEET and SHARE_CONTENT.
            LoyaltyManager.reportAction(mActivity, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            LoyaltyManager.reportAction(mActivity, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

    /**
     * Must be called before sharing, because each share method except the canned Facebook branch
     * dereferences this value and its getSocial() result.
     */
    public void setShareData(ShareData shareData){
        mShareData = shareData;
    }

    public void setAnalyticsMinor(String analyticsMinor){
        mAnalyticsMinor = analyticsMinor;
    }

    public void setAnalyticsMajor(String analyticsMajor){
        mAnalyticsMajor = analyticsMajor;
    }
}
