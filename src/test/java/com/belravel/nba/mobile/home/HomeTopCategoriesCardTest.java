/*
 * Checks the top categories card of the home list across two states of sign-in. Signed out, the
 * card shows only the first five categories of its feed, a category tap starts its screen, and the
 * edit control starts the sign-in landing. The test then signs in through BelravelAccountManager,
 * waits until the user counts as authenticated, and opens the edit popup again. It turns one
 * category off and another on and accepts, then checks that the card's texts follow the choice.
 * The steps must run in this order because the edit control's behavior depends on the sign-in
 * state.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nhl.sabres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/**
 * A3j: the top categories card shows the first five categories of its feed, a category opens its feature, and
 * editing (a sign-in feature in the SSO config) first opens the sign-in landing when signed out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTopCategoriesCardTest extends HomeCardsTestBase {

    @Test
    public void topCategoriesOpenTheirFeatureAndEditingNeedsSignIn() throws Exception {
        CardListHarness home = CardListHarness.openHome();
        try {
            View card = home.holder(home.card("top-categories")).itemView;
            List<String> texts = CardListHarness.texts(card);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Video", "Schedule", "Roster", "Stats")));
            // The category beyond the fifth must be absent, which shows the card cuts the list at
            // five.
            assertTrue(!texts.contains("Tickets"));

            CardListHarness.tap(card, "Roster");
            assertEquals("com.belravel.nba.mobile.roster.RedesignedRosterActivity", home.nextStartedClass());

            // The edit control is clicked while no user is signed in, so it must start the sign-in
            // landing rather than the popup.
            card.findViewById(R.id.card_top_5_edit_item_container).performClick();
            assertEquals("com.belravel.nba.mobile.accounts.SSOLandingActivity", home.nextStartedClass());

            // signed in, the edit popup chooses the categories: News off, Tickets on, Accept
            RegistrationData login = new RegistrationData();
            login.setEmail("fan@example.com");
            login.setPassword("secret");
            // Both listener callbacks are empty; the outcome is read by polling
            // isUserAuthenticated below instead.
            BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
                @Override
                public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode) {
                }

                @Override
                public void onSuccess(AccountRequestType requestType, Object responseData) {
                }
            }, login);
            // Up to 200 settle rounds give the sign-in request time to finish; the bound stops an
            // endless wait if it never does.
            for (int i = 0; i < 200 && !BelravelAccountManager.isUserAuthenticated(); i++) {
                home.settle();
            }
            // The holder is fetched again after sign-in, since the earlier view may no longer be
            // the one bound to the card.
            card = home.holder(home.card("top-categories")).itemView;
            card.findViewById(R.id.card_top_5_edit_item_container).performClick();
            home.settle();
            // The popup is looked up by its tag in the child fragment manager of the activity's
            // first fragment, so it must be shown there under that tag.
            DialogFragment popup = (DialogFragment) home.activity.getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().findFragmentByTag("top categories");
            // Each category tap toggles it, turning News off and Tickets on, and Accept then
            // applies the choice.
            CardListHarness.tap(popup.getView(), "News");
            CardListHarness.tap(popup.getView(), "Tickets");
            CardListHarness.tap(popup.getView(), "Accept");
            home.settle();
            // The texts are read again through the harness so the check sees the card as bound
            // after Accept.
            texts = home.texts("top-categories");
            assertTrue(texts.toString(), texts.contains("Tickets") && !texts.contains("News"));
        } finally {
            home.close();
        }
    }
}
