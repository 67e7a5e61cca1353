package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.FindTicketsActivity;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.flashseats.FlashSeatsBuyTicketsResolver;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * T16: the find tickets link opens the marketplace, which lists the FlashSeats offers that the
 * stand-in's event configs hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingMarketplaceTest extends TicketingStandIn {

    @Test
    public void findTicketsListsTheOffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new FlashSeatsBuyTicketsResolver().resolve(new YCUrl("yc://feature/AXS_FIND_TICKETS"), app);
        Activity launcher = Robolectric.buildActivity(AXSExperienceLaunchActivity.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FindTicketsActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(FindTicketsActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "Sabres vs Rangers") != null);
        assertNotNull(request("GET", "/ticketing/veritix/SiteSkins.svc/0/EventConfigs"));
        assertNotNull(texts(root).toString(), findText(root, "Sabres vs Rangers"));
    }
}
