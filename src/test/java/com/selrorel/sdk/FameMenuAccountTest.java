package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.FULL_ACCOUNT;
import static com.selrorel.sdk.FameScreens.account;
import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.screen;
import static com.selrorel.sdk.FameScreens.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.selrorel.core.repository.user.IUserStateRepository;
import com.selrorel.sdk.di.manager.ToothpickManager;
import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.feature.ApplicationStateStoreKt;
import com.selrorel.sdk.navigation.SdkScreen;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.menu.MainMenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** F7: the menu's log out, confirmed, signs out at the API and clears the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FameMenuAccountTest {
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        fame.answers.put("POST /api/v2/Accounts/7/SignOut", "{}");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void logOutFromTheMenu() throws Exception {
        CommonActivity sdk = fame.start();
        ApplicationStateStoreKt.acceptApplicationStateStoreWish(
                new ApplicationStateStore.Wish.AuthorizationCompleted(account(FULL_ACCOUNT), "session-1"));
        settle(1500);
        ApplicationStateStoreKt.acceptApplicationStateStoreWish(
                new ApplicationStateStore.Wish.NavigateTo(SdkScreen.MainMenu.INSTANCE));
        settle(1000);
        assertTrue(screen(sdk) instanceof MainMenuFragment);

        click(sdk, "logOutBtn");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        ((Button) confirm.findViewById(sdk.getResources().getIdentifier("yesBtn", "id", sdk.getPackageName()))).performClick();
        settle(1500);

        assertNotNull(fame.request("POST /api/v2/Accounts/7/SignOut"));
        assertFalse(ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class).isUserLoggedIn());
    }
}
