/*
 * Shows one web page in a WebView under the menu activity's title bar. onCreate reads the URL,
 * title and analytics extras into fields. The populate methods use them to build the view, start
 * loading and set the title. Back steps through the page history before leaving, and the analytics
 * getters fall back to defaults when no extras were given.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.YinzWebViewClient;

import java.io.Serializable;

/**
 * In-app web page: loads the URL given in {@link #EXTRA_URL} (a String or a YCUrl) in a WebView
 * whose links go through {@link YinzWebViewClient} (yc:// links to the app's screens, tel:, mailto:,
 * PDFs...). The title is the given one, or the page's own title once it has loaded.
 */
public class WebActivity extends YinzMenuActivity {

    public static final String EXTRA_URL = "Web activity extra url";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_ANALYTICS_MAJOR = "Web activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR = "Web activity extra analytics minor res";

    protected WebView webView;
    protected String url;
    protected String pageTitle;
    protected String analyticsMajor;
    protected String analyticsMinor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Serializable urlExtra = intent.getSerializableExtra(EXTRA_URL);
        // A YCUrl is turned into its URL string, and any other value uses toString. A String gives
        // itself, and a missing extra leaves url null.
        if (urlExtra instanceof YCUrl) {
            url = ((YCUrl) urlExtra).toStringUrl();
        } else if (urlExtra != null) {
            url = urlExtra.toString();
        }
        pageTitle = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajor = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR);
        analyticsMinor = intent.getStringExtra(EXTRA_ANALYTICS_MINOR);
        // The extras are read before super.onCreate, so every field is set for any overridden
        // method it may call.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on so pages that need script and local storage can
        // work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        YinzWebViewClient client = new YinzWebViewClient(this, webView);
        // The client gets the given title, which may be null.
        client.setTitle(pageTitle);
        webView.setWebViewClient(client);
        setContentView(webView);
        // With no URL nothing loads and no spinner is shown, so the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            showSpinner();
            webView.loadUrl(url);
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // An empty or missing given title leaves the title the superclass set.
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitle(pageTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the page's own history, and leaves the screen only when there
        // is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, and only if populateViews built it.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getAnalyticsMajorString() {
        // With no major extra, analytics always reports "WEB".
        return analyticsMajor != null ? analyticsMajor : "WEB";
    }

    @Override
    public String getAnalyticsMinorString() {
        // With no minor extra, the page URL itself is reported, which may be null.
        return analyticsMinor != null ? analyticsMinor : url;
    }
}
