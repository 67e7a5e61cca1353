package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver;

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.media.cache.SavedMediaCache;
import com.belravel.nba.mobile.util.config.Config;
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
import java.util.Collections;

/**
 * A3f: the media cards show their items; with the list's inline styles a video plays inside its card (a B10 card,
 * which has no inline player, opens the player) and audio gets the inline player; an item that can't be shared is
 * saved from its button (and removed by a second tap), a shareable one is shared from the media options; an A14 holder
 * bound again to a card of one item shows no second item.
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

            story.findViewById(R.id.card_media_share_button).performClick();
            assertTrue(SavedMediaCache.getInstance(home.activity).isMediaItemSaved("recap1"));
            assertEquals(R.drawable.icon_bookmark_fill, iconOf(story.findViewById(R.id.card_media_share_button)));
            // a second tap removes it again
            story.findViewById(R.id.card_media_share_button).performClick();
            assertFalse(SavedMediaCache.getInstance(home.activity).isMediaItemSaved("recap1"));
            assertEquals(R.drawable.icon_bookmark, iconOf(story.findViewById(R.id.card_media_share_button)));

            // the carousel shows every item of the feed, each as its own card
            View videos = home.holder(home.card("videos")).itemView;
            View podcast = cardOf(CardListHarness.find(videos, "Sabres podcast"));
            podcast.findViewById(R.id.card_media_image).performClick();
            ViewGroup inlineAudio = podcast.findViewById(R.id.card_media_inline_video_player_container);
            assertEquals(View.VISIBLE, inlineAudio.getVisibility());
            assertTrue(inlineAudio.getChildCount() > 0);

            cardOf(CardListHarness.find(videos, "Injury update")).findViewById(R.id.card_media_share_button).performClick();
            AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
            Shadows.shadowOf(options).clickOnItem(0);
            Intent share = home.nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());

            // A14: two items side by side, each saved from its own button; bound again to a card of one item, the
            // holder shows no second item
            ShadowCard storyCard = home.card("top-story");
            RecyclerView.ViewHolder a14 = home.adapter().createViewHolder(home.recycler(), PresetItemViewResolver.viewTypeFor("A14"));
            PresetItemViewResolver.bind(a14, new ShadowCard(storyCard, storyCard.getStyle(),
                    Arrays.asList(item("pair1", "Practice notes"), item("pair2", "Prospect report")), -1), null, null);
            a14.itemView.findViewById(R.id.card_media_share_button2).performClick();
            assertTrue(SavedMediaCache.getInstance(home.activity).isMediaItemSaved("pair2"));
            assertEquals(R.drawable.icon_bookmark_fill, iconOf(a14.itemView.findViewById(R.id.card_media_share_button2)));
            a14.itemView.findViewById(R.id.card_media_share_button2).performClick();
            assertFalse(SavedMediaCache.getInstance(home.activity).isMediaItemSaved("pair2"));
            assertEquals(R.drawable.icon_bookmark, iconOf(a14.itemView.findViewById(R.id.card_media_share_button2)));
            PresetItemViewResolver.bind(a14, new ShadowCard(storyCard, storyCard.getStyle(),
                    Collections.singletonList(item("single1", "Game preview")), -1), null, null);
            assertEquals(View.GONE, a14.itemView.findViewById(R.id.card_media_container2).getVisibility());

            // without media options, a holder bound to a shareable item and then to one that can't be shared hides
            // its share button
            Config.USE_CARDS_MEDIA_OPTIONS = false;
            try {
                MediaItem shareable = item("shared1", "Trade talk");
                shareable.social.isShareable = true;
                RecyclerView.ViewHolder base = home.holder(storyCard);
                for (RecyclerView.ViewHolder holder : Arrays.asList(a14, base)) {
                    PresetItemViewResolver.bind(holder, new ShadowCard(storyCard, storyCard.getStyle(),
                            Collections.singletonList(shareable), -1), null, null);
                    PresetItemViewResolver.bind(holder, new ShadowCard(storyCard, storyCard.getStyle(),
                            Collections.singletonList(item("plain1", "Practice notes")), -1), null, null);
                }
                assertEquals(View.GONE, a14.itemView.findViewById(R.id.card_media_share_button1).getVisibility());
                assertEquals(View.GONE, base.itemView.findViewById(R.id.card_media_share_button).getVisibility());
            } finally {
                Config.USE_CARDS_MEDIA_OPTIONS = true;
            }
        } finally {
            home.close();
        }
    }

    private static MediaItem item(String id, String title) {
        MediaItem item = new MediaItem();
        item.id = id;
        item.title = title;
        item.type = MediaItem.Type.NEWS;
        return item;
    }

    private static int iconOf(View button) {
        return Shadows.shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    private static View cardOf(View view) {
        while (!(view instanceof AnalyticsReportingCardView)) view = (View) view.getParent();
        return view;
    }
}
