package com.belravel.nba.mobile.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belravel.common.android.ui.Titlebar;
import com.belravel.nhl.sabres.R;

/**
 * A15: the social hub loads the team's streams and shows the first stream's posts, and its compose button starts a
 * tweet with the configured text; the Twitter timelines screen shows
 * its title and its compose button starts a tweet with the configured text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SocialHubTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void showsTheFirstStreamsPosts() throws Exception {
        Activity hub = ScreenRun.open("yc://feature/SOCIAL_HUB", "Final: Sabres 4, Bruins 2");
        assertTrue(ScreenRun.texts(hub).contains("Buffalo Sabres"));
        // the hub's compose button (the title bar's left icon) starts a tweet with the configured text
        Titlebar bar = hub.findViewById(R.id.titlebar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button != bar.getRightButton() && button.findViewById(R.id.view_button_titlebar_icon) != null) {
                button.performClick();
            }
        }
        Intent hubTweet = ScreenRun.nextStarted();
        assertEquals("#LetsGoBuffalo", hubTweet.getStringExtra(Intent.EXTRA_TEXT));

        Activity twitter = ScreenRun.open("yc://feature/TWITTER", "Sabres");
        ScreenRun.settle(500);
        assertEquals("Twitter", ((Titlebar) twitter.findViewById(R.id.titlebar)).getCenterTitle().toString());
        ((View) twitter.findViewById(R.id.view_button_titlebar_icon).getParent()).performClick();
        Intent tweet = ScreenRun.nextStarted();
        assertEquals("#LetsGoBuffalo", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }
}
