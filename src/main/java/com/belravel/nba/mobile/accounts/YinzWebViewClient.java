package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * WebViewClient that routes app links, special schemes and documents to the appropriate handler.
 */


public class YinzWebViewClient extends WebViewClient {

    Activity activity;
    WebView webView;
    protected URL currentUrl;
    /**
     * Only compared by authority (host and port) against each page that starts loading; it does
     * not change navigation.
     */
    private String callbackUrl;
    /**
     * JavaScript statement run after every finished page while an activity is present.
     */
    private String pageLoadJSCall;
    /**
     * Explicit screen title; when empty, the page's own title is used instead, and it is also sent
     * with the loyalty report.
     */
    private String title;

    public YinzWebViewClient(Activity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setPageLoadJSCall(String jsCall) {
        this.pageLoadJSCall = jsCall;
    }

    /**
     * Always returns true, so the alert URL itself is never loaded, even when there is no activity
     * to show the popup.
     */
    protected boolean handleJavaScriptAlert(final String urlStr) {

        if (activity == null) {
            return true;
        }
        String title = NetworkUtilities.getQueryParameterValue(urlStr, "title");
        String message = NetworkUtilities.getQueryParameterValue(urlStr, "message");
        final String callback = NetworkUtilities.getQueryParameterValue(urlStr, "js_callback");
        DLog.v("Found parameters: " + title + " " + message + " " + callback);


        Popup.actionPopup(activity, title, message, new Runnable(){
            @Override
            public void run() {
                // The callback must be a bare call with no arguments, so "done()" runs but
                // "done(1)" or "a.b()" do not.
                if (callback != null && callback.matches("[A-Za-z_$][\\w$]*\\(\\)")) {
                    webView.loadUrl("javascript:"+callback);
                }
            }
        }, "OK");

        return true;
    }

    protected boolean handlePDFUrl(String urlStr) {
        if (activity != null) {

            YCUrl url = new YCUrl("yc://feature/DOC_VIEWER/?url=" + Uri.encode(urlStr));
            YCUrlResolver.get().resolveUrl(url, activity);
            return true;

        }

        // Without an activity the PDF is dropped rather than rendered inline.
        return true; //stop loading the URL
    }

    /**
     * Handles a standard URL by invoking the appropriate app
     * @param urlStr the URL being loaded
     * @return true if the URL was handled outside the web view
     */
    protected boolean handleStandardUrl(String urlStr) {

        if (activity != null) {
            YCUrl url = new YCUrl(urlStr);

            if (url.isYCLink()) {
                YCUrlResolver.get().resolveUrl(url, activity);
                return true;
            }

            //if it's an external http(s) url and "target" == "_blank", then just open it in an external browser
            if (!(urlStr.startsWith("http:") || urlStr.startsWith("https:"))) {
                // A scheme other than http(s), such as "market:", goes to the system; a missing
                // app is only logged, and true is still returned so the WebView does not try to
                // load it.
                Intent viewUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                try {
                    activity.startActivity(viewUrlIntent);
                } catch (ActivityNotFoundException e) {
                    DLog.v("No app found for url: " + urlStr);
                }
                return true;
            } else {
               // currentUrl was set to this same URL just before this call from
               // shouldOverrideUrlLoading, so the target parameter is read from the link being
               // opened.
               String target = NetworkUtilities.getQueryParameterValue(String.valueOf(currentUrl), "target");
               if ("_blank".equals(target)) {
                   Intent viewUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                   // Adds a new task so the browser opens outside this activity's stack.
                   viewUrlIntent.setFlags(viewUrlIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                   activity.startActivity(viewUrlIntent);
                   return true;
               }
            }

        } else {
            return false;
        }

        // Plain http(s) links without target=_blank return false, and the WebView loads them
        // itself.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
        DLog.v("AuthWebActivity callback shouldOverride for url: " + urlStr);

        boolean result = false;

        // The tel and mailto branches need an activity; without one these URLs fall through to the
        // generic routing below.
        if (activity != null && urlStr.startsWith("tel:")) {
            // special case telephone number
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlStr));
            activity.startActivity(intent);
            result = true;
        }
        else if (activity != null && urlStr.startsWith("mailto:")) {
            // special case for email
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(urlStr));
            activity.startActivity(intent);
            result = true;
        }
        else {

            YCUrl url = new YCUrl(urlStr);

            // Only web URLs are recorded, so a yc link never replaces the page URL that
            // handleStandardUrl inspects.
            if (!url.isYCLink()) {
                try {
                    currentUrl = new URL(urlStr);
                } catch (MalformedURLException e) {
                    currentUrl = null;
                    e.printStackTrace();
                }
            }

            // If the url is a command to display a javascript alert, do this
            if (urlStr.startsWith("yc://action/JS_ALERT")) {
                DLog.v("Found callback for popup");
                result = handleJavaScriptAlert(urlStr);
            } else if (url.isYCLink() && activity != null) {
                YCUrlResolver.get().resolveUrl(url, activity);
                result = true;
            } else if (urlStr.contains(".pdf")) {
                result = handlePDFUrl(urlStr);
            } else if (handleStandardUrl(urlStr)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onPageStarted(WebView mWebView, String urlStr, Bitmap arg2) {
        DLog.v("WebViewActivity callback onPageStarted for url: " + urlStr);

        if ((callbackUrl != null) && (callbackUrl.length() > 0)) {
            URL cbUrl = null;
            URL pageUrl;
            try {
                // only keep the callback URL once both URLs have parsed
                URL parsedCbUrl = new URL(callbackUrl);
                pageUrl = new URL(urlStr);
                cbUrl = parsedCbUrl;
            } catch (MalformedURLException e) {
                DLog.v("Problem creating callback URL");
                e.printStackTrace();
                pageUrl = null;
            }

            // cbUrl is non-null only when both URLs parsed, so pageUrl is safe to read here.
            if (cbUrl != null) {
                String cbAuth = cbUrl.getAuthority();
                String pageAuth = pageUrl.getAuthority();

                DLog.v("Callback Url authority: " + cbAuth);
                DLog.v("Page Url authority: " + pageAuth);
                // A match is only logged; loading goes on unchanged.
                if (cbAuth.equals(pageAuth)) {
                    DLog.v("***Found callback and handling it");
                }
            }
        }

        super.onPageStarted(mWebView, urlStr, arg2);
    }

    @Override
    public void onPageFinished(WebView mWebView, String url) {
        DLog.v("WebViewActivity callback onPageFinished for url: " + url);

        if (activity != null) {
            if (activity instanceof YinzMenuActivity) {
                ((YinzMenuActivity)activity).postHideSpinner();
                // Each finished page counts as an article view under the current title.
                LoyaltyManager.reportAction(activity, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, title, ((YinzMenuActivity)activity).getAnalyticsMinorString()));
            }
            // With no preset title, the activity takes the title of the page that was loaded.
            if (TextUtils.isEmpty(title)) {
                activity.setTitle(mWebView.getTitle());
            }
            if (pageLoadJSCall != null) {
                webView.loadUrl("javascript:"+pageLoadJSCall);
            }
        }

        super.onPageFinished(mWebView, url);
        // Cleared so a later navigation starts with no recorded page URL.
        currentUrl = null;

    }

    @Override
    public void onReceivedError(WebView mWebView, int errCode, String description, String failingUrl) {
        DLog.v("WebView Error: code: " + errCode + " description: " + description + " failing url: " + failingUrl);
    }


}
