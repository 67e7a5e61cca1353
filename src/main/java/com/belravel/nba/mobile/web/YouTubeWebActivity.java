/*
 * Plays a video by id inside a WebView. onCreate reads the id, title and two analytics strings
 * from the launching Intent and creates the cookie sync manager. populateViews then inflates the
 * layout, sets up the WebView with JavaScript and plugins on, shows the spinner, and loads an HTML
 * page that embeds a Flash player sized to the display. The nested client hides the spinner when
 * the page finishes and refuses link navigation. Cookie syncing starts in onResume and stops in
 * onPause, and onDestroy releases the WebView.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.nhl.sabres.R;

public class YouTubeWebActivity extends YinzActivity 
{
    /**
     * Intent extra keys that launchers use to pass the video id, title, headers and analytics
     * strings to this activity.
     */
    public static final String EXTRA_ID = "you tube Web activity extra you tube id";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_HEADERS = "Web activity extra headers";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";
    
    public static final String BASE_URL = "file:///android_asset/media/strobe_media_playback.swf?src=";
    
    protected WebView webView;
    protected String youtube_id;
    protected String title;
    
    private ProgressSpinner spinner;
    private View spinnerFrame;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        Intent intent = this.getIntent();
        // Each value read here is null when the launching Intent did not set that extra.
        youtube_id = intent.getStringExtra(EXTRA_ID);
        title = intent.getStringExtra(EXTRA_TITLE);
	    analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
	    analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        if (analyticsMajorRes != null)
	        DLog.v("AnalyticsMajorRes: "+analyticsMajorRes);
        
        // The getInstance calls in onResume and onPause rely on this instance being created first,
        // so it must stay ahead of the first resume.
        CookieSyncManager.createInstance(this);
        
        
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that setContentView happens once the base activity is set
        // up.
        populateViews();
    }
    
    @Override
    protected void onResume()
    {
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }
    
    protected void populateViews()
    {
        setContentView(R.layout.rtmp_web_activity);
        
        spinner = (ProgressSpinner) super.findViewById(R.id.rtmp_activity_spinner);
        spinnerFrame = super.findViewById(R.id.rtmp_activity_frame_spinner);
        
        webView = (WebView) findViewById(R.id.rtmp_activity_web);
        
        WebSettings s = webView.getSettings();
        s.setSupportZoom(true);
        s.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        s.setJavaScriptEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON);
        
        webView.setWebViewClient(new YinzWebViewClient());
        webView.setVerticalScrollbarOverlay(true);
        webView.setBackgroundColor(0x00000000);
        
	    // Both sizes end up as "" if the display lookup throws, because h is reset in the catch
	    // and w is only assigned after h succeeds; the object then gets empty width and height
	    // attributes.
	    String w = "";
	    String h;
	    try
	    {
	        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	        h = String.valueOf(display.getHeight());
	        // Sizes are display pixels, so a 720 by 1280 screen gives width="720" and
	        // height="1280" in the markup below.
	        w = String.valueOf(display.getWidth());
	    }
	    catch (Exception e)
	    {
	        h = "";
	    }
	    
        // The spinner stays visible until YinzWebViewClient.onPageFinished hides it.
        showSpinner();
        
        // Embed the YouTube player as a Flash object instead of loading the video URL directly
	    String pageContent = "<object width=\"" + w + "\" height=\"" + h + "\"> " +
	    		"<param name=\"movie\" value=\"http://www.youtube.com/v/" + youtube_id + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34\"></param>" +
	    		"<param name=\"allowFullScreen\" value=\"true\"></param>" +
	    		"<param name=\"allowScriptAccess\" value=\"always\"></param>" +
	    		"<embed src=\"http://www.youtube.com/v/" + youtube_id + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34\" " +
			    		"width=\"" + w + "\" " +
			    		"height=\"" + h + "\" " +
			    		"type=\"application/x-shockwave-flash\" " +
			    		"allowfullscreen=\"true\" allowscriptaccess=\"always\">" +
	    		"</embed>" +
	    		"</object>";
	    
        // The markup is passed as inline data rather than fetched, so the page has no base URL of
        // its own.
        webView.loadData(pageContent, "text/html", "utf-8");
    }
    
    /**
     * Custom back press action that loads the previous page, if present.
     */
    public void onBackPressed()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
        
    protected void onDestroy()
    {
        DLog.v("Calling onDestroy() in RtmpWebActivity");
        // Frees cached memory before destroy, because the view cannot be used once destroyed.
        webView.freeMemory();
        webView.destroy();
        super.onDestroy();
    }
    
    protected void showSpinner()
    {
        // findViewById returns null when the layout has no matching id, so the spinner is only
        // touched when both views were found.
        if (spinnerFrame != null && spinner != null)
        {
            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }
    
    protected void hideSpinner()
    {
        if (spinnerFrame != null && spinner != null)
        {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();
        }
    }
    
    /**
     * Posts to the UI thread so it can be called from a thread that does not own the views.
     */
    protected void postShowSpinner()
    {
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                showSpinner();
            }
        });
    }
    
    protected void postHideSpinner()
    {
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                hideSpinner();
            }
        });
    }
    
    private class YinzWebViewClient extends WebViewClient
    {
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
        
        /**
         * Uses the posted variant, so the spinner is hidden on the UI thread whichever thread
         * delivers this callback.
         */
        public void onPageFinished(WebView view, String url)
        {
            postHideSpinner();
            super.onPageFinished(view, url);
        }
        
        /**
         * Only logs the failure and does not hide the spinner.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
        {
            DLog.v("Youtube WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
        }

        /**
         * Returning true marks every URL as handled, so the WebView never navigates to a clicked
         * link.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            //Don't handle any links that pop up
            return true;
        }
    }
    
    
    
	/**
	 * Both analytics getters return the Intent values, or null when the extra was absent.
	 */
	@Override
	public String getAnalyticsMajorString()
	{
		return analyticsMajorRes;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return analyticsMinorRes;
	}
}
