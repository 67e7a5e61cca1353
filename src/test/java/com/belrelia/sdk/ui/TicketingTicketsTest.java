package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import android.view.View;
import android.widget.TextView;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.models.AXSOrder;
import com.belrelia.sdk.core.models.AXSOrderHistory;
import com.belrelia.sdk.core.models.AXSTicket;
import com.belrelia.sdk.ui.content.tickets.AXSYourTicketsActivity;
import com.belrelia.sdk.ui.template.mobileid.AXSMobileIdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * T6..T9, T11: the ticket link (yc://feature/AXS_MY_EVENTS?logInToSSO=true) signs the fan in and
 * opens your tickets with the stand-in's order history; the orders opened from that list run the
 * ticket actions (share and revoke, transfer to a recent contact and recall, refund and donate),
 * checked at the stand-in and in the order cache.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's height: the share form's list fills only the height left on screen
@Config(qualifiers = "w411dp-h891dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingTicketsTest extends TicketingStandIn {

    static AXSOrder order(AXSOrderHistory history, String id) {
        for (AXSOrder o : history.getOrders()) if (o.getId().equals(id)) return o;
        throw new AssertionError("no order " + id);
    }

    static AXSTicket ticket(AXSOrder order, String id) {
        for (AXSTicket t : order.getTickets()) if (t.getId().equals(id)) return t;
        throw new AssertionError("no ticket " + id);
    }

    static AXSOrderHistory cached() {
        return AXSSDK.getUser().getTickets().getCachedOrderHistory().execute().getData();
    }

    /** your tickets as the ticket link opens it (signing the fan in first), once it lists the event */
    static Activity yourTickets(String event) throws Exception {
        ShadowDialog.reset();
        Activity screen = AXSSDK.getUser().isAuthorized() ? open("yc://feature/AXS_MY_EVENTS?logInToSSO=true") : signIn();
        assertTrue(screen.toString(), screen instanceof AXSYourTicketsActivity);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "Harbor Arena") != null);
        if (findText(root, "Harbor Arena") == null) {
            // the fan refreshes the list
            screen.findViewById(R.id.axsYourTicketsRefreshBtn).performClick();
            waitFor(() -> findText(root, "Harbor Arena") != null);
        }
        // and scrolls down to the event
        for (int i = 0; i < 10 && findText(root, event) == null; i++) {
            View list = findText(root, "Harbor Arena");
            while (!(list instanceof RecyclerView)) list = (View) list.getParent();
            list.scrollBy(0, 300);
            settle(100);
        }
        assertNotNull(texts(root).toString(), findText(root, event));
        return screen;
    }

    /** the event's order, tapped on your tickets: its details on the first ticket screen */
    static Activity openOrder(String event) throws Exception {
        Activity screen = yourTickets(event);
        click(findText(screen.getWindow().getDecorView(), event));
        settle(800);
        return screen;
    }

    @Test
    public void yourTicketsListsTheUpcomingOrdersAndOpensOrderDetails() throws Exception {
        // the fan's member has a second mobile id in the region
        TicketingData.use("two-mobile-ids", temp.newFolder("data"));
        Activity screen = yourTickets("Sabres vs Bruins");
        View root = screen.getWindow().getDecorView();
        assertNotNull(request("GET", "/ticketing/order-history/users/1001/order/history"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("Sabres vs Canes"));
        // each row's date and state take room in the row, so they are seen
        assertTrue(findText(root, "FEB 20, 2027").getWidth() > 0 && findText(root, "1 listed").getWidth() > 0);

        // T7: the order opens its details with the tickets' barcodes
        click(findText(root, "Sabres vs Bruins"));
        settle(1000);
        texts = texts(root);
        assertTrue(texts.toString(), texts.toString().contains("112"));

        // a flash order shows the barcode of its own mobile id alone
        Activity flash = openOrder("Sabres vs Leafs");
        AXSMobileIdView barcodes = flash.findViewById(R.id.axsUserMobileIdBarcode);
        waitFor(() -> barcodes.getItemsCount() > 0);
        settle(300);
        assertEquals(1, barcodes.getItemsCount());
    }

    @Test
    public void eTicketIsSharedAndRevokedOnItsScreens() throws Exception {
        Activity screen = openOrder("Sabres vs Bruins");

        // the ticket on the first barcode page is shared from the order's e-tickets
        click(screen.findViewById(R.id.axsETicketShareBtn));
        settle(500);
        tick(screen, R.id.axsShareETicketsList);
        type(screen, R.id.axsShareETicketsRecipientFirstName, "Alex");
        type(screen, R.id.axsShareETicketsRecipientLastName, "Friend");
        type(screen, R.id.axsShareETicketsRecipientEmail, "alex@example.com");
        click(screen.findViewById(R.id.axsShareETicketsContinueBtn));
        settle(500);
        ShadowDialog.reset();
        click(screen.findViewById(R.id.axsReviewShareConfirmBtn));
        waitFor(() -> request("POST", "/ticketing/unified/users/1001/barcodes/A-100/status") != null);
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/A-100/status").body.contains("alex@example.com"));
        assertTrue(answerDialog(DialogInterface.BUTTON_NEUTRAL).contains("alex@example.com"));

        // the second seat, shared before, is revoked from its barcode page
        standin.StandInServer.clearRequests();
        Activity second = openOrder("Sabres vs Bruins");
        ((ViewPager2) second.findViewById(R.id.axsETicketsBarcodeList)).setCurrentItem(1, false);
        settle(300);
        click(second.findViewById(R.id.axsETicketRevokeBtn));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> request("POST", "/ticketing/unified/users/1001/barcodes/A-100/status") != null);
        assertNotNull(request("POST", "/ticketing/unified/users/1001/barcodes/A-100/status"));
    }

    @Test
    public void flashTicketsAreTransferredToARecentContactAndRecalled() throws Exception {
        Activity screen = openOrder("Sabres vs Leafs");
        View root = screen.getWindow().getDecorView();

        // the transfer form offers the fan's recent contacts (the gateway's buddy list); picking one fills the recipient
        click(screen.findViewById(R.id.axsUserMobileIdTransfer));
        settle(500);
        Spinner contacts = screen.findViewById(R.id.axsTransferFlashTicketsRecentTransferredContactSpinner);
        waitFor(contacts::isShown);
        assertTrue(texts(root).toString(), contacts.isShown() && contacts.getAdapter().getCount() >= 2);
        assertTrue(request("POST", "/ticketing/unified/gateway/core-api").body.contains("Members.svc/BuddyList"));
        contacts.setSelection(1);
        settle(300);
        tick(screen, R.id.axsTransferFlashTicketsList);
        assertEquals("casey@example.com", field(screen, R.id.axsTransferFlashTicketsRecipientEmail));
        click(screen.findViewById(R.id.axsTransferFlashTicketsContinueBtn));
        settle(500);
        click(screen.findViewById(R.id.axsTransferDetailsConfirmBtn));
        waitFor(() -> request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status") != null);
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status").body.contains("casey@example.com"));
        assertEquals(AXSTicket.Status.Forwarded, ticket(order(cached(), "ord-2"), "3003").getStatus());

        // the seat sent to Alex before is recalled from the transferred tab
        standin.StandInServer.clearRequests();
        Activity tickets = yourTickets("Sabres vs Canes");
        View list = tickets.getWindow().getDecorView();
        click(findText(list, "Transferred"));
        waitFor(() -> findText(list, "alex@example.com") != null);
        assertNotNull(texts(list).toString(), findText(list, "alex@example.com"));
        click(findText(list, "alex@example.com"));
        waitFor(() -> tickets.findViewById(R.id.axsTransferDetailsRecallBtn) != null
                && tickets.findViewById(R.id.axsTransferDetailsRecallBtn).isShown());
        click(tickets.findViewById(R.id.axsTransferDetailsRecallBtn));
        waitFor(() -> ticket(order(cached(), "ord-2"), "3004").getStatus() == AXSTicket.Status.Available);
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status").body.contains("tr-9"));
        assertEquals(AXSTicket.Status.Available, ticket(order(cached(), "ord-2"), "3004").getStatus());
    }

    @Test
    public void refundAndDonationAreRequestedFromTheOrder() throws Exception {
        Activity screen = openOrder("Sabres vs Bruins");

        click(screen.findViewById(R.id.axsETicketRefundRequestBtn));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> request("POST", "/ticketing/unified-v2/user/1001/veritix/requestRefund") != null);
        assertNotNull(request("POST", "/ticketing/unified-v2/user/1001/veritix/requestRefund"));
        waitFor(() -> order(cached(), "ord-1").getRefund().getStatus() == AXSOrder.Refund.Status.Pending);
        assertEquals(AXSOrder.Refund.Status.Pending, order(cached(), "ord-1").getRefund().getStatus());

        // the donations page picks a charity through its script bridge, then the fan confirms
        standin.StandInServer.clearRequests();
        screen = openOrder("Sabres vs Bruins");
        click(screen.findViewById(R.id.axsETicketIdDonateBtn));
        settle(500);
        WebView page = screen.findViewById(R.id.axsDonationsWebView);
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        bridge.getClass().getMethod("setSelectedCharity", String.class).invoke(bridge, "{\"id\":\"charity-7\",\"name\":\"Food Bank\"}");
        settle(300);
        click(screen.findViewById(R.id.axsDonationsConfirmBtn));
        waitFor(() -> order(cached(), "ord-1").getRefund().getStatus() == AXSOrder.Refund.Status.Donated);
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/veritix/requestRefund").body.contains("charity-7"));
        assertEquals(AXSOrder.Refund.Status.Donated, order(cached(), "ord-1").getRefund().getStatus());
    }

    /** ticks the first ticket of the screen's ticket list */
    static void tick(Activity screen, int list) throws InterruptedException {
        View items = screen.findViewById(list);
        waitFor(() -> find(items, CheckBox.class) != null);
        ((CheckBox) find(items, CheckBox.class)).setChecked(true);
    }

    static String field(Activity screen, int layout) {
        return ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(layout)).getEditText().getText().toString();
    }

    /** taps a button of the dialog on top and gives its message */
    static String answerDialog(int which) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        ShadowDialog.reset();
        settle(300);
        return message == null ? null : message.getText().toString();
    }
}
