/*
 * Replaces the selfie from the main menu against ScreenRun.SERVER, a class-wide server rule,
 * instead of FameScreens' mock, then finds the upload among the requests that server recorded. The
 * SDK is entered through FifteenSecOfFameActivity with the push prompt accepted, then signed in
 * with FameScreens.signIn so the menu can be reached. Camera permission is first denied and then
 * granted on the second ask. The shutter is polled until the face detector turns it on.
 */
package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.id;
import static com.selrorel.sdk.FameScreens.screen;
import static com.selrorel.sdk.FameScreens.settle;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;

import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.fsof.FifteenSecOfFameActivity;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.menu.MainMenuFragment;
import com.selrorel.sdk.screen.selfie.upload.ReplaceSelfiePreviewFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * F4: a signed-in user replaces the selfie from the menu: the welcome screen, the camera asked for (not allowed at
 * first, then allowed), the front camera's picture taken once
 * the face is in the frame (standin.FrontCamera, standin.FaceDetection), the preview, and the upload for the account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FameSelfieUploadTest {

    /**
     * A ClassRule, so the server runs once for every test in this class and keeps its recorded
     * requests across them.
     */
    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void replacedSelfieIsTakenPreviewedAndUploaded() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new IntegrationInitializer().init(home);
        // The launch activity shows the push prompt, and its positive button accepts it.
        Robolectric.buildActivity(FifteenSecOfFameActivity.class, ScreenRun.intentFor("yc://feature/FIFTEEN_SECONDS_OF_FAME")).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = null;
        // Polls up to 100 times with 100 ms settles until the launch activity has started the SDK,
        // which follows the opt-in.
        for (int i = 0; i < 100 && started == null; i++) {
            settle(100);
            started = ScreenRun.nextStarted();
        }
        CommonActivity sdk = Robolectric.buildActivity(CommonActivity.class, started).setup().get();
        FameScreens.signIn();

        ((ActionMenuView) view(sdk, "leftMenuView")).getMenu().performIdentifierAction(id(sdk, "mainMenuBtn"), 0);
        settle(1000);
        click(sdk, "replaceSelfieBtn");
        // the camera: "Don't allow" first, then asked again, "Allow" (the second ask's answer reaches the screen)
        click(sdk, "submitBtn");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(500);
        click(sdk, "submitBtn");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        // the camera screen: its preview runs and the face detector finds the face in the frame, the photo button comes on
        for (int i = 0; i < 100 && (view(sdk, "takeSelfieBtn") == null || !view(sdk, "takeSelfieBtn").isEnabled()); i++) {
            settle(100);
        }
        assertTrue(view(sdk, "takeSelfieBtn").isEnabled());
        click(sdk, "takeSelfieBtn");
        settle(2000);
        assertTrue(screen(sdk) instanceof ReplaceSelfiePreviewFragment);
        // A drawable in the image view shows the captured picture reached the preview screen.
        assertNotNull(((ImageView) view(sdk, "selfieImageView")).getDrawable());
        click(sdk, "uploadSelfieBtn");
        settle(2000);

        StandInServer.Request upload = null;
        for (StandInServer.Request request : StandInServer.requests()) {
            // If several selfie posts were recorded, the last one wins.
            if (request.method.equals("POST") && request.path.equals("/api/v2/Accounts/7/Selfie")) upload = request;
        }
        assertNotNull(upload);
        // A body longer than 1000 characters shows image data was sent rather than an empty part.
        assertTrue(upload.body.length() > 1000);
        // After the upload the SDK returns to the menu it came from.
        assertTrue(screen(sdk) instanceof MainMenuFragment);
    }
}
