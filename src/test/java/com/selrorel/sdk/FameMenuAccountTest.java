/*
 * Drives the menu reached from the events screen's left menu: how it works, contact us, a declined
 * and then a confirmed account deletion, and log out. Each network call is answered from the
 * canned answers set in setUp, and the test later checks that the deletion and sign-out requests
 * were made. openMenu starts the SDK as the app does, signs in and opens the menu, so it is used
 * both at the start and after deletion has signed the user out. The steps must run in this order,
 * because deletion ends the session and closes the SDK, so log out needs a fresh sign-in first.
 */
package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.dialog;
import static com.selrorel.sdk.FameScreens.id;
import static com.selrorel.sdk.FameScreens.screen;
import static com.selrorel.sdk.FameScreens.settle;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.ActionMenuView;

import com.selrorel.core.repository.user.IUserStateRepository;
import com.selrorel.sdk.di.manager.ToothpickManager;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.delete_account.DeleteAccountFragment;
import com.selrorel.sdk.screen.dialog.HowItWorksFragment;
import com.selrorel.sdk.screen.dialog.contact_us.ContactUsFragment;
import com.selrorel.sdk.screen.dialog.delete_account.DeleteAccountConfirmationDialogFragment;
import com.selrorel.sdk.screen.menu.MainMenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * F7: the menu, opened from the events screen's left menu: how it works, contact us (a mail to support), delete account
 * (declined, then confirmed) and, signed in again, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class FameMenuAccountTest {
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        // Empty event, attended and media lists let the events screen finish loading with no items
        // before the menu is opened.
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate", "{\"Count\":0,\"Items\":[]}");
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/CheckedInAndMyFame", "{\"Count\":0,\"Items\":[]}");
        fame.answers.put("GET /api/v2/Accounts/7/MyMedia", "[]");
        // Bodies for the sign-out and account-deletion calls, whose requests are asserted after
        // their confirmations.
        fame.answers.put("POST /api/v2/Accounts/7/SignOut", "{}");
        fame.answers.put("DELETE /api/v2/Accounts/7", "{}");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    /**
     * Returns the activity with the menu as its current screen, and fails at once if the left menu
     * item led anywhere else.
     */
    private CommonActivity openMenu() {
        CommonActivity sdk = fame.startFromApp();
        FameScreens.signIn();
        ((ActionMenuView) view(sdk, "leftMenuView")).getMenu().performIdentifierAction(id(sdk, "mainMenuBtn"), 0);
        settle(1000);
        assertTrue(screen(sdk) instanceof MainMenuFragment);
        return sdk;
    }

    @Test
    public void howItWorksContactUsDeleteAccountAndLogOut() {
        CommonActivity sdk = openMenu();
        click(sdk, "howItWorksBtn");
        assertTrue(screen(sdk) instanceof HowItWorksFragment);
        sdk.onBackPressed();
        settle(1000);

        click(sdk, "contactUsBtn");
        assertTrue(screen(sdk) instanceof ContactUsFragment);
        click(sdk, "emailBtn");
        Intent next;
        Intent mail = null;
        // Drains every activity started so far and keeps only the last one, which is the one the
        // email button started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            mail = next;
        }
        assertNotNull(mail);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // mailto data is read from that inner intent.
        Intent view = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        // The failure message is the actual data string, which shows the recipient or subject that
        // did not match.
        assertTrue(view.getDataString(), view.getDataString().startsWith("mailto:?to=support@fame.example&subject="));
        sdk.onBackPressed();
        settle(1000);

        // the screen turns while the confirmation shows: the system makes the screen and the dialog again, whose "yes" only closes it
        click(sdk, "deletePersonalInfoBtn");
        fame.sdk.recreate();
        settle(1500);
        sdk = fame.sdk.get();
        click(dialog(sdk, DeleteAccountConfirmationDialogFragment.class), "yesBtn");
        assertNull(dialog(sdk, DeleteAccountConfirmationDialogFragment.class));
        assertTrue(screen(sdk) instanceof MainMenuFragment);

        // deleting the account: declined, then confirmed (the account goes, the user is signed out, the SDK closes)
        click(sdk, "deletePersonalInfoBtn");
        click(dialog(sdk, DeleteAccountConfirmationDialogFragment.class), "noBtn");
        assertTrue(screen(sdk) instanceof MainMenuFragment);
        click(sdk, "deletePersonalInfoBtn");
        click(dialog(sdk, DeleteAccountConfirmationDialogFragment.class), "yesBtn");
        assertTrue(screen(sdk) instanceof DeleteAccountFragment);
        // Four seconds leave time for the delete request, the sign-out and the activity closing
        // before the three assertions below.
        settle(4000);
        assertNotNull(fame.request("DELETE /api/v2/Accounts/7"));
        // Sign-in state is read from the user state repository in the app's dependency scope,
        // which still exists after the SDK activity finishes.
        assertFalse(ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class).isUserLoggedIn());
        assertTrue(sdk.isFinishing());

        // signed in again: log out, confirmed
        sdk = openMenu();
        click(sdk, "logOutBtn");
        // The log-out confirmation is reached through the latest shown dialog instead of a
        // fragment lookup, and its yes button is found by resolved id.
        ShadowDialog.getLatestDialog().findViewById(id(sdk, "yesBtn")).performClick();
        settle(1500);
        assertNotNull(fame.request("POST /api/v2/Accounts/7/SignOut"));
        assertFalse(ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class).isUserLoggedIn());
        assertTrue(sdk.isFinishing());
    }
}
