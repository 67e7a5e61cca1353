/*
 * Walks a new user through phone sign-in, from the welcome screen to the first onboarding screen,
 * with canned answers for the phone, verification and account calls. Along the way the test opens
 * and dismisses the terms, cancels registration, which closes the SDK, and starts again from the
 * welcome screen. It then picks a country from the list dialog, round-trips the phone input's
 * saved state through a Parcel, and asks for the code a second time through the resend screen.
 * Finally it checks the verification request's code and dialing prefix, the screen that follows,
 * and the analytics log of the sign-in.
 */
package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.all;
import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.dialog;
import static com.selrorel.sdk.FameScreens.fields;
import static com.selrorel.sdk.FameScreens.id;
import static com.selrorel.sdk.FameScreens.screen;
import static com.selrorel.sdk.FameScreens.settle;
import static com.selrorel.sdk.FameScreens.text;
import static com.selrorel.sdk.FameScreens.type;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.selrorel.sdk.screen.authorization.country.CountryListDialogFragment;
import com.selrorel.sdk.screen.authorization.enterotp.EnterOtpFragment;
import com.selrorel.sdk.screen.authorization.enterphone.EnterPhoneFragment;
import com.selrorel.sdk.screen.authorization.resendotp.ResendOtpFragment;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.dialog.cancelregistration.CancelRegistrationDialogFragment;
import com.selrorel.sdk.screen.dialog.TermsAndPrivacyDialogFragment;
import com.selrorel.sdk.screen.onboarding.entername.EnterNameFragment;
import com.selrorel.sdk.screen.welcome.WelcomeFragment;
import com.selrorel.widget.PhoneInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * F2: from the app's way in (yc://feature/FIFTEEN_SECONDS_OF_FAME), a new user reads the terms, cancels registration
 * and comes back, enters a phone with a country from the list, asks for the code again and signs in with it, which
 * leads to the first onboarding screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FameSignInScreensTest {
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        fame.answers.put("POST /api/v2/SignIn/Phone", "{\"ErrorCode\":0}");
        // Verification returns a session and account ID 7, and that ID is the one the account GET
        // answer below is keyed on.
        fame.answers.put("POST /api/v2/SignIn/Phone/Verification",
                "{\"ErrorCode\":0,\"SessionID\":\"session-1\",\"Account\":{\"ID\":7,\"PhoneNumber\":\"+61412345678\"}}");
        fame.answers.put("GET /api/v2/Accounts/7", "{\"Account\":{\"ID\":7,\"PhoneNumber\":\"+61412345678\"}}");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void phoneSignInThroughTheScreens() throws Exception {
        CommonActivity sdk = fame.startFromApp();
        assertTrue(screen(sdk) instanceof WelcomeFragment);
        click(sdk, "termsTxt");
        ((DialogFragment) dialog(sdk, TermsAndPrivacyDialogFragment.class)).dismiss();
        settle(500);

        // cancel registration: the SDK closes; the app's way in opens it again on the welcome screen
        close(sdk);
        // Leaving the cancel dialog must finish the activity, which is why a new activity is
        // started and the welcome screen is checked again.
        click(dialog(sdk, CancelRegistrationDialogFragment.class), "leaveBtn");
        assertTrue(sdk.isFinishing());
        sdk = fame.startFromApp();
        assertTrue(screen(sdk) instanceof WelcomeFragment);

        click(sdk, "submitBtn");
        assertTrue(screen(sdk) instanceof EnterPhoneFragment);
        click(sdk, "codeLayout");
        // The country name text is not clickable itself, so the loop climbs parent views until it
        // reaches the clickable row and clicks that row.
        for (View name : all(dialog(sdk, CountryListDialogFragment.class).requireView(), "countryNameTxt")) {
            if (text(name).equals("Australia")) {
                View row = name;
                while (!row.isClickable()) {
                    row = (View) row.getParent();
                }
                row.performClick();
            }
        }
        settle(1000);
        // Choosing Australia sets the code field to its dialing prefix, which also appears later
        // in the verification body.
        assertEquals("+61", text(sdk, "codeTxt"));
        type(sdk, "phoneNumberEdt", "412345678");

        // the phone input's saved state goes through a parcel (the process ends in the background) into a new input
        PhoneInputView input = (PhoneInputView) view(sdk, "phoneEdt");
        SparseArray<Parcelable> saved = new SparseArray<>();
        input.saveHierarchyState(saved);
        Parcel parcel = Parcel.obtain();
        // The raw cast is needed because writeSparseArray takes SparseArray of Object, while the
        // saved hierarchy state is SparseArray of Parcelable.
        parcel.writeSparseArray((SparseArray) saved);
        // Rewinds the parcel to its start so that the read below begins at the written array.
        parcel.setDataPosition(0);
        PhoneInputView restored = new PhoneInputView(sdk);
        // Hierarchy state is keyed by view id, so the new input must share the old id or
        // restoreHierarchyState would find nothing to restore.
        restored.setId(input.getId());
        restored.restoreHierarchyState(parcel.readSparseArray(PhoneInputView.class.getClassLoader()));
        parcel.recycle();
        // The expected string uses the original input's own flag, so the test compares the
        // restored flag, code and phone without relying on what the flag value is.
        assertEquals(input.getFlag() + " +61 412345678", restored.getFlag() + " " + restored.getCode() + " " + restored.getPhone());
        click(sdk, "submitBtn");
        assertTrue(screen(sdk) instanceof EnterOtpFragment);

        // no code came: the resend screen asks for another and goes back to the code
        click(sdk, "resendTxt");
        assertTrue(screen(sdk) instanceof ResendOtpFragment);
        click(sdk, "submitBtn");
        assertTrue(screen(sdk) instanceof EnterOtpFragment);
        // Two phone sign-in posts are expected, one from the first submit and one from the resend
        // screen.
        assertEquals(2, fame.requestLines().stream().filter(line -> line.equals("POST /api/v2/SignIn/Phone")).count());

        List<EditText> boxes = fields(view(sdk, "otpView"));
        // Box i gets the digit i + 1, so with four boxes the code is 1234, as the verification
        // body asserts below.
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setText(String.valueOf(i + 1));
        }
        settle(200);
        click(sdk, "submitBtn");

        String verification = fame.request("POST /api/v2/SignIn/Phone/Verification").getBody().readUtf8();
        assertTrue(verification, verification.contains("\"VerificationCode\":\"1234\"") && verification.contains("+61"));
        assertTrue(screen(sdk) instanceof EnterNameFragment);
        // the sign-in reaches analytics
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("event sign_in ")));
    }

    /** the toolbar's close item */
    private static void close(CommonActivity sdk) {
        // The close item belongs to the current screen's own toolbar, so the toolbar is looked up
        // in that fragment's view and not in the activity.
        Toolbar toolbar = screen(sdk).requireView().findViewById(id(sdk, "toolbar"));
        assertNotNull(toolbar);
        toolbar.getMenu().performIdentifierAction(id(sdk, "menu_close"), 0);
        settle(1000);
    }
}
