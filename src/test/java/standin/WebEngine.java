/*
 * Makes WebView pages report their loading to the WebViewClient and lets them scroll under
 * Robolectric. Each load method ends in load, which sets the loaded flag and posts the client
 * callbacks to the main looper. The scroll measures read that flag and the view's height. A move
 * event turns the finger's travel since the last event into overScrollBy, which calls back
 * onOverScrolled, where scrollTo applies the clamped position.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Stand-in for the phone's web engine behind android.webkit.WebView, which the Robolectric host lacks (its ShadowWebView
 * loads nothing, reports no page to the WebViewClient and has no content to scroll): a page loaded (loadUrl, except a
 * javascript: URL, blanks before it or not, which runs in the page; loadData, loadDataWithBaseURL) is reported started
 * and then finished to the WebViewClient, as a device's engine does once the page is in, and has a content twice as
 * tall as the view, which takes the frame its parent lays it out in; a finger's drag scrolls it as the engine does,
 * through the view's overScrollBy, so that a drag that runs into its end is an over-scroll (onOverScrolled with
 * clampedY). Registered for every test and the start in src/test/resources/robolectric.properties.
 */
@Implements(WebView.class)
public class WebEngine extends ShadowWebView {

    @RealObject
    private WebView web;

    private boolean loaded;
    /**
     * Y of the previous touch event of any action; it is 0 before the first event, so a move with
     * no earlier event measures from y 0.
     */
    private float lastY;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        // Leading blanks are trimmed, but the match is case-sensitive.
        if (!url.trim().startsWith("javascript:")) {
            load(url);
        }
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        // For example, mimeType text/html with data <p>x</p> reports data:text/html,<p>x</p>; the
        // encoding is left out.
        load("data:" + mimeType + "," + data);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        load(baseUrl != null ? baseUrl : "about:blank");
    }

    private void load(String url) {
        loaded = true;
        // The callbacks are posted, so they come only after the load call returns and the looper
        // runs. The client is read at that point, so a client set in between still hears of the
        // page.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getWebViewClient() != null) {
                getWebViewClient().onPageStarted(web, url, null);
                getWebViewClient().onPageFinished(web, url);
            }
        });
    }

    @Implementation
    protected int computeVerticalScrollRange() {
        // For example, a 500-pixel-tall view gives 1000 once loaded, leaving 500 to scroll, and
        // 500 before, leaving none.
        return loaded ? 2 * web.getHeight() : web.getHeight();
    }

    @Implementation
    protected int computeVerticalScrollExtent() {
        return web.getHeight();
    }

    @Implementation
    protected int computeVerticalScrollOffset() {
        return web.getScrollY();
    }

    // ShadowView's onTouchEvent (a filter that records the event) has the name in Java
    @Implementation(methodName = "onTouchEvent")
    protected boolean onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A finger moving up from y 300 to 280 gives deltaY 20 and scrolls the content down.
            // With no over-scroll allowance, overScrollBy clamps to 0..range-height and sets
            // clampedY when the drag goes past either end.
            web.new PrivateAccess().overScrollBy(0, Math.round(lastY - event.getY()), web.getScrollX(), web.getScrollY(),
                    0, computeVerticalScrollRange() - web.getHeight(), 0, 0, true);
        }
        lastY = event.getY();
        return true;
    }

    /** the view takes the frame its parent lays it out in (WebView leaves that to its engine) */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return web.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    @Implementation
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // View's own onOverScrolled is empty, so without this scrollTo the drag would move
        // nothing.
        web.scrollTo(scrollX, scrollY);
    }
}
