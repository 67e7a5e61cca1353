package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.viewpager2.widget.ViewPager2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.models.AXSOrder;
import com.belrelia.sdk.core.models.AXSOrderHistory;
import com.belrelia.sdk.core.models.AXSTicket;
import com.belrelia.sdk.ui.content.tickets.AXSYourTicketsActivity;
import com.belrelia.sdk.ui.content.tickets.details.AXSOrderDetailsActivity;
import com.belrelia.sdk.ui.content.tickets.details.transferred.AXSTransferDetailsActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * T6..T9, T11: the signed-in fan's tickets from the stand-in's order history, opened on the your
 * tickets screen, and the ticket actions run on the order details screens (share and revoke,
 * transfer and recall, refund and donate), checked at the stand-in and in the order cache.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's height: the share form's list fills only the height left on screen
@Config(application = Application.class, shadows = ShadowSingleLinkMovementMethod.class, qualifiers = "w411dp-h891dp")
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

    static AXSOrderHistory loadOrders() {
        AXSOrderHistory history = AXSSDK.getUser().getTickets().updateOrderHistory().execute().getData();
        assertNotNull(history);
        return history;
    }

    static AXSOrderHistory cached() {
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
    public void eTicketIsSharedAndRevokedOnItsScreens() throws Exception {
        signIn();
        loadOrders();
        Activity screen = openOrder("ord-1");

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
        Activity second = openOrder("ord-1");
        ((ViewPager2) second.findViewById(R.id.axsETicketsBarcodeList)).setCurrentItem(1, false);
        settle(300);
        click(second.findViewById(R.id.axsETicketRevokeBtn));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> request("POST", "/ticketing/unified/users/1001/barcodes/A-100/status") != null);
        assertNotNull(request("POST", "/ticketing/unified/users/1001/barcodes/A-100/status"));
    }

    @Test
    public void flashTicketsAreTransferredAndRecalledOnTheirScreens() throws Exception {
        signIn();
        loadOrders();
        Activity screen = openOrder("ord-2");

        // the mobile ID screen's transfer button opens the transfer form for the available seat
        click(screen.findViewById(R.id.axsUserMobileIdTransfer));
        settle(500);
        tick(screen, R.id.axsTransferFlashTicketsList);
        type(screen, R.id.axsTransferFlashTicketsRecipientFirstName, "Alex");
        type(screen, R.id.axsTransferFlashTicketsRecipientLastName, "Friend");
        type(screen, R.id.axsTransferFlashTicketsRecipientEmail, "alex@example.com");
        click(screen.findViewById(R.id.axsTransferFlashTicketsContinueBtn));
        settle(500);
        click(screen.findViewById(R.id.axsTransferDetailsConfirmBtn));
        waitFor(() -> request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status") != null);
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status").body.contains("alex@example.com"));
        assertEquals(AXSTicket.Status.Forwarded, ticket(order(cached(), "ord-2"), "3003").getStatus());

        // the transfer details of the tickets sent to Alex recall them
        standin.StandInServer.clearRequests();
        Activity details = Robolectric.buildActivity(AXSTransferDetailsActivity.class, AXSTransferDetailsActivity.Companion
                .getIntent(RuntimeEnvironment.getApplication(), order(cached(), "ord-2"), "alex@example.com")).setup().get();
        settle(500);
        click(details.findViewById(R.id.axsTransferDetailsRecallBtn));
        waitFor(() -> ticket(order(cached(), "ord-2"), "3004").getStatus() == AXSTicket.Status.Available);
        assertTrue(request("POST", "/ticketing/unified/users/1001/barcodes/F-200/status").body.contains("tr-9"));
        assertEquals(AXSTicket.Status.Available, ticket(order(cached(), "ord-2"), "3004").getStatus());
    }

    @Test
    public void refundAndDonationAreRequestedFromTheOrder() throws Exception {
        signIn();
        loadOrders();
        Activity screen = openOrder("ord-1");

        click(screen.findViewById(R.id.axsETicketRefundRequestBtn));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> request("POST", "/ticketing/unified-v2/user/1001/veritix/requestRefund") != null);
        assertNotNull(request("POST", "/ticketing/unified-v2/user/1001/veritix/requestRefund"));
        waitFor(() -> order(cached(), "ord-1").getRefund().getStatus() == AXSOrder.Refund.Status.Pending);
        assertEquals(AXSOrder.Refund.Status.Pending, order(cached(), "ord-1").getRefund().getStatus());

        // the donations page picks a charity through its script bridge, then the fan confirms
        standin.StandInServer.clearRequests();
        screen = openOrder("ord-1");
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

    /** opens the order's details as the your tickets list does, on its first ticket screen */
    static Activity openOrder(String id) throws InterruptedException {
        ShadowDialog.reset();
        AXSOrder order = order(cached(), id);
        Activity screen = Robolectric.buildActivity(AXSOrderDetailsActivity.class,
                AXSOrderDetailsActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), order)).setup().get();
        settle(800);
        return screen;
    }

    /** ticks the first ticket of the screen's ticket list */
    static void tick(Activity screen, int list) throws InterruptedException {
        View items = screen.findViewById(list);
        waitFor(() -> find(items, CheckBox.class) != null);
        ((CheckBox) find(items, CheckBox.class)).setChecked(true);
    }

    static void type(Activity screen, int id, String text) {
        View field = screen.findViewById(id);
        ((field instanceof TextInputLayout) ? ((TextInputLayout) field).getEditText() : (TextView) field).setText(text);
        ShadowLooper.idleMainLooper();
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
