/*
 * Exercises the media cards of the home list. Clicking the top story's image must play the video
 * in the card's inline container, while the top video card starts the full-screen player, and the
 * story's share button saves the item. Inside the videos carousel, rows are found by title and
 * walked up to their card view. There the podcast gets the inline player, and a shareable item's
 * share button opens an options dialog whose first entry starts a share chooser.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.media.cache.SavedMediaCache;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoView;
import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * A3f: the media cards show their items; with the list's inline styles a video plays inside its card (a B10 card,
 * which has no inline player, opens the player) and audio gets the inline player; an item that can't be shared is
 * saved from its button, a shareable one is shared from the media options.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeMediaCardsTest extends HomeCardsTestBase {

    @Test
    public void mediaCardsPlayInlineSaveAndShare() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            View story = home.holder(home.card("top-story")).itemView;
            assertTrue(CardListHarness.texts(story).containsAll(
                    Arrays.asList("Sabres top Bruins 4-2", "Thompson scores twice in the win.", "Sabres")));

            // B10 has no inline player: its video opens the player
            home.holder(home.card("top-video")).itemView.findViewById(R.id.card_media_image).performClick();
            assertEquals(ImaVideoAutoPlayerActivity.class.getName(), home.nextStartedClass());

            story.findViewById(R.id.card_media_image).performClick();
            ViewGroup inlineVideo = story.findViewById(R.id.card_media_inline_video_player_container);
            assertEquals(View.VISIBLE, inlineVideo.getVisibility());
            assertTrue(inlineVideo.getChildAt(0) instanceof ImaVideoView);

            // For this item the share button saves instead of sharing, which is checked through
            // SavedMediaCache by the item's id.
            story.findViewById(R.id.card_media_share_button).performClick();
            assertTrue(SavedMediaCache.getInstance(home.activity).isMediaItemSaved("recap1"));

            // the carousel shows every item of the feed, each as its own card
            View videos = home.holder(home.card("videos")).itemView;
            // find returns the title's text view inside the carousel; cardOf climbs to the card
            // that holds the media image and the buttons.
            View podcast = cardOf(CardListHarness.find(videos, "Sabres podcast"));
            podcast.findViewById(R.id.card_media_image).performClick();
            ViewGroup inlineAudio = podcast.findViewById(R.id.card_media_inline_video_player_container);
            assertEquals(View.VISIBLE, inlineAudio.getVisibility());
            assertTrue(inlineAudio.getChildCount() > 0);

            cardOf(CardListHarness.find(videos, "Injury update")).findViewById(R.id.card_media_share_button).performClick();
            AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
            // The first entry of the options dialog is the share entry; the recorded intent is the
            // chooser that wraps the share.
            Shadows.shadowOf(options).clickOnItem(0);
            Intent share = home.nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        } finally {
            home.close();
        }
    }

    /**
     * Walks up the parents until it reaches an AnalyticsReportingCardView, the view each carousel
     * item is built as.
     */
    private static View cardOf(View view) {
        while (!(view instanceof AnalyticsReportingCardView)) view = (View) view.getParent();
        return view;
    }
}
