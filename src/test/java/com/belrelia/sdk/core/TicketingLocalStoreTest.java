/*
 * Drives two storage paths through the running SDK under Robolectric with a paused main looper.
 * The offers leave the screen and are read back from the flashseats CacheManager singleton. The
 * order history is read through a new core.cache CacheManager built on the application. The
 * provider must be registered before the find-tickets screen opens, or the offers have nowhere to
 * be stored. A ticket parsed with the SDK's own Gson instance then checks how sparse stored JSON
 * reads back.
 */
package com.belrelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.belrelia.sdk.core.database.provider.AXSContentProvider;
import com.belrelia.sdk.core.entities.network.responses.GsonTicket;
import com.belrelia.sdk.core.managers.ResourceManager;
import com.belrelia.sdk.core.managers.flashseats.CacheManager;
import com.belrelia.sdk.core.models.AXSOrder;
import com.belrelia.sdk.core.models.AXSOrderHistory;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.ui.TicketingStandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * T18 from the app's start: the find-tickets link (yc://feature/AXS_FIND_TICKETS) loads the marketplace offers,
 * which go through the content provider into the SQLite tables and back onto the screen; signed in on the ticket
 * link's sign-in screen, the order history is kept in the JSON cache file, which a new cache manager reads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingLocalStoreTest extends TicketingStandIn {

    @Test
    public void offersGoThroughTheProviderAndTheOrderHistoryThroughTheJsonCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's provider, as the runtime starts it
        Robolectric.setupContentProvider(AXSContentProvider.class, app.getPackageName() + ".provider");
        Activity find = open("yc://feature/AXS_FIND_TICKETS");
        View root = find.getWindow().getDecorView();
        // The offer shows on screen only once its load has finished, so after this the stored list
        // can be checked.
        waitFor(() -> findText(root, "Sabres vs Rangers") != null);

        // This CacheManager is the flashseats singleton, a different class from the one built on
        // the application below.
        List<Offer> stored = CacheManager.getInstance().getOffers();
        assertTrue(String.valueOf(stored), stored.stream().anyMatch(o -> "Sabres vs Rangers".equals(o.getEvent().getName())));

        signIn();
        // A new manager is built on each check, so the result comes from what was written and not
        // from state an older instance held.
        waitFor(() -> new com.belrelia.sdk.core.cache.CacheManager(app).getOrderHistory() != null);
        AXSOrderHistory cached = new com.belrelia.sdk.core.cache.CacheManager(app).getOrderHistory();
        assertNotNull(cached);
        // Sorting the ids makes the check independent of the order the cache keeps them in.
        assertEquals(List.of("ord-1", "ord-2", "ord-3"),
                cached.getOrders().stream().map(AXSOrder::getId).sorted().collect(Collectors.toList()));

        // a stored ticket: GA sent as the number 1, a refund without its deadline, a forward without a transfer id
        GsonTicket ticket = ResourceManager.getInstance().getGsonInstance().fromJson("{\"isGA\":1,\"refund\":{}}", GsonTicket.class);
        // The forward flag is set after parsing, so getTransferActionId reads a ticket that allows
        // a forward but has no transfer id.
        ticket.setForwardAllowed(true);
        assertTrue(ticket.isGA());
        assertNull(ticket.getRefundDeadlineDate());
        assertEquals(0, ticket.getTransferActionId());
    }
}
