package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.recycler.JerseySwatchAdapter;
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.Templates;
import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * A3k: signed in, the member cards load their data from the sign-in server: the account rep card (H12) shows the
 * rep, whose phone is dialled after the confirmation; the picks card (G57) shows the member's entry; the profile card
 * (H15) greets the member and links on; the profile form (H16) shows the stored values; the jersey card (H33), whose
 * saved jersey is then downloaded, and the survey (G35), whose answer is sent.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeMemberCardsTest extends HomeCardsTestBase {

    @Test
    public void signedInMemberCardsShowTheMembersData() throws Exception {
        RegistrationData login = new RegistrationData();
        login.setEmail("fan@example.com");
        login.setPassword("secret");
        final boolean[] signedIn = new boolean[1];
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode) {
            }

            @Override
            public void onSuccess(AccountRequestType requestType, Object responseData) {
                signedIn[0] = true;
            }
        }, login);
        long end = System.currentTimeMillis() + 10000;
        while (!signedIn[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(BelravelAccountManager.isUserAuthenticated());

        CardListHarness home = CardListHarness.openHome();
        try {
            View rep = home.holder(home.card("account-rep")).itemView;
            List<String> texts = CardListHarness.texts(rep);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Pat Rep", "Account Executive", "716-555-0100")));
            boolean fromSignIn = false;
            for (StandInServer.Request request : StandInServer.requests()) {
                fromSignIn |= request.path.equals("/signon/member/rep");
            }
            assertTrue(fromSignIn);

            rep.findViewById(R.id.card_rep_phone_container).performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent dial = home.nextStarted();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:716-555-0100", dial.getDataString());

            List<String> picks = home.texts("picks");
            assertTrue(picks.toString(), picks.contains("Playoff picks") && picks.get(picks.size() - 1).matches("\\d\\d/\\d\\d/25"));

            // H15: the profile's welcome line; its signed-in button opens the screen its URL names
            View profile = home.holder(home.card("profile-photo")).itemView;
            assertTrue(CardListHarness.texts(profile).toString(), CardListHarness.texts(profile).contains("Hi Jane"));
            CardListHarness.tap(profile, "Linked accounts");
            assertEquals("com.belravel.nba.mobile.accounts.LinkAccountActivity", home.nextStartedClass());
            // a profile card without additional data shows the member's name
            ShadowCard bare = home.card("profile-photo");
            bare.getAdditionalCardData().clear();
            assertTrue(CardListHarness.texts(home.holder(bare).itemView).contains("Jane Fan"));

            // H16: the form's fields, filled from the member's profile segment
            View form = home.holder(home.card("profile-form")).itemView;
            home.settle();
            List<String> fields = CardListHarness.texts(form);
            assertTrue(fields.toString(), fields.containsAll(Arrays.asList("First name", "Jane", "jane.fan@example.com")));
            // its inverted box ("No emails", shown checked for an unset opt-in) unticked and saved: the opt-in is saved as true
            ((View) CardListHarness.find(form, "No emails").getParent()).findViewById(R.id.checkbox_input).performClick();
            form.findViewById(R.id.card_sso_form_button).performClick();
            home.settle();
            boolean optedIn = false;
            for (StandInServer.Request request : StandInServer.requests()) {
                optedIn |= request.path.equals("/signon/profile/segment/USER") && request.body.contains("\"email_opt_in\",\"value\":\"true\"");
            }
            assertTrue(optedIn);
            // a save the server refuses (a stand-in with no answers) shows the error popup, not "Profile saved"
            ((View) CardListHarness.find(form, "No emails").getParent()).findViewById(R.id.checkbox_input).performClick();
            StandInServer.start(8089, new File("no-answers"));
            form.findViewById(R.id.card_sso_form_button).performClick();
            home.settle();
            ScreenRun.startServer();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.h16_error_popup_title),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            // H33: the member's jersey, editable when signed in, with the shop link
            List<String> jersey = home.texts("jersey");
            assertTrue(jersey.toString(), jersey.containsAll(Arrays.asList("Your jersey", "Edit", "Shop")));
            // the member's saved design is no longer offered: the picker starts on the first design
            Templates design = new Templates();
            design.id = "home-white";
            JerseySwatchAdapter swatches = new JerseySwatchAdapter(RuntimeEnvironment.getApplication(), 0);
            swatches.setJerseyTemplates(Collections.singletonList(design), "retired-design");
            assertEquals("home-white", swatches.getSelectedTemplateId());
            // a saved jersey is the card's jersey from then on: its download takes the new image
            ShadowCard jerseyCard = home.card("jersey");
            Card.getJerseyTemplate(jerseyCard).templates.add(design);
            View jerseyRow = home.holder(jerseyCard).itemView;
            CardListHarness.tap(jerseyRow, "Edit");
            ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
            home.settle();
            jerseyRow.findViewById(R.id.f33_download_button_background).performClick();
            assertEquals("http://127.0.0.1:8089/images/jersey.png?name=FAN&number=17", home.nextStarted().getDataString());

            // G35: the survey's question and choices; a tap sends the answer to the survey API
            View survey = home.holder(home.card("survey")).itemView;
            assertTrue(CardListHarness.texts(survey).toString(),
                    CardListHarness.texts(survey).containsAll(Arrays.asList("Fan survey", "Who was the player of the game?", "Tage Thompson")));
            CardListHarness.tap(survey, "Tage Thompson");
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            home.settle();
            boolean answered = false;
            for (StandInServer.Request request : StandInServer.requests()) {
                answered |= request.method.equals("POST") && request.path.equals("/signon/survey/feedback") && request.body.contains("c1");
            }
            assertTrue(answered);
        } finally {
            home.close();
        }
    }
}
