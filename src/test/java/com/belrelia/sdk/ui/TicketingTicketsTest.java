package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository;
import com.belrelia.sdk.core.models.AXSOrder;
import com.belrelia.sdk.core.models.AXSOrderHistory;
import com.belrelia.sdk.core.models.AXSTicket;
import com.belrelia.sdk.core.models.AXSTransferRecipient;
import com.belrelia.sdk.ui.content.tickets.AXSYourTicketsActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * T6..T9, T11: the signed-in fan's tickets from the stand-in's order history, opened on the your
 * tickets screen, and the ticket actions the order screens run through the tickets repository.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSingleLinkMovementMethod.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingTicketsTest extends TicketingStandIn {

    private static AXSOrder order(AXSOrderHistory history, String id) {
        for (AXSOrder o : history.getOrders()) if (o.getId().equals(id)) return o;
        throw new AssertionError("no order " + id);
    }

    private static AXSTicket ticket(AXSOrder order, String id) {
        for (AXSTicket t : order.getTickets()) if (t.getId().equals(id)) return t;
        throw new AssertionError("no ticket " + id);
    }

    private static AXSOrderHistory loadOrders() {
        AXSOrderHistory history = AXSSDK.getUser().getTickets().updateOrderHistory().execute().getData();
        assertNotNull(history);
        return history;
    }

    private static AXSOrderHistory cached() {
        return AXSSDK.getUser().getTickets().getCachedOrderHistory().execute().getData();
    }

    @Test
    public void yourTicketsListsTheUpcomingOrdersAndOpensOrderDetails() throws Exception {
        signIn();
        AXSYourTicketsActivity screen = Robolectric.buildActivity(AXSYourTicketsActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        settle(500);
        // the fan refreshes the list (the sign-in screen loads it on the way in)
        screen.findViewById(R.id.axsYourTicketsRefreshBtn).performClick();
        waitFor(() -> findText(root, "Sabres vs Bruins") != null);

        assertNotNull(request("GET", "/ticketing/order-history/users/1001/order/history"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("Sabres vs Bruins"));

        // T7: the order opens its details with the tickets' barcodes
        View item = findText(root, "Sabres vs Bruins");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        settle(1000);
        texts = texts(root);
        assertTrue(texts.toString(), texts.toString().contains("112"));
    }

    @Test
    public void eTicketIsSharedAndRevoked() {
        signIn();
        AXSOrder order = order(loadOrders(), "ord-1");
        TicketsRepository tickets = AXSSDK.getUser().getTickets();

        Integer shared = tickets.shareETickets(Collections.singletonList(ticket(order, "t-1")), order, "Alex", "Friend", "alex@example.com").execute().getData();
        assertEquals(Integer.valueOf(1), shared);
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/A-100/status").body.contains("alex@example.com"));
        AXSTicket sharedTicket = ticket(order(cached(), "ord-1"), "t-1");
        assertEquals(AXSTicket.Status.Shared, sharedTicket.getStatus());

        assertNotNull(tickets.revokeETicket(sharedTicket, order(cached(), "ord-1")).execute().getData());
        assertEquals(AXSTicket.Status.Revoked, ticket(order(cached(), "ord-1"), "t-1").getStatus());
    }

    @Test
    public void flashTicketsAreTransferredAndRecalled() {
        signIn();
        AXSOrder order = order(loadOrders(), "ord-2");
        TicketsRepository tickets = AXSSDK.getUser().getTickets();
        AXSTransferRecipient recipient = new AXSTransferRecipient(null, "alex@example.com", "Alex", "Friend", null);

        assertNotNull(tickets.transferFlashTickets(Collections.singletonList(ticket(order, "t-3")), order, recipient).execute().getData());
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status").body.contains("alex@example.com"));
        assertEquals(AXSTicket.Status.Forwarded, ticket(order(cached(), "ord-2"), "t-3").getStatus());

        // the ticket forwarded before (transfer action tr-9) is recalled
        AXSOrder current = order(cached(), "ord-2");
        standin.StandInServer.clearRequests();
        assertNotNull(tickets.recallFlashTickets(Collections.singletonList(ticket(current, "t-4")), current).execute().getData());
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status").body.contains("tr-9"));
        assertEquals(AXSTicket.Status.Available, ticket(order(cached(), "ord-2"), "t-4").getStatus());
    }

    @Test
    public void refundAndDonationMarkTheOrder() {
        signIn();
        AXSOrder order = order(loadOrders(), "ord-1");
        TicketsRepository tickets = AXSSDK.getUser().getTickets();

        AXSOrder refunded = tickets.requestRefund(order).execute().getData();
        assertEquals(AXSOrder.Refund.Status.Pending, refunded.getRefund().getStatus());
        assertNotNull(request("POST", "/ticketing/unified-v2/user/1001/veritix/requestRefund"));

        AXSOrder donated = tickets.requestDonation(order, "charity-7").execute().getData();
        assertEquals(AXSOrder.Refund.Status.Donated, donated.getRefund().getStatus());
    }
}
