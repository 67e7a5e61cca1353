package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.api.user.bank.UserBankAccountRepository;
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository;
import com.belrelia.sdk.core.managers.locale.LocalesRepository;
import com.belrelia.sdk.core.models.AXSCreditCard;
import com.belrelia.sdk.core.models.AXSOfferListing;
import com.belrelia.sdk.core.models.AXSOrder;
import com.belrelia.sdk.core.models.AXSOrderHistory;
import com.belrelia.sdk.core.models.AXSTicket;
import com.belrelia.sdk.core.models.flashseats.User;
import com.belrelia.sdk.core.user.bank.BankAccount;
import com.belrelia.sdk.core.user.bank.UserBankAccount;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * T10 and T12: selling FlashSeats tickets (seller fees, listing, retracting, the fan's cards) and
 * the payout account (balance, bank accounts, transfer of funds), through the repositories the
 * sell and bank screens call, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingResaleTest extends TicketingStandIn {

    @Test
    public void ticketsAreListedForSaleAndRetracted() {
        signIn();
        AXSOrderHistory history = AXSSDK.getUser().getTickets().updateOrderHistory().execute().getData();
        AXSOrder order = null;
        for (AXSOrder o : history.getOrders()) if (o.getId().equals("ord-2")) order = o;
        TicketsRepository tickets = AXSSDK.getUser().getTickets();
        List<String> ids = Collections.singletonList("t-3");

        assertEquals(46.0f, tickets.getSellerFees(50f, ids, LocalesRepository.RegionData.US).execute().getData().getTotalPrice(), 0.001f);

        AXSOfferListing listing = tickets.listTicketsForSale(50f, order, ids, AXSOfferListing.SplitFormat.AllTogether,
                AXSOfferListing.ExpirationFormat.values()[0], "Aisle seat").execute().getData();
        assertEquals("L-1", listing.getId());
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/flash/listing/create").body.contains("t-3"));
        AXSOrder cached = null;
        for (AXSOrder o : tickets.getCachedOrderHistory().execute().getData().getOrders()) if (o.getId().equals("ord-2")) cached = o;
        AXSTicket listed = cached.getTickets().get(0);
        assertEquals(AXSTicket.Status.Listed, listed.getStatus());

        assertNotNull(tickets.retractListing(listing, cached).execute().getData());
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/flash/listing/retract").body.contains("L-1"));

        List<AXSCreditCard> cards = AXSSDK.getUser().getBank().getCreditCards(5001L, "1").execute().getData();
        assertEquals("1111", cards.get(0).getLastFourDigits());
    }

    @Test
    public void payoutBalanceAccountsAndTransfer() {
        signIn();
        User flashUser = AXSSDK.getUser().getDefaultFlashUser();
        assertNotNull(flashUser);
        UserBankAccountRepository bank = AXSSDK.getUser().getBank();

        assertEquals(125.5, bank.getAccountBalance(flashUser).execute().getData(), 0.001);
        UserBankAccount account = bank.getBankAccounts(flashUser).execute().getData().get(0);
        assertEquals("4321", account.getLastDigits());

        BankAccount added = new BankAccount();
        added.setFirstName("Sam");
        added.setLastName("Fan");
        added.setRoutingNumber("011000015");
        added.setAccountNumber("987654321");
        added.setAccountType(UserBankAccount.Type.values()[0]);
        assertTrue(bank.addBankAccount(flashUser, added).execute().getData().isSuccess());
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/flash/bank/accounts/create").body.contains("987654321"));

        assertTrue(bank.transferAccountBalance(flashUser, account, 100.0, "").execute().getData().isSuccess());
        assertTrue(request("POST", "/ticketing/unified-v2/user/1001/flash/transfer/funds").body.contains("61"));

        assertTrue(bank.deleteBankAccount(flashUser, account).execute().getData().isSuccess());
        assertNotNull(request("POST", "/ticketing/unified-v2/user/1001/flash/bank/accounts/remove"));
    }
}
