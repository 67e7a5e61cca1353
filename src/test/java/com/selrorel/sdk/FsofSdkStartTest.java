/*
 * Checks that a stored session decides the first screen: it builds a full account from
 * FameScreens, sets up the user scope for it and records a phone login with session-1 in the user
 * state repository. Only then does it start the SDK from the app and expect the events screen.
 * FameScreens is shut down in finally, so a failed assertion still releases it.
 */
package com.selrorel.sdk;

import static org.junit.Assert.assertTrue;

import com.selrorel.core.analytics.AuthenticationMethod;
import com.selrorel.core.model.entity.db.account.MyAccount;
import com.selrorel.core.repository.user.IUserStateRepository;
import com.selrorel.sdk.di.manager.ToothpickManager;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.events.EventsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F1: the app's start inits the SDK and its way in (yc://feature/FIFTEEN_SECONDS_OF_FAME) starts it on the screen
 * that the application state store chooses: the events, for a user who signed in at an earlier start. (A signed-out
 * user's welcome screen starts the F2 test.)
 */
@RunWith(RobolectricTestRunner.class)
public class FsofSdkStartTest {

    @Test
    public void aStoredSessionStartsOnTheEvents() throws Exception {
        FameScreens fame = new FameScreens();
        try {
            MyAccount account = FameScreens.account(FameScreens.FULL_ACCOUNT);
            // The user scope is set up before the login is recorded; the repository itself comes
            // from the app scope.
            ToothpickManager.INSTANCE.setupUserScope(account);
            ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class)
                    .processLoginOrRegistration(account, "session-1", AuthenticationMethod.Phone);

            // The start happens after the login is recorded, so the screen choice sees a signed-in
            // user.
            CommonActivity sdk = fame.startFromApp();

            assertTrue(FameScreens.screen(sdk) instanceof EventsFragment);
        } finally {
            fame.shutdown();
        }
    }
}
