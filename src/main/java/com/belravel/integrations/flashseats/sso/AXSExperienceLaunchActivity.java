package com.belravel.integrations.flashseats.sso;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.models.AccessToken;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.FindTicketsActivity;
import com.belrelia.sdk.ui.content.auth.AXSSignInActivity;
import com.belrelia.sdk.ui.content.tickets.AXSYourTicketsActivity;
import com.belravel.common.android.bus.events.AXSLoginEvent;
import com.belravel.common.android.bus.events.AXSLogoutEvent;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;

/**
 * This activity is responsible for taking a YC URL action and translating it into an AXS SDK experience.
 * It not only launches these experiences, it also, when SSO linking is requested and the user is not
 * authorized, takes them through the AXS sign in flow first.
 */
public class AXSExperienceLaunchActivity extends AppCompatActivity {

    public static final String TAG = AXSExperienceLaunchActivity.class.getSimpleName();

    private final String PREFERENCES_AXS_FILE_NAME = "AXS manager pref file name";
    private final String PREFERENCES_AXS_AUTHORIZED = "AXS manager pref authorized";

    public static final String EXTRA_AXS_EXPERIENCE_TYPE = "AXS Experience Type";

    public static final String EXTRA_SHOULD_LOG_INTO_SSO = "AXS SSO linking";

    private SharedPreferences preferences;

    private String experience = "AXS_FLASH_SEATS";
    public static final int AXS_SIGN_IN_REQUEST_CODE = 22;
    
    private boolean logInToSSO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; without the extra the default AXS_FLASH_SEATS is
        // kept.
        if (getIntent().hasExtra(EXTRA_AXS_EXPERIENCE_TYPE)) {
            experience = getIntent().getStringExtra(EXTRA_AXS_EXPERIENCE_TYPE);
        }
        // Absent extra leaves logInToSSO false, so the experience launches without sign in.
        if(getIntent().hasExtra(EXTRA_SHOULD_LOG_INTO_SSO)){
            logInToSSO = getIntent().getBooleanExtra(EXTRA_SHOULD_LOG_INTO_SSO, false);
        }

        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences(PREFERENCES_AXS_FILE_NAME, MODE_PRIVATE);

        DLog.v(TAG, "Launcher Activity, onCreate, AXS experience: " + experience);
        DLog.v(TAG, "Should link to SSO: " + logInToSSO);

        // Sign in is forced only when SSO linking was requested and the SDK user is not yet
        // authorized.
        if (logInToSSO && !AXSSDK.getUser().isAuthorized()) {
            startLoginFlow();
        } else {
            launchAXSExperience();
        }
    }

    /**
      * Sends the user through the AXS sign in flow to authorize them.
      * This is used when logInToSSO is true and the AXS user is not already authorized.
      */
    private void startLoginFlow() {
        DLog.v(TAG, "Launch AXS Sign In flow, post logout event");
        // A logout event is posted before sign in so listeners drop any prior AXS session state.
        RxBus.getInstance().post(new AXSLogoutEvent());
        startActivityForResult(new Intent(this, AXSSignInActivity.class), AXS_SIGN_IN_REQUEST_CODE);
    }


    /**
      * Launches the appropriate AXS experience, based on the experience specified in the extras.
      */
    private void launchAXSExperience() {
        Log.d(TAG, " Launching AXS experience");
        // A null experience extra would throw here; an unknown value matches no case and nothing
        // is started.
        switch (experience) {
            case "AXS_FLASH_SEATS":
                launchFlashSeatsFlow();
                break;
            case "AXS_FIND_TICKETS":
                launchBuyTicketsFlow();
                break;
            case "AXS_MY_EVENTS":
                launchMyEventsFlow();
                break;
        }
    }

    /**
      * Launches the My Events experience.
      */
    private void launchMyEventsFlow() {
        DLog.v(TAG, "Launch AXS_MY_EVENTS flow");
        startActivity(new Intent(this, AXSYourTicketsActivity.class));
    }

    /**
      * Launches the FlashSeats experience.
      */
    private void launchFlashSeatsFlow() {
        DLog.v(TAG, "Launch AXS_FLASH_SEATS flow");
        // Same screen as My Events, so both feature URLs open the tickets list.
        startActivity(new Intent(this, AXSYourTicketsActivity.class));
    }

    /**
     * Launches the Find Tickets experience.
     */
    private void launchBuyTicketsFlow() {
        DLog.v(TAG, "Launch AXS_FIND_TICKETS flow");
        startActivity(new Intent(this, FindTicketsActivity.class));
    }

    /**
      * Callback for the AXS sign in activity (SDK screen) started for result.
      *
      * @param requestCode the request code passed when starting Activity for result
      * @param resultCode the result
      * @param data the data returned with the intent
      */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLog.v(TAG, "OnActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the sign in request code continues to the experience;
        // cancel or failure just finishes.
        if (requestCode == AXS_SIGN_IN_REQUEST_CODE && resultCode == RESULT_OK) {
            // Assumes a non-null token after RESULT_OK; a null token would throw on
            // getAccessToken.
            AccessToken accessToken = AXSSDK.getUser().getAccessToken();
            DLog.v(TAG, "AXS Sign in success" + accessToken);
            RxBus.getInstance().post(new AXSLoginEvent(accessToken.getAccessToken()));

            launchAXSExperience();
        } else {
            DLog.v(TAG, "AXS Sign in error");
            DLog.v(TAG, "Launcher Activity, Finish onActivityResult");
        }
        // Finishes in both branches, so this activity never stays on the back stack after sign in.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When returning to this activity with an authorized user, or when no sign in was
        // requested, it closes itself, since the SDK screen has already been started.
        if (!logInToSSO || AXSSDK.getUser().isAuthorized()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        DLog.v(TAG, "Launcher Activity, onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DLog.v(TAG, "Launcher Activity, onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
      * Builds and returns the Intent for this Activity.
      */
    public static Intent buildIntent(Context context, YCUrl url, String experienceToLaunch) {
        DLog.v(TAG, "Build Intent for Launcher Activity");
        Intent intent = new Intent(context, AXSExperienceLaunchActivity.class);
        intent.putExtra(EXTRA_AXS_EXPERIENCE_TYPE, experienceToLaunch);
        // A missing or non-"true" logInToSSO parameter parses to false, e.g. "TRUE" gives true but
        // "yes" gives false.
        intent.putExtra(EXTRA_SHOULD_LOG_INTO_SSO, Boolean.parseBoolean(url.getQueryParameter("logInToSSO")));
        return intent;
    }
}
