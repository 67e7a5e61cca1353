package com.belrelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.belrelia.sdk.core.base.AXSEnvironment;
import com.belrelia.sdk.core.database.provider.AXSContentProvider;
import com.belrelia.sdk.core.managers.flashseats.CacheManager;
import com.belrelia.sdk.core.models.AXSOrderHistory;
import com.belrelia.sdk.core.models.flashseats.Event;
import com.belrelia.sdk.core.models.flashseats.Offer;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * T18: FlashSeats offers go through the content provider into the SQLite tables and back, and the
 * order history is kept in the JSON cache file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketingLocalStoreTest {

    @Test
    public void offersRoundTripThroughTheProviderAndOrdersThroughTheJsonCache() {
        Application app = RuntimeEnvironment.getApplication();
        AXSSDK.init(app, new AXSSDK.Config.Builder(AXSEnvironment.PRODUCTION, "7_test", "secret", "partner").build());
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName() + ".provider";
        Robolectric.buildContentProvider(AXSContentProvider.class).create(info);

        Event event = new Event();
        event.setEventId("ev-1");
        event.setName("Home opener");
        Offer offer = new Offer();
        offer.setOfferId("of-1");
        offer.setFsSiteSkinId(3);
        offer.setEvent(event);
        CacheManager.getInstance().saveOfferData(Collections.singletonList(offer));

        List<Offer> offers = CacheManager.getInstance().getOffers();
        assertEquals(1, offers.size());
        assertEquals("of-1", offers.get(0).getOfferId());
        assertEquals("Home opener", offers.get(0).getEvent().getName());

        com.belrelia.sdk.core.cache.CacheManager cache = new com.belrelia.sdk.core.cache.CacheManager(app);
        cache.setOrderHistory(new AXSOrderHistory(Collections.emptyList(), null, 1_600_000_000_000L));
        AXSOrderHistory read = new com.belrelia.sdk.core.cache.CacheManager(app).getOrderHistory();
        assertNotNull(read);
        assertEquals(1_600_000_000_000L, read.getUpdated().getTime());
    }
}
