package com.belravel.nba.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belravel.nhl.sabres.R;

import org.robolectric.Shadows;

/**
 * A16: the YouTube page embeds the player of the video id; an in-app page's JS alert shows its own title and message
 * and its OK calls its own callback, a named function of the page and no other script; a PDF link opens the document
 * viewer on its whole URL.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class YouTubeWebTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void embedsThePlayerOfTheIdAndPageAlertsShowTheirOwnTexts() throws Exception {
        YouTubeWebActivity page = org.robolectric.Robolectric.buildActivity(YouTubeWebActivity.class,
                ScreenRun.intentFor("yc://feature/YOUTUBE?id=abc123&title=Highlights")).setup().get();
        WebView web = page.findViewById(R.id.rtmp_activity_web);
        assertTrue(Shadows.shadowOf(web).getLastLoadData().data.contains("http://www.youtube.com/v/abc123?"));

        WebActivity club = org.robolectric.Robolectric.buildActivity(WebActivity.class,
                ScreenRun.intentFor("yc://feature/WEB?url=http://127.0.0.1:8089/pages/club.html&title=Club")).setup().get();
        web = webViewIn(club.getWindow().getDecorView());
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "yc://action/JS_ALERT?title=Seat%20held&message=Pay%20within%2010%20minutes&js_callback=held()");
        ScreenRun.settle(200);

        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Pay within 10 minutes", ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Seat held", ((TextView) popup.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        popup.findViewById(android.R.id.button1).performClick();
        ScreenRun.settle(200);
        assertEquals("javascript:held()", Shadows.shadowOf(web).getLastLoadedUrl());

        // a callback that is not a call of one of the page's functions is not run
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "yc://action/JS_ALERT?title=Seat%20held&message=Pay%20within%2010%20minutes&js_callback=document.title%3D'Held'");
        ScreenRun.settle(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ScreenRun.settle(200);
        assertEquals("javascript:held()", Shadows.shadowOf(web).getLastLoadedUrl());

        // a PDF link opens the document viewer on its whole URL
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://127.0.0.1:8089/files/guide.pdf?season=2025&lang=en");
        assertEquals("http://127.0.0.1:8089/files/guide.pdf?season=2025&lang=en",
                Shadows.shadowOf(club).getNextStartedActivity().getStringExtra("Web activity extra url"));
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
