/*
 * Checks the two inline ad cards on the home list. The first holds a doubleclick PublisherAdView
 * with the configured unit id in its container. The second shows an image and, when clicked,
 * starts the activity its link resolves to. Rows are built through the harness, and the activity
 * is closed in finally.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nhl.sabres.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A3l: the ad card (a grid of the ads feed): a doubleclick ad is placed in the card with its unit, an image ad
 * opens its clickthrough link through YCUrlResolver.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeAdCardTest extends HomeCardsTestBase {

    @Test
    public void adCardsShowTheDoubleclickSlotAndOpenTheImageAdsLink() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            List<View> ads = new ArrayList<>();
            // card() returns only the first match, so every card with the inline-ad id is
            // collected here in list order; exactly two are expected.
            for (ShadowCard card : home.adapter().cards()) {
                if ("inline-ad".equals(card.getAnalyticsId())) ads.add(home.holder(card).itemView);
            }
            assertEquals(2, ads.size());

            ViewGroup slot = ads.get(0).findViewById(R.id.ad_view_container);
            assertEquals(View.VISIBLE, slot.getVisibility());
            assertEquals("/6499/sabres/home", ((PublisherAdView) slot.getChildAt(0)).getAdUnitId());

            assertEquals(View.VISIBLE, ads.get(1).findViewById(R.id.ad_image).getVisibility());
            ads.get(1).performClick();
            assertEquals("com.belravel.nba.mobile.calendar.events.EventsListActivity", home.nextStartedClass());
        } finally {
            home.close();
        }
    }
}
