package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * A3k: signed in, the member cards load their data from the sign-in server: the account rep card (H12) shows the
 * rep, whose phone is dialled after the confirmation; the picks card (G57) shows the member's entry.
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
        } finally {
            home.close();
        }
    }
}
