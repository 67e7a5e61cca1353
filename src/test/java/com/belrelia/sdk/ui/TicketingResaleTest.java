/*
 * Covers selling from an order's screen and the account's payout screens. The first test walks the
 * sell form through the cards on file, adds a card, sends the listing, then retracts a listing on
 * a second order. The second signs in, opens the account screen directly and goes through balance,
 * adding a bank account, transferring funds and removing the account. Each step waits for the
 * server's answer or the next view, then checks the recorded request bodies against the typed
 * values.
 */
package com.belrelia.sdk.ui;

import static com.belrelia.sdk.ui.TicketingTicketsTest.answerDialog;
import static com.belrelia.sdk.ui.TicketingTicketsTest.openOrder;
import static com.belrelia.sdk.ui.TicketingTicketsTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.ui.content.account.AXSMyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * T10 and T12: selling FlashSeats tickets from the order's mobile ID screen (price, the cards on
 * file, a card added with the gateway's countries and states, listing, retracting it) and the
 * payout screens of the account (balance, bank accounts, transfer of funds), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's height: your tickets lists all the orders
@Config(qualifiers = "w411dp-h891dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingResaleTest extends TicketingStandIn {

    @Test
    public void ticketsAreListedForSaleWithAnAddedCardAndRetracted() throws Exception {
        // openOrder, answerDialog and tick come from TicketingTicketsTest.
        Activity screen = openOrder("Sabres vs Leafs");
        View root = screen.getWindow().getDecorView();

        click(screen.findViewById(R.id.axsUserMobileIdSell));
        // US sellers are asked to set up a payout account first
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        tick(screen, R.id.axsSellTicketsList);
        type(screen, R.id.axsSellTicketsPrice, "50");
        ((Spinner) screen.findViewById(R.id.axsSellTicketsExpirationTypeSpinner)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.axsSellTicketsSplitTypeSpinner)).setSelection(0);
        // Lets the spinner selections settle before the form's Next is pressed.
        settle(300);
        click(screen.findViewById(R.id.axsSellTicketsNextBtn));

        // the cards on file are listed with their titles in view
        waitFor(() -> findText(root, "4444") != null);
        View visa = findText(root, "1111");
        // A width above zero shows the card titles were laid out in view, not only present in the
        // view tree.
        assertTrue(texts(root).toString(), visa != null && visa.getWidth() > 0 && findText(root, "4444").getWidth() > 0);

        // a card is added: the form loads the countries and states through the gateway
        click(findText(root, "Add a card"));
        // The card form is built after its tap, so the spinner is awaited until it exists and is
        // shown.
        waitFor(() -> screen.findViewById(R.id.axsAddCreditCardCountrySpinner) != null
                && screen.findViewById(R.id.axsAddCreditCardCountrySpinner).isShown());
        Spinner countries = screen.findViewById(R.id.axsAddCreditCardCountrySpinner);
        // Two countries means the country answer was loaded into the spinner; a failure prints the
        // visible texts.
        assertTrue(texts(root).toString(), countries != null && countries.isShown() && countries.getAdapter().getCount() == 2);
        type(screen, R.id.axsAddCreditCardNumber, "5555555555554444");
        type(screen, R.id.axsAddCreditCardNameOnCard, "Sam Fan");
        type(screen, R.id.axsAddCreditCardSecurityCode, "123");
        type(screen, R.id.axsAddCreditCardAddress1, "1 Main St");
        type(screen, R.id.axsAddCreditCardCity, "Buffalo");
        type(screen, R.id.axsAddCreditCardZip, "14203");
        ((Spinner) screen.findViewById(R.id.axsAddCreditCardStateSpinner)).setSelection(0);
        click(screen.findViewById(R.id.axsAddCreditCardExpirationDate));
        // The expiration date is picked in a dialog, and accepting it fills the field, which the
        // save button needs before it is enabled.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        View save = screen.findViewById(R.id.axsAddCreditCardSaveBtn);
        assertTrue(texts(root).toString(), save.isEnabled());
        click(save);
        // Saving returns to the card list, whose "Add a card" entry shows the flow came back.
        waitFor(() -> findText(root, "Add a card") != null);
        String added = null;
        // The card is sent through the gateway, so the matching request is the one whose body
        // names the card path; if several match, the last one wins.
        for (standin.StandInServer.Request r : standin.StandInServer.requests()) {
            if (r.body.contains("Members.svc/CreditCards")) added = r.body;
        }
        // The body must carry the typed number and the state id the form sent for the chosen
        // state.
        assertTrue(added, added != null && added.contains("5555555555554444") && added.contains("\"StateId\":33"));

        // the listing is sent
        settle(300);
        // The review button sends the flow on to the listing details, whose list button is awaited
        // before the tap.
        click(screen.findViewById(R.id.axsChooseCreditCardReviewListingBtn));
        waitFor(() -> screen.findViewById(R.id.axsListingDetailsListBtn) != null
                && screen.findViewById(R.id.axsListingDetailsListBtn).isShown());
        click(screen.findViewById(R.id.axsListingDetailsListBtn));
        waitFor(() -> request("POST", "/ticketing/unified-v2/user/1001/flash/listing/create") != null);
        String listing = request("POST", "/ticketing/unified-v2/user/1001/flash/listing/create").body;
        // The listing body must name the ticket as the server's data holds it.
        assertTrue(listing, listing.contains("3003"));
        // The value answerDialog returns is compared with the listing-created string, and the
        // dialog is closed through its neutral button.
        assertEquals(screen.getString(R.string.axs_listing_notification_listing_created), answerDialog(DialogInterface.BUTTON_NEUTRAL));

        // an order's listed seat opens its listing, which the fan retracts
        Activity listed = openOrder("Sabres vs Canes");
        click(findText(listed.getWindow().getDecorView(), "Listed"));
        waitFor(() -> listed.findViewById(R.id.axsListingDetailsRetractBtn) != null
                && listed.findViewById(R.id.axsListingDetailsRetractBtn).isShown());
        click(listed.findViewById(R.id.axsListingDetailsRetractBtn));
        waitFor(() -> request("POST", "/ticketing/unified-v2/user/1001/flash/listing/retract") != null);
        // The retract body must name the listing as the server's data has it.
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/flash/listing/retract").body.contains("L-1"));
        assertEquals(listed.getString(R.string.axs_listing_notification_listing_deleted), answerDialog(DialogInterface.BUTTON_NEUTRAL));
    }

    @Test
    public void payoutsShowTheBalanceAddAccountTransferAndRemove() throws Exception {
        // Signs in through the launcher first, so the account screen sees an authorized user; the
        // screen that sign-in opens is not used here.
        signIn();
        // The account screen is built directly rather than through the launcher.
        Activity screen = Robolectric.buildActivity(AXSMyAccountActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        settle(500);
        // The balance comes from the server's answer, so the test waits until it is drawn.
        waitFor(() -> findText(root, "125.50") != null);
        click(screen.findViewById(R.id.axsMyAccountSalesBalance));
        // Opening the sales balance loads the bank accounts, and the one on file shows its last
        // digits.
        waitFor(() -> findText(root, "4321") != null);
        assertNotNull(texts(root).toString(), findText(root, "125.50"));

        // a bank account is added from the list's footer
        RecyclerView accounts = screen.findViewById(R.id.axsSalesBalanceAccountsList);
        // Searching inside the list finds the add button in its footer row.
        click(accounts.findViewById(R.id.axsListItemSalesBalanceAddAccountBtn));
        settle(500);
        type(screen, R.id.axsAddBankAccountFirstName, "Sam");
        type(screen, R.id.axsAddBankAccountLastName, "Fan");
        type(screen, R.id.axsAddBankAccountRoutingNumber, "011000015");
        type(screen, R.id.axsAddBankAccountAccountNumber, "987654321");
        type(screen, R.id.axsAddBankAccountAddress1, "1 Main St");
        type(screen, R.id.axsAddBankAccountCity, "Buffalo");
        type(screen, R.id.axsAddBankAccountZipCode, "14203");
        ((Spinner) screen.findViewById(R.id.axsAddBankAccountAccountState)).setSelection(0);
        // Lets the state spinner's selection take effect before the add tap.
        settle(300);
        click(screen.findViewById(R.id.axsAddBankAccountAddBtn));
        waitFor(() -> request("POST", "/ticketing/unified-v2/user/1001/flash/bank/accounts/create") != null);
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/flash/bank/accounts/create").body.contains("987654321"));
        // After the account is added the balance screen comes back, and its transfer button marks
        // that.
        waitFor(() -> screen.findViewById(R.id.axsSalesBalanceTransferBtn) != null
                && screen.findViewById(R.id.axsSalesBalanceTransferBtn).isShown());

        // funds go to the account on file
        click(screen.findViewById(R.id.axsSalesBalanceTransferBtn));
        settle(500);
        ((Spinner) screen.findViewById(R.id.axsTransferBalanceAccount)).setSelection(0);
        type(screen, R.id.axsTransferBalanceAmount, "100");
        settle(300);
        click(screen.findViewById(R.id.axsTransferBalanceNextBtn));
        settle(500);
        // The transfer is sent only from the review screen, so the request is awaited after this
        // tap.
        click(screen.findViewById(R.id.axsReviewTransferBalanceTransferBtn));
        waitFor(() -> request("POST", "/ticketing/unified-v2/user/1001/flash/transfer/funds") != null);
        // The funds body must carry the value the app sent for this transfer.
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/flash/transfer/funds").body.contains("61"));
        waitFor(() -> screen.findViewById(R.id.axsSalesBalanceAccountsEditBtn) != null
                && screen.findViewById(R.id.axsSalesBalanceAccountsEditBtn).isShown());

        // and the account is removed in edit mode
        click(screen.findViewById(R.id.axsSalesBalanceAccountsEditBtn));
        settle(300);
        // In edit mode a tap on the account's row selects it for the delete button.
        click(findText(root, "4321"));
        click(screen.findViewById(R.id.axsSalesBalanceDeleteAccountsBtn));
        waitFor(() -> request("POST", "/ticketing/unified-v2/user/1001/flash/bank/accounts/remove") != null);
        assertNotNull(request("POST", "/ticketing/unified-v2/user/1001/flash/bank/accounts/remove"));
    }
}
