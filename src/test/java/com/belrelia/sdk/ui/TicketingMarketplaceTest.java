/*
 * Follows the find-tickets link through the whole purchase: the location filter, the offers list,
 * the quantity and price wizard, the listings, sign-in, the card form and the phone check. The
 * open helper moves from one screen to the next by taking the intent the previous screen started
 * and building that activity, because Robolectric starts nothing by itself. Between steps the test
 * waits for asynchronous server answers with waitFor and settle, then checks the request bodies
 * the server recorded and the texts on screen.
 */
package com.belrelia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.AddCreditCardActivity;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.AvailableTicketsActivity;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.ConfirmPhoneNumberActivity;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.FindTicketsActivity;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.FindTicketsWizardActivity;
import com.belrelia.sdk.ui.content.auth.AXSSignInActivity;
import com.belrelia.sdk.ui.presentation.marketplace.LocationFilterActivity;

import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * T16: the find tickets link (yc://feature/AXS_FIND_TICKETS) opens the marketplace, which asks for
 * the site first and then lists the FlashSeats offers that the stand-in's event configs hold, by
 * date; an offer is bought through the wizard, the listings, the sign-in screen (the plain link opens the
 * marketplace signed out), the card form and the phone confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketingMarketplaceTest extends TicketingStandIn {

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes the next screen
     * started from that activity, and the class check fails if a different screen was started.
     */
    private static Activity open(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        settle(300);
        return screen;
    }

    @Test
    public void findTicketsListsTheOffersByDateAndBuysOne() throws Exception {
        // a phone in another zone than the games' (and than UTC): the rows keep the games' own day and time
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        // The default time zone is shared by the whole JVM, so it is reset in finally even when
        // the flow fails, and later tests see the usual zone; null restores the system default.
        try {
            findTicketsSignedOut();
        } finally {
            TimeZone.setDefault(null);
        }
    }

    /** the plain link, signed out: the fan signs in once a listing is chosen */
    private void findTicketsSignedOut() throws Exception {
        // This open takes the app's link and goes through the launcher in TicketingStandIn, unlike
        // the two-argument helper above.
        Activity first = open("yc://feature/AXS_FIND_TICKETS");
        assertTrue(first.toString(), first instanceof FindTicketsActivity);

        // a first start asks for the site in the location filter
        Activity locations = open(first, LocationFilterActivity.class);
        // The list fills only after the server's answer arrives and a layout pass runs, so the
        // test waits for its first row.
        waitFor(() -> ((RecyclerView) locations.findViewById(R.id.locations_list)).getChildCount() > 0);
        // click climbs from the row's view to the nearest parent with a click listener.
        click(((RecyclerView) locations.findViewById(R.id.locations_list)).getChildAt(0));
        assertTrue(locations.isFinishing());

        // the site's offers, the earlier game first
        Activity screen = open(locations, FindTicketsActivity.class);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "Sabres vs Rangers") != null);
        // The offers come from the event configs request, which must have reached the server.
        assertNotNull(request("GET", "/ticketing/veritix/SiteSkins.svc/0/EventConfigs"));
        List<String> texts = texts(root);
        // indexOf follows the on-screen order because texts walks the views depth first, so a
        // smaller index means the offer is listed higher.
        assertTrue(texts.toString(), texts.contains("Sabres vs Flyers") && texts.indexOf("Sabres vs Flyers") < texts.indexOf("Sabres vs Rangers"));
        // the Flyers game: Saturday Jan 9, 7 PM in Buffalo
        assertTrue(texts.toString(), texts.contains("Sat") && texts.contains("9") && texts.contains("7:00 PM EST"));
        // Drops any other intents the offers screen queued, so the next open sees the wizard's
        // intent.
        shadowOf(screen).clearNextStartedActivities();

        // the wizard asks for the quantity and the price, then lists the matching seats
        click(findText(root, "Sabres vs Rangers"));
        Activity wizard = open(screen, FindTicketsWizardActivity.class);
        waitFor(() -> wizard.findViewById(R.id.wizardNext).isEnabled());
        click(wizard.findViewById(R.id.wizardNext));
        settle(700); // the button takes one tap in 600 ms
        click(wizard.findViewById(R.id.wizardNext));
        // The second press moves on to the listings; without the wait above the button would
        // ignore it.
        Activity available = open(wizard, AvailableTicketsActivity.class);
        RecyclerView listings = available.findViewById(R.id.available_tickets_list);
        waitFor(() -> listings.getChildCount() > 0);
        click(listings.getChildAt(0));

        // the fan signs in, then the card form greets the fan and sends the new card
        Activity signIn = open(available, AXSSignInActivity.class);
        type(signIn, R.id.axsSignInEmail, "fan@example.com");
        type(signIn, R.id.axsSignInPassword, "secret-1");
        signIn.findViewById(R.id.axsSignInBtn).performClick();
        waitFor(signIn::isFinishing);
        // Robolectric does not hand results back on its own, so the sign-in result is passed to
        // the listings screen, which then starts the card form.
        shadowOf(available).receiveResult(signIn.getIntent(), shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        Activity card = open(available, AddCreditCardActivity.class);
        settle(500);
        assertEquals("Hi Sam", ((TextView) card.findViewById(R.id.txtTopBanner)).getText().toString());
        // the order summary: 2 seats at the listing's $40.00 each, the fee answer's total for both
        assertEquals("$40.00", ((TextView) card.findViewById(R.id.orderSummaryPrice)).getText().toString());
        assertEquals("$84.90", ((TextView) card.findViewById(R.id.orderSummaryTotal)).getText().toString());
        ((EditText) card.findViewById(R.id.txtCardNumber)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.txtNameOnTheCard)).setText("Sam Fan");
        ((EditText) card.findViewById(R.id.txtAddressLineOne)).setText("1 Main St");
        ((EditText) card.findViewById(R.id.txtCity)).setText("Buffalo");
        ((EditText) card.findViewById(R.id.txtZipCode)).setText("14203");
        ((Spinner) card.findViewById(R.id.spinnerMonth)).setSelection(12);
        ((Spinner) card.findViewById(R.id.spinnerYear)).setSelection(3);
        ((Spinner) card.findViewById(R.id.stateOrProvince)).setSelection(1);
        // Lets the spinners' selection listeners run, so the form holds every value before Next is
        // pressed.
        settle(300);
        click(card.findViewById(R.id.btnNext));
        waitFor(() -> request("POST", "/ticketing/veritix/Members.svc/CreditCards") != null);
        assertTrue(request("POST", "/ticketing/veritix/Members.svc/CreditCards").body.contains("4111111111111111"));
        settle(300);

        // the phone is confirmed with the code texted to it, and the seats are bought
        Activity phone = open(card, ConfirmPhoneNumberActivity.class);
        ((EditText) phone.findViewById(R.id.txtPhoneNumber)).setText("7165550100");
        click(phone.findViewById(R.id.btnTextMe));
        waitFor(() -> phone.findViewById(R.id.verification_code_layout).isShown());
        String sms = null;
        // The code is read from the last recorded request whose path ends in verify/sms, so the
        // test types whatever code the app sent.
        for (standin.StandInServer.Request r : standin.StandInServer.requests()) if (r.path.endsWith("verify/sms")) sms = r.body;
        Matcher code = Pattern.compile("verify_code=(\\d+)").matcher(sms);
        assertTrue(sms, code.find());
        ((EditText) phone.findViewById(R.id.txtVerificationCode)).setText(code.group(1));
        click(phone.findViewById(R.id.btnVerify));
        waitFor(() -> request("POST", "/ticketing/veritix/Trades.svc/") != null);
        // The trade request body must carry the chosen listing's value as the server's data has
        // it.
        assertTrue(request("POST", "/ticketing/veritix/Trades.svc/").body.contains("3301"));
        settle(300);
        // The purchase ends with a toast, and its text is compared with the app's success string.
        assertEquals(phone.getString(R.string.axs_txt_purchase_success), ShadowToast.getTextOfLatestToast());
    }
}
