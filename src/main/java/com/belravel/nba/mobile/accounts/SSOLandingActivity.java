/*
 * Shows a sign-in landing screen for one gated feature and runs the chosen sign-in or account-link
 * flow until that feature can be opened. onCreate reads the feature id, feature URL and embedded
 * flag from the intent, loads the feature's promo config, and builds the title, text, images and
 * one button per configured auth workflow. Button clicks start child activities or SDK logins, and
 * their results come back through onActivityResult, the Facebook ProfileTracker, the Twitter
 * callback or the static TMSSOListener. Those entry points call authenticateWithThirdPartyCreds or
 * linkAccount, whose async replies land in mSSOCallback. The is…Workflow flags are shared state
 * that record which flow is in progress: endAuthSequence picks the first flag that is set,
 * endSequence clears it, and launchFeature opens the feature or, in embedded mode, finishes with a
 * result.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.ui.content.auth.AXSSignInActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.PresenceSDK;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.bus.events.YCLoginCompleteEvent;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.integrations.ticketmaster.YCTMPresenceLoginAPIInitializer;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handles clicks on the config-driven buttons and on the alert close button. It also receives
 * asynchronous image loads that populate requests from ImageCache.
 */
public class SSOLandingActivity extends YinzMenuActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{

    /**
     * Intent extra keys. The YC URL extra is parsed into featureYCUrl and later handed to
     * launchFeature. The feature id selects the promo config and terms check. The embedded flag
     * makes a finished flow return a result to the caller instead of launching the feature.
     */
    public static final String EXTRA_FEATURE_YC_URL = "sso feature ycurl",
        EXTRA_FEATURE_ID = "sso feature id",
        KEY_FEATURE_TITLE = "sso feature title",
        EXTRA_EMBEDDED_MODE = "sso feature embedded";

    private static final String PREFS_FILE_NAME = "Home activity shared preferences";

    private String title;

    static public String CONFIG_URL = "";

    private YCUrl featureYCUrl;

    /**
     * Carousel height is the display width divided by this ratio and truncated to an int. For
     * example, a width of 1080 px gives 1080 / 1.8214285 ≈ 592.9, so the height is 592.
     */
    final public static float orig_thumb_aspect_ratio = 1.8214285f;

    private int headline_height, portraitDisplayWidth;
    private PageControl page_indicator;
    private FrameLayout carouselFrame;

    private volatile boolean hasRun = false;

    private SSOConfigData.PromoConfig promoConfig;
    private Bitmap image, bgImage;

    protected TextView pageTitle;
    protected TextView description;

    private String featureType;
    /**
     * authenticating is true from the moment an authenticate or link request is sent until
     * mSSOCallback reports its outcome. While it is true, the Facebook ProfileTracker does not
     * start a second request. isEmbeddedMode also hides the bottom nav and the title bar.
     */
    private boolean hasBackgroundImage, hasForegroundImage, hasAcceptedTerms, authenticating, isEmbeddedMode;

    /**
     * REGISTER and PW_LOGIN results share one branch of onActivityResult, and AXS has its own
     * branch. Any other request code is passed to the Facebook CallbackManager and the Twitter
     * button.
     */
    public static final int REQUEST_CODE_REGISTER = 10, REQUEST_CODE_PW_LOGIN = 12, REQUEST_CODE_AXS_LOGIN = 777;

    /**
     * Created before super.onCreate so that it already exists when onActivityResult forwards
     * Facebook results to it.
     */
    private CallbackManager callbackManager;
    /**
     * A new tracker is created for each Facebook button that inflateButtons builds. The field
     * keeps the most recently created tracker, and onDestroy stops that one.
     */
    private ProfileTracker profileTracker;
    protected LoginButton buttonFacebook;

    /**
     * Trailing spaces appended to the Twitter button label wherever the label is set, so every
     * path shows the same padded text.
     */
    public static final String TWITTER_LABEL_OFFSET = "          ";
    private TwitterLoginButton buttonTwitter;

    private int color;

    protected View rootFrame;
    protected ImageView foreground, background;

    private boolean loaded;

    protected LinearLayout buttonFrame;
    /**
     * Each flag is set when its flow starts (in onClick, in authenticateWithThirdPartyCreds or by
     * the AXS result) and cleared by endSequence. endAuthSequence tests the flags in a fixed
     * order, so when several are set the earliest one in that order wins. It does not test the
     * ONESPORT, CLEENG or INVISION flags, so when only those are set it takes its default launch
     * branch.
     */
    private boolean isFacebookWorkflow, isTicketmasterWorkflow, isTwitterWorkflow, isVeritixWorkflow, isTMArcticsWorkflow,
            isCleengWorkflow, isTMHostLogin, isOnesportWorkflow, is500FriendsLoginWorkflow, is500FriendsRegisterWorkflow, isInvisionWorkflow, isAXSWorkflow;
    protected boolean isAmexWorkflow;
    /**
     * mLoginCreds holds third-party credentials returned by the login screen when registration is
     * still needed, so they survive the registration round trip and can be linked afterwards.
     * mLinkCreds is the last value passed to linkAccount, and the LINK_ACCOUNT success and failure
     * paths read its accountType.
     */
    private AccountCredentials mLoginCreds, mLinkCreds;
    /**
     * Recorded on each authenticate call. When the server reports NO_YC_ACCOUNT, onFailure uses it
     * to choose the Facebook or Twitter registration workflow.
     */
    private AuthenticationType mAuthType;
    protected TextView alertTextView;
    protected View alertView, alertCloseButton;
    /**
     * dismissUserTnCs does nothing unless this is true, and it resets the flag to false after
     * removing the terms fragment.
     */
    protected boolean termsShowing;
    private AuthedUserAccounts accounts;
    private android.view.LayoutInflater inflate; private View fullOverlayView;

    /**
     * Filled from the login step's extraData in startTMArcticsLogin. handleTMArchticsLinkError
     * uses them only when isTMHostLogin is set and both title and message are non-empty.
     */
    private String loggedInToHostErrorTitle, loggedInToHostErrorMessage;
    private boolean loggedInToHostShowLogoutButton = false;

    /**
     * Result handler for the Twitter login button. It is attached in inflateButtons, and the
     * button receives its activity result from onActivityResult.
     */
    private Callback <

            TwitterSession> twitterCallback = new Callback<TwitterSession>()
    {
    	
        @Override
        public void success(Result<TwitterSession> result)
        {
            DLog.v("SSO|Twitter|Fabric",
                "Successful Twitter Callback");
            TwitterSession session = result.data;
            DLog.v("SSO|Twitter|Fabric", "Twitter session found: \n" +
                session.getUserName() + " User Id: " + session.getUserId());
            // Puts back the padded label in case the SDK button changed its text during login.
            buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);

            // A user who is already signed in only has the Twitter account linked. A user who is
            // not signed in is authenticated with Twitter, and authenticateWithThirdPartyCreds
            // sets isTwitterWorkflow so endAuthSequence later ends the TWITTER flow.
            if (BelravelAccountManager.isUserAuthenticated())
            {
                DLog.v("SSO", "Found user already authed, just Linking Twitter");
                linkTwitterAccount();
            }
            else
            {
                authenticateWithThirdPartyCreds(AuthenticationType.TWITTER, null);
            }
        }

        @Override
        public void failure(TwitterException exception)
        {
            // On failure the callback only logs. No spinner was shown and no flag was set, so
            // there is nothing to undo.
            DLog.v("SSO|Twitter|Fabric",
                "FAILED Twitter Callback.  Exception: " + exception.getMessage());
        }
    };

    /**
     * Shared listener for every account request this screen sends: authenticate, link, unlink and
     * combined profile. The request type passed in tells the handlers which flow has answered.
     */
    private BelravelAccountManager.AccountRequestListener mSSOCallback = new BelravelAccountManager.AccountRequestListener()
    {

        @Override
        public void onSuccess(AccountRequestType type, Object payload)
        {

            // Both authenticate and link successes go straight to updateProfileAndEnterFeature,
            // which ends the auth sequence. A combined-profile reply does the same through
            // endAuthSequence.
            switch (type)
            {
                case AUTHENTICATE:
                    // Clearing the flag lets the Facebook ProfileTracker start a new request
                    // later.
                    authenticating = false;
                    DLog.v("Facebook|SSO|Twitter|Amex", "Successful FB/Twit/Amex login, so account exists.  loading user data now.");
                    updateProfileAndEnterFeature();
                    break;
                case LINK_ACCOUNT:
                    authenticating = false;
                    DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
                    // Every account type, listed or default, reaches the same call. mLinkCreds is
                    // read here because linkAccount assigns it before the request is sent.
                    switch (mLinkCreds.accountType)
                    {
                        case ONESPORT:
                        case CLEENG:
                        case FACEBOOK:
                        case TICKETMASTER:
                        case TWITTER:
                        case VERITIX:
                        case FIVE_HUNDRED_FRIENDS:
                        case INVISION:
                        case AXS:
                        case TICKETMASTER_ARCHTICS:
                        case AMEX:
                            updateProfileAndEnterFeature();
                            break;
                        default:
                            updateProfileAndEnterFeature();
                            break;
                    }

                    break;
                case GET_COMBINED_PROFILE:
                    DLog.v("SSO", "User profile successfully updated.  moving on to seat info");
                    // The payload is cast to ProfileData, but the cast value is not used; success
                    // only ends the sequence.
                    ProfileData data = (ProfileData) payload;
                    endAuthSequence();
                    break;
                case UNLINK_ACCOUNT:
                    DLog.v("SSO", "Successfully unlinked account for type: ");
                    break;
                default:
                    postHideSpinner();
                    break;
            }

        }

        @Override
        public void onFailure(AccountRequestType type, int statusCode, SSOErrorResponse errorResponse)
        {
            // Only the error code is read from the response object. Popup title and message come
            // from static fields on SSOErrorResponse, so they reflect whatever was stored there
            // last.
            final SSOErrorResponse.APIErrorCode errorCode = errorResponse.errorCode;

            DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + errorCode);

            // A 403 status gets handling that depends on the request type. Any other status clears
            // authenticating for auth, link and unlink requests and then shows one shared error
            // popup.
            if (statusCode == 403)
            {
                SSOConfigData.Workflow workflow = null;
                switch (type)
                {
                    case AUTHENTICATE:

                        postHideSpinner();
                        authenticating = false;
                        final SSOErrorResponse.APIErrorCode errCode = errorResponse.errorCode;
                        DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + errorCode);

                        // The Archtics flow shows its own dialog, including the host-login
                        // variant, instead of the generic popups below.
                        if (isTMArcticsWorkflow)
                        {
                            postHideSpinner();
                            handleTMArchticsLinkError(errorResponse);
                        }
                        else
                        {
                            // NO_YC_ACCOUNT means the third-party login worked but no account
                            // exists yet. For Facebook and Twitter this opens registration; for
                            // any other mAuthType the workflow stays null and nothing more happens
                            // beyond the hidden spinner.
                            if (errCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT)
                            {
                                switch (mAuthType)
                                {
                                    case FACEBOOK:
                                        workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);

                                        break;
                                    case TWITTER:
                                        workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TWITTER);
                                        break;
                                    default:
                                        break;
                                }

                                if (workflow != null)
                                {
                                    final SSOConfigData.Workflow wf = workflow;
                                    // Registration is posted to the UI thread, in line with the
                                    // other UI work in this listener, which goes through
                                    // runOnUiThread or mainHandler.
                                    SSOLandingActivity.this.runOnUiThread(new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {

                                            startBelravelRegistration(wf, null);
                                        }
                                    });
                                }
                            }
                            else if (errCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS || errCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED)
                            {
                                // The OK action is empty, so dismissing the popup leaves the
                                // workflow flags set and the user stays on this screen.
                                Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                                    SSOErrorResponse.errorMessage, new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                        }


                                    }, "OK");
                            }
                            else
                            {
                                Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                                    SSOErrorResponse.errorMessage, new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                        }


                                    }, "OK");
                            }
                        }

                        break;
                    case LINK_ACCOUNT:
                        postHideSpinner();
                        authenticating = false;
                        DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: "
                            + statusCode + " title: " + title + " message: " + SSOErrorResponse.errorMessage);
                        DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");

                        // If the feature is already authorised, a link failure is shown only for
                        // the Archtics flow and is otherwise silent. If it is not authorised, the
                        // popup's OK calls endSequence with false, which clears the flow flag
                        // without launching the feature.
                        if (BelravelAccountManager.isFeatureAuthenticated(featureType))
                        {
                            if (isTMArcticsWorkflow)
                            {
                                handleTMArchticsLinkError(errorResponse);
                            }

                        }
                        else
                        {
                            Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                                SSOErrorResponse.errorMessage, new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        endSequence(mLinkCreds.accountType, false);
                                    }


                                }, "OK");
                        }

                        break;
                    // A failed profile fetch still ends the sequence, so the feature is launched
                    // even without a refreshed profile.
                    case GET_COMBINED_PROFILE:

                        postHideSpinner();
                        DLog.v("SSO", "User profile failed to setData.  moving on to set info");

                        endAuthSequence();

                        break;
                    case UNLINK_ACCOUNT:
                        postHideSpinner();
                        authenticating = false;
                        DLog.v("SSO", "Failure unlinking account. Response code: "
                            + statusCode + " title: " + SSOErrorResponse.errorTitle + " message: " + SSOErrorResponse.errorMessage);

                        Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                            SSOErrorResponse.errorMessage, new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                }


                            }, "OK");

                        break;

                    default:
                        postHideSpinner();
                        // NO_YC_ACCOUNT for an unlisted request type is deliberately left without
                        // a popup.
                        if (errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT)
                        {
                            //user hasn't registered yet
                        }
                        else if (errorCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS
                            || errorCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED)
                        {
                            Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                                SSOErrorResponse.errorMessage, new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                    }


                                }, "OK");
                        }
                        else
                        {
                            if (isTMArcticsWorkflow)
                            {
                                postHideSpinner();
                                handleTMArchticsLinkError(errorResponse);
                            }
                            else
                            {
                                Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                                    SSOErrorResponse.errorMessage, new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                        }


                                    }, "OK");
                            }
                        }
                        break;
                }

            }
            else
            {
                switch (type)
                {
                    case AUTHENTICATE:
                    case LINK_ACCOUNT:
                    case UNLINK_ACCOUNT:
                        authenticating = false;
                        break;
                    // Returns early so that a profile failure never reaches the error popup below;
                    // the sequence still ends and the feature still launches.
                    case GET_COMBINED_PROFILE:
                        postHideSpinner();
                        DLog.v("SSO", "User profile failed to setData.  moving on to set info");

                        endAuthSequence();
                        postHideSpinner();
                        return;
                    default:
                        break;
                }

                postHideSpinner();

                if (isTMArcticsWorkflow)
                {
                    postHideSpinner();
                    handleTMArchticsLinkError(errorResponse);
                }
                else
                {
                    Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                        SSOErrorResponse.errorMessage, new Runnable()
                        {

                            @Override
                            public void run()
                            {
                            }


                        }, "OK");
                }
            }

            // Runs on every non-returning path, so the spinner is hidden whichever branch handled
            // the failure.
            postHideSpinner();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // With no URL extra, featureYCUrl stays null, and the launch paths that need a URL skip
        // their work.
        String url = this.getIntent().getStringExtra(EXTRA_FEATURE_YC_URL);

        if (url != null)
        {
            featureYCUrl = new YCUrl(url);
        }

        featureType = this.getIntent().getStringExtra(EXTRA_FEATURE_ID);
        isEmbeddedMode = this.getIntent().getBooleanExtra(EXTRA_EMBEDDED_MODE, false);

        // The feature id is converted with fromString before the terms check. The result only sets
        // hasAcceptedTerms and the log line below.
        hasAcceptedTerms = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.fromString(featureType));

        DLog.v("SSO", "COnfiguring sso landing page for type: " + featureType);
        DLog.v("SSO", "User has accepted necessary terms: " + hasAcceptedTerms);

        // promoConfig and its buttons list must be non-null, because they are dereferenced here
        // and again in populate.
        promoConfig = BelravelAccountManager.getLandingPromoConfig(featureType);
        DLog.v("SSO", "Found promoConfig image url: " + promoConfig.imageUrl);

        DLog.v("SSO", "Found promoConfig description: " + promoConfig.description);

        DLog.v("SSO", "Found promoConfig buttons: " + promoConfig.buttons.size());


        callbackManager = CallbackManager.Factory.create();


        // populate reads views that populateViews assigns, so it is called only after
        // super.onCreate.
        super.onCreate(savedInstanceState);

        populate();

        // The listener is static, so only the most recently created landing screen receives the
        // Archtics login callbacks. onDestroy clears it.
        TicketmasterPresSSOLoginActivity.mListener = new TMSSOListener()
        {
            @Override
            public void onTMSSOSuccess()
            {
                updateProfileAndEnterFeature();
            }

            @Override
            public void onTMSSOFailure(boolean isLoggedInToTicketmaster, SSOErrorResponse error)
            {
                // Records whether the user was already signed in on the host side, which chooses
                // the dialog variant in handleTMArchticsLinkError.
                isTMHostLogin = isLoggedInToTicketmaster;
                handleTMArchticsLinkError(error);

            }
        };

    }

    @Override
    protected void onResume()
    {

        super.onResume();


    }

    @Override
    protected void onPause()
    {

        super.onPause();

    }

    @Override
    protected void onDestroy()
    {

        if (profileTracker != null)
        {
            profileTracker.stopTracking();
        }

        featureYCUrl = null;
        featureType = null;

        isTMHostLogin = false;

        // Drops the static reference so the listener no longer points at this finished activity.
        TicketmasterPresSSOLoginActivity.mListener = null;
        super.onDestroy();
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        getResources();

        // title is null until populate copies it from promoConfig; the empty-string fallback
        // covers an earlier call from the base class.
        String tabKey = title;

        if (tabKey == null)
        {
            tabKey = "";
        }

        setTitle(tabKey);
    }

    @Override
    protected void populateViews()
    {

        setContentView(R.layout.sso_landing_activity);


        rootFrame = this.findViewById(R.id.loyalty_landing_root_frame);
        // The root frame and button frame start invisible. populate or onImageRetreived makes them
        // visible once content is in place.
        rootFrame.setVisibility(View.INVISIBLE);

        buttonFrame = (LinearLayout) this.findViewById(R.id.button_frame);
        inflate = getLayoutInflater();

        buttonFrame.setVisibility(View.INVISIBLE);
        foreground = (ImageView) this.findViewById(R.id.foreground_image);
        background = (ImageView) this.findViewById(R.id.background_image);

        alertView = rootFrame.findViewById(R.id.amex_alert_view);
        alertCloseButton = alertView.findViewById(R.id.alert_button_close);
        alertCloseButton.setOnClickListener(this);
        alertTextView = (TextView) alertView.findViewById(R.id.alert_text);
        alertView.setVisibility(View.GONE);

        description = (TextView) findViewById(R.id.description);
        pageTitle = (TextView) findViewById(R.id.page_title);

        portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;
        int vertOffset = UiUtils.pixelsFromDips(45 - 1, this);
        // Derives the carousel height from the portrait width, for example 1080 px gives 592 px;
        // the carousel is then hidden.
        headline_height = (int) (portraitDisplayWidth / orig_thumb_aspect_ratio);

        carouselFrame = (FrameLayout) findViewById(R.id.dashboard_carousel_frame);
        page_indicator = (PageControl) findViewById(R.id.detail_page_indicator);

        page_indicator.setVisibility(View.GONE);

        // RelativeLayout params are used, which assumes the frame's parent in sso_landing_activity
        // is a RelativeLayout.
        carouselFrame.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));

        carouselFrame.setVisibility(View.GONE);
    }

    private void populate()
    {
        // Copies the config title first so that populateTitlebar shows it.
        title = promoConfig.title;

        populateTitlebar();

        // An empty URL means there is no image of that kind. The URLs must be non-null because
        // length() is called on them.
        hasBackgroundImage = promoConfig.mobileBackgroundUrl.length() > 0;
        hasForegroundImage = promoConfig.imageUrl.length() > 0;

        if (pageTitle != null)
        {
            if (promoConfig.pageTitle.length() > 0)
            {
                pageTitle.setText(promoConfig.pageTitle);
                pageTitle.setVisibility(View.VISIBLE);
            }
            else
            {
                pageTitle.setVisibility(View.GONE);
            }
            // White text is used over a background image and black text otherwise, to keep
            // contrast.
            pageTitle.setTextColor(hasBackgroundImage ? getResources().getColor(R.color.text_white) : getResources().getColor
                (R.color.text_black));
        }

        if (description != null)
        {
            if (promoConfig.description.length() > 0)
            {
                description.setText(promoConfig.description);
                description.setVisibility(View.VISIBLE);
            }
            else
            {
                description.setVisibility(View.GONE);
            }
            description.setTextColor(hasBackgroundImage ? getResources().getColor(R.color.text_white) : getResources().getColor
                (R.color.text_black));
        }


        inflateButtons(promoConfig.buttons, buttonFrame);

        if (hasBackgroundImage)
        {
            // A cached image is shown at once. Otherwise the image is fetched asynchronously with
            // rootFrame as the token, and onImageRetreived treats a token that is not an ImageView
            // as the background.
            if (ImageCache.containsImageForUrl(promoConfig.mobileBackgroundUrl))
            {
                bgImage = ImageCache.cachedImageForUrl(promoConfig.mobileBackgroundUrl);
                background.setImageBitmap(bgImage);

                loaded = true;
                buttonFrame.setVisibility(View.VISIBLE);
                rootFrame.setVisibility(View.VISIBLE);
            }
            else
            {
                ImageCache.retreiveImage(mainHandler, promoConfig.mobileBackgroundUrl, this, rootFrame);
            }
        }
        if (hasForegroundImage)
        {
            if (ImageCache.containsImageForUrl(promoConfig.imageUrl))
            {
                image = ImageCache.cachedImageForUrl(promoConfig.imageUrl);

                ImageFormatter.setFullWidthImage(image, foreground, this);
                foreground.setVisibility(View.VISIBLE);

                // The foreground reveals the page only when no background is expected, so the page
                // does not appear before its backdrop.
                if (!hasBackgroundImage)
                {
                    loaded = true;
                    buttonFrame.setVisibility(View.VISIBLE);
                    rootFrame.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // The foreground ImageView itself is the token, which sends the retrieved bitmap
                // down the ImageView branch of onImageRetreived.
                ImageCache.retreiveImage(mainHandler, promoConfig.imageUrl, this, foreground);
            }


        }

        alertView.setVisibility(View.GONE);

        // The frames are made visible unconditionally, so the page shows even while images are
        // still loading.
        buttonFrame.setVisibility(View.VISIBLE);
        rootFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one view per configured button, in config order, into parent, and puts a fixed-height
     * spacer after each one. Facebook and Twitter buttons get their own SDK handling. All other
     * types carry their AuthButton config (or the string "skip") as a tag for onClick to dispatch
     * on.
     */
    private void inflateButtons(ArrayList<SSOConfigData.AuthButton> authButtons, LinearLayout parent)
    {
        View button;
        DLog.v("SSO", "Button count: " + authButtons.size());
        for (SSOConfigData.AuthButton button_cfg : authButtons)
        {
            // Sign-in and register buttons are left out when the user is already authenticated.
            if ((button_cfg.type == SSOConfigData.WorkflowType.BELRAVEL_LOGIN || button_cfg.type == SSOConfigData.WorkflowType.BELRAVEL_REGISTER)
                && BelravelAccountManager.isUserAuthenticated())
            {
                continue;
            }

            if (button_cfg.type == SSOConfigData.WorkflowType.FACEBOOK)
            {

                // buttonStyle "transparent" or "imagebutton" (case-insensitive) picks a styled
                // layout, and anything else gets the native colour button. Colour fields go
                // through Color.parseColor, so each one must be a colour string that method
                // accepts, such as "#RRGGBB".
                if ( ! TextUtils.isEmpty(button_cfg.buttonStyle) && button_cfg.buttonStyle.equalsIgnoreCase("transparent"))
                {
                    button = inflate.inflate(R.layout.button_transparent, null);
                    LinearLayout buttonFrame = button.findViewById(R.id.button_container);
                    GradientDrawable gradientDrawable = (GradientDrawable) buttonFrame.getBackground();

                    TextView label = (TextView) button.findViewById(R.id.button_text);
                    label.setText(button_cfg.label);

                    TextView heading = (TextView) button.findViewById(R.id.button_heading);
                    if (!TextUtils.isEmpty(button_cfg.buttonHeading))
                    {
                        heading.setVisibility(View.VISIBLE);
                        heading.setText(button_cfg.buttonHeading);
                    }
                    else
                    {
                        heading.setVisibility(View.GONE);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.borderColor))
                    {
                        int borderColor = Color.parseColor(button_cfg.borderColor);
                        Log.w("SSOLanding|Button|FB", "Button border color: " + button_cfg.borderColor);
                        // The stroke width is 5 pixels, and it is applied only when a border
                        // colour is configured.
                        gradientDrawable.setStroke(5, borderColor);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.textColor))
                    {
                        label.setTextColor(Color.parseColor(button_cfg.textColor));
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.backgroundColor))
                    {
                        Log.w("SSOLanding|Button|FB", "Button bg color: " + button_cfg.backgroundColor);
                        gradientDrawable.setColor(Color.parseColor(button_cfg.backgroundColor));
                    }
                }
                else if ( ! TextUtils.isEmpty(button_cfg.buttonStyle) && button_cfg.buttonStyle.equalsIgnoreCase("imagebutton"))
                {
                    button = inflate.inflate(R.layout.image_button, null);
                    LinearLayout buttonFrame = button.findViewById(R.id.button_container);
                    ImageView logo = (ImageView) button.findViewById(R.id.button_image);
                    TextView label = (TextView) button.findViewById(R.id.button_text);

                    GradientDrawable gradientDrawable = (GradientDrawable) buttonFrame.getBackground();

                    if ( ! TextUtils.isEmpty(button_cfg.label))
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText(button_cfg.label);
                    }
                    else
                    {
                        label.setVisibility(View.GONE);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.textColor))
                    {
                        label.setTextColor(Color.parseColor(button_cfg.textColor));
                    }

                    TextView heading = (TextView) button.findViewById(R.id.button_heading);
                    if (!TextUtils.isEmpty(button_cfg.buttonHeading))
                    {
                        heading.setVisibility(View.VISIBLE);
                        heading.setText(button_cfg.buttonHeading);
                    }
                    else
                    {
                        heading.setVisibility(View.GONE);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.logoUrl))
                    {
                        // Picasso loads the logo asynchronously into the ImageView.
                        Picasso.get().load(button_cfg.logoUrl).into(logo);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.borderColor))
                    {
                        int borderColor = Color.parseColor(button_cfg.borderColor);
                        Log.w("SSOLanding|ImageButton", "Button border color: " + button_cfg.borderColor);
                        gradientDrawable.setStroke(5, borderColor);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.backgroundColor))
                    {
                        int bgColor = Color.parseColor(button_cfg.backgroundColor);
                        Log.w("SSOLanding|ImageButton", "Button bg color: " + button_cfg.backgroundColor);
                        gradientDrawable.setColor(bgColor);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.textColor))
                    {
                        label.setTextColor(Color.parseColor(button_cfg.textColor));
                    }

                }
                else
                {

                    // The layout comes from getNativeColorButtonResId, which subclasses can
                    // override.
                    button = inflate.inflate(getNativeColorButtonResId(), null);
                    TextView textView = (TextView) button.findViewById(R.id.button_text);
                    textView.setText(button_cfg.label);
                    getAppCustomizations().overrideTextColor((TextView) button.findViewById(R.id.button_text));
                }

                // The Facebook button uses its own listener rather than this.onClick. It asks for
                // the permissions in the Facebook auth account config, or for "email" alone when
                // that list is empty. The SDK result then comes back through onActivityResult.
                button.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {

                        SSOConfigData.AuthAccount acct = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);
                        if (acct.permissions.size() > 0)
                        {
                            for (String permission : acct.permissions)
                            {
                                DLog.v("SSO|Facebook", "Facebook LoginButton Permission: " + permission);
                            }
                            LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, acct.permissions);
                        }
                        else
                        {
                            LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, Arrays.asList("email"));
                        }

                    }
                });

                button.setTag(button_cfg);
                parent.addView(button);

                // Acts only after onActivityResult has set isFacebookWorkflow (when a current
                // access token exists) and while no request is in flight. This stops a profile
                // change from starting a duplicate authenticate or link request.
                profileTracker = new ProfileTracker()
                {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
                    {
                        if (isFacebookWorkflow && !authenticating)
                        {
                            SSOLandingActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    DLog.v("Facebook|SSO", "FacebookManager.getAccessToken() received");

                                    // A user who is already signed in has Facebook linked.
                                    // Otherwise the user is authenticated with Facebook and
                                    // registered if no account exists.
                                    if (BelravelAccountManager.isUserAuthenticated())
                                    {
                                        DLog.v("SSO|Facebook", "Found user already authed, just Linking Facebook");
                                        linkFacebookAccount();
                                    }
                                    else
                                    {
                                        DLog.v("SSO|Facebook", "Found user NOT authed, calling authenticateWithThirdPartyCreds for Facbeook");
                                        authenticateWithThirdPartyCreds(AuthenticationType.FACEBOOK, null);
                                    }

                                }
                            });
                        }
                    }
                };
            }
            else if (button_cfg.type == SSOConfigData.WorkflowType.TWITTER)
            {
                button = inflate.inflate(R.layout.twitter_login_button, null);
                buttonTwitter = button.findViewById(R.id.twitter_login_button);
                // The Twitter SDK button handles its own click. Its result reaches twitterCallback
                // once onActivityResult forwards it.
                buttonTwitter.setCallback(twitterCallback);
                SSOConfigData.AuthAccount twitterAccount = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.TWITTER);

                /**
                 * check SSO for link, then check session for existence
                 */

                if (BelravelAccountManager.isAccountLinked(AuthenticationType.TWITTER))
                {
                    TwitterSession activeSession = TwitterCore.getInstance().getSessionManager()
                        .getActiveSession();
                    if (activeSession != null)
                    {
                        buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
                    }

                }
                else
                {
                    buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
                }

                // setTextSize(float) uses scaled pixels, so this is 15sp.
                buttonTwitter.setTextSize(15);

                parent.addView(button);
            }
            else
            {
                if ( ! TextUtils.isEmpty(button_cfg.buttonStyle) && button_cfg.buttonStyle.equalsIgnoreCase("transparent"))
                {
                    button = inflate.inflate(R.layout.button_transparent, null);
                    LinearLayout buttonFrame = button.findViewById(R.id.button_container);
                    GradientDrawable gradientDrawable = (GradientDrawable) buttonFrame.getBackground();

                    TextView heading = (TextView) button.findViewById(R.id.button_heading);
                    if (!TextUtils.isEmpty(button_cfg.buttonHeading))
                    {
                        heading.setVisibility(View.VISIBLE);
                        heading.setText(button_cfg.buttonHeading);
                    }
                    else
                    {
                        heading.setVisibility(View.GONE);
                    }

                    TextView label = (TextView) button.findViewById(R.id.button_text);
                    if (!TextUtils.isEmpty(button_cfg.label))
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText(button_cfg.label);
                    }
                    else
                    {
                        label.setVisibility(View.GONE);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.borderColor))
                    {
                        int borderColor = Color.parseColor(button_cfg.borderColor);
                        Log.w("SSOLanding|Button", "Button border color: " + button_cfg.borderColor);
                        gradientDrawable.setStroke(5, borderColor);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.textColor))
                    {
                        label.setTextColor(Color.parseColor(button_cfg.textColor));
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.backgroundColor))
                    {
                        Log.w("SSOLanding|Button", "Button bg color: " + button_cfg.backgroundColor);
                        gradientDrawable.setColor(Color.parseColor(button_cfg.backgroundColor));
                    }
                }
                else if ( ! TextUtils.isEmpty(button_cfg.buttonStyle) && button_cfg.buttonStyle.equalsIgnoreCase("imagebutton"))
                {
                    button = inflate.inflate(R.layout.image_button, null);
                    LinearLayout buttonFrame = button.findViewById(R.id.button_container);
                    ImageView logo = (ImageView) button.findViewById(R.id.button_image);
                    GradientDrawable gradientDrawable = (GradientDrawable) buttonFrame.getBackground();

                    TextView heading = (TextView) button.findViewById(R.id.button_heading);
                    TextView label = (TextView) button.findViewById(R.id.button_text);
                    if (!TextUtils.isEmpty(button_cfg.buttonHeading))
                    {
                        heading.setVisibility(View.VISIBLE);
                        heading.setText(button_cfg.buttonHeading);
                    }
                    else
                    {
                        heading.setVisibility(View.GONE);
                    }

                    // Here an empty label keeps the visibility from the layout instead of being
                    // hidden as in the other styled branches.
                    if (!TextUtils.isEmpty(button_cfg.label))
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText(button_cfg.label);
                    }


                    if ( ! TextUtils.isEmpty(button_cfg.textColor))
                    {
                        label.setTextColor(Color.parseColor(button_cfg.textColor));
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.logoUrl))
                    {
                        Picasso.get().load(button_cfg.logoUrl).into(logo);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.borderColor))
                    {
                        int borderColor = Color.parseColor(button_cfg.borderColor);
                        Log.w("SSOLanding|ImageButton", "Button border color: " + button_cfg.borderColor);
                        gradientDrawable.setStroke(5, borderColor);
                    }

                    if ( ! TextUtils.isEmpty(button_cfg.backgroundColor))
                    {
                        int bgColor = Color.parseColor(button_cfg.backgroundColor);
                        Log.w("SSOLanding|ImageButton", "Button bg color: " + button_cfg.backgroundColor);
                        gradientDrawable.setColor(bgColor);
                    }
                }
                else
                {

                    button = inflate.inflate(getNativeColorButtonResId(), null);
                    TextView textView = (TextView) button.findViewById(R.id.button_text);
                    textView.setText(button_cfg.label);
                    getAppCustomizations().overrideTextColor((TextView) button.findViewById(R.id.button_text));
                }

                // Unlike Facebook and Twitter, these buttons route through this activity's
                // onClick, which reads the tag set below.
                button.setOnClickListener(this);

                // Buttons whose buttonType is "skip" or "close" get the plain string tag "skip",
                // so onClick finishes the screen instead of starting a workflow.
                if (!TextUtils.isEmpty(button_cfg.buttonType) && (button_cfg.buttonType.equalsIgnoreCase("skip") || button_cfg.buttonType.equalsIgnoreCase("close")))
                {
                    button.setTag("skip");
                }
                else
                {
                    button.setTag(button_cfg);
                }

                parent.addView(button);
            }

            // A 1 px wide view whose height comes from the activity_content_margin_2x dimension
            // separates consecutive buttons.
            TextView spacing = new TextView(this);

            spacing.setLayoutParams(new ViewGroup.LayoutParams(1,
                (int) getResources().getDimension(R.dimen.activity_content_margin_2x)));
            parent.addView(spacing);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Views without a tag, such as the alert close button, return here before super.onClick is
        // reached.
        if (v.equals(this.fullOverlayView))
        {
            return;
        }
        else if (v.getTag() == null)
        {
            return;
        }
        else
        {
            // matches with the literal pattern "skip" is true only for the exact string "skip". In
            // embedded mode result 9586 is set before finishing.
            if (v.getTag().toString().matches("skip"))
            {

                if (this.isEmbeddedMode)
                {
                    this.setResult(9586);
                }

                finish();
                return;
            }
            else if (v.getTag().toString().matches("skip"))
            {
                if (featureYCUrl != null)
                {
                    DLog.v("SSO", "Feature ycurl: " + featureYCUrl.toStringUrl());
                    YCUrl skipSSOUrl = new YCUrl(featureYCUrl.toStringUrl() + "&skipSSO=true");
                    Intent restart = YCUrlResolver.get().resolveUrl(skipSSOUrl, this, URLResolver.LaunchType.REPLACE_TOP);
                    startActivity(restart);
                }


            }
            else if (v.getTag() instanceof SSOConfigData.AuthButton)
            {
                SSOConfigData.AuthButton button = (SSOConfigData.AuthButton) v.getTag();

                // A button whose workflow type has no workflow config is ignored.
                SSOConfigData.Workflow workflowCfg = BelravelAccountManager.getWorkflow(button.type);
                if (workflowCfg == null)
                {
                    DLog.v("SSO", "Found null workflow for type: " + button.type);
                    return;
                }

                DLog.v("SSO", "Calling onClick() for auth button type: " + button.type);

                switch (button.type)
                {
                    case BELRAVEL_REGISTER:
                        startBelravelRegistration(workflowCfg, null);
                        break;
                    case BELRAVEL_LOGIN:
                        startBelravelLogin(workflowCfg);
                        break;
                    case TICKETMASTER:
                        this.isTicketmasterWorkflow = true;
                        // isLinking is true when the user is already signed in, which opens
                        // YCLoginActivity in link mode. Its result returns under
                        // REQUEST_CODE_PW_LOGIN.
                        startThirdPartyNativeLogin(workflowCfg, BelravelAccountManager.isUserAuthenticated());
                        break;
                    case TICKETMASTER_PRESENCE:
                        this.isTicketmasterWorkflow = true;
                        startThirdPartyNativeLogin(workflowCfg, BelravelAccountManager.isUserAuthenticated());
                        break;
                    case TICKETMASTER_ARCHTICS:
                        // This flow does not use a request code. Its outcome arrives through the
                        // TMSSOListener set in onCreate.
                        this.isTMArcticsWorkflow = true;
                        startTMArcticsLogin(workflowCfg, featureType);
                        break;
                    case VERITIX:
                    case VERITIX2:
                        isVeritixWorkflow = true;
                        startThirdPartyNativeLogin(workflowCfg, BelravelAccountManager.isUserAuthenticated());
                        break;
                    case INVISION:
                        isInvisionWorkflow = true;
                        startThirdPartyNativeLogin(workflowCfg, BelravelAccountManager.isUserAuthenticated());
                        break;
                    case AXS:
                        isAXSWorkflow = true;
                        launchAXSLoginFlow();
                        break;
                    case ONESPORT:
                        this.isOnesportWorkflow = true;
                        startThirdPartyNativeLogin(workflowCfg, BelravelAccountManager.isUserAuthenticated());
                        break;
                    case CLEENG:
                        this.isCleengWorkflow = true;
                        startThirdPartyNativeLogin(workflowCfg, BelravelAccountManager.isUserAuthenticated());
                        break;
                    case FF_LOYALTY:
                        // FF_LOYALTY and LINK buttons open the button's own ycurl and finish this
                        // screen without any sign-in.
                        launchYCurl(button);
                        break;
                    case FF_LOGIN:
                        this.is500FriendsLoginWorkflow = true;
                        startThirdPartyNativeLogin(workflowCfg, BelravelAccountManager.isUserAuthenticated());
                        break;
                    case FF_REGISTER:
                        this.is500FriendsRegisterWorkflow = true;
                        startThirdPartyNativeRegistration(workflowCfg);
                        break;
                    case LINK:
                        launchYCurl(button);
                        break;
                    default:
                        break;
                }
            }
        }


        // Reached for tagged buttons other than "skip", after dispatch, so the base menu activity
        // also sees the click.
        super.onClick(v);

    }

    /**
     * Resolves without launching, starts the intent itself, then finishes. An empty ycurl does
     * nothing.
     */
    private void launchYCurl(SSOConfigData.AuthButton button)
    {
        if ( ! TextUtils.isEmpty(button.ycurl))
        {
            YCUrl ycurl = new YCUrl(button.ycurl);
            Intent intent = YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.v("SSO|Facebook", "onActivityResult request code: " + requestCode + " result code: " + resultCode
            + " isFacebook workflow: " + isFacebookWorkflow + " isTicketmasterWorkflow: "
            + isTicketmasterWorkflow + " isOnesportWorkflow " + isOnesportWorkflow + " isAmexWorkflow " + isAmexWorkflow
            + " isCleengWorkflow " + isCleengWorkflow);


        String resultCodeString = null;

        if (data != null)
        {
            // The child activity reports its outcome as an SSOResultCode name. valueOf throws
            // IllegalArgumentException for a name that is not a constant of that enum.
            resultCodeString = data.getStringExtra("YC SSO result code");
            DLog.v("SSO", "Found SSO result code: " + resultCodeString);
        }

        SSOResultCode resultCodeEnum = null;
        if (resultCodeString != null)
        {
            resultCodeEnum = SSOResultCode.valueOf(resultCodeString);
        }

        if (requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_PW_LOGIN)
        {
            if (resultCode == RESULT_OK)
            {
                DLog.v("SSO", "Found SSO resultCode OK");
                // Facebook and Twitter come first: returning OK from the registration started
                // after NO_YC_ACCOUNT means an account now exists, so the social account is linked
                // to it.
                if (isFacebookWorkflow)
                {
                    DLog.v("SSO|Facebook", "Successful FB auth, now linking FB Account from onActivityResult()");
                    linkFacebookAccount();
                }
                else if (isTwitterWorkflow)
                {
                    DLog.v("SSO", "Successful Twitter auth, now linking Twitter Account");
                    linkTwitterAccount();
                }
                else if (isAmexWorkflow)
                {
                    DLog.v("SSO", "Successful remote Amex auth, now authenticating with YC SSO server");
                    authenticateWithThirdPartyCreds(AuthenticationType.AMEX, null);
                }
                else if (isTicketmasterWorkflow || isOnesportWorkflow || isCleengWorkflow || is500FriendsLoginWorkflow ||
                    is500FriendsRegisterWorkflow || isVeritixWorkflow || isInvisionWorkflow)
                {


                    // For the native third-party flows, a missing result code leaves everything
                    // unchanged, including the flags and the spinner.
                    if (resultCodeEnum != null)
                    {
                        switch (resultCodeEnum)
                        {
                            case THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION:
                            {
                                DLog.v("SSO", "Successful 3P auth but no existing account, so proceed to registration");
                                // The credentials are stored so that
                                // THIRD_PARTY_YC_REGISTRATION_SUCCESS, on the next result, can
                                // link them once the new account exists.
                                mLoginCreds = (AccountCredentials) data.getSerializableExtra("YC SSO third party service auth credentials");

                                if (this.isTicketmasterWorkflow)
                                {
                                    startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER), mLoginCreds);
                                }
                                else if (this.isOnesportWorkflow)
                                {
                                    startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.ONESPORT), mLoginCreds);
                                }
                                else if (this.isCleengWorkflow)
                                {
                                    startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.CLEENG), mLoginCreds);
                                }
                                else if (this.is500FriendsLoginWorkflow)
                                {
                                    startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN), mLoginCreds);
                                }
                                else if (this.is500FriendsRegisterWorkflow)
                                {
                                    // The 500 Friends register flow uses the FF_LOGIN workflow
                                    // config for its registration, like the login flow.
                                    startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN), mLoginCreds);
                                }
                                else if (this.isVeritixWorkflow)
                                {
                                    // Uses the VERITIX workflow if it is configured and falls back
                                    // to VERITIX2 otherwise.
                                    startBelravelRegistration(BelravelAccountManager.getWorkflow(
                                        BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.VERITIX) != null ? SSOConfigData.WorkflowType.VERITIX : SSOConfigData.WorkflowType.VERITIX2), mLoginCreds);
                                }
                                else if (this.isAmexWorkflow)
                                {

                                }
                                else if (this.isInvisionWorkflow)
                                {
                                    startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.INVISION), mLoginCreds);
                                }
                                break;
                            }
                            case THIRD_PARTY_LOGIN_SUCCESS:
                            case LINK_ACCOUNT_SUCCESS:
                                DLog.v("SSO", "Successful 3P link, launching sso feature");
                                updateProfileAndEnterFeature();
                                break;
                            // Registration has finished, so the credentials saved at
                            // THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION are linked. The link outcome
                            // then arrives in mSSOCallback.
                            case THIRD_PARTY_YC_REGISTRATION_SUCCESS:
                                DLog.v("SSO", "Successful YC SSO registration, try to link 3P account");
                                if (this.isTicketmasterWorkflow)
                                {
                                    if (mLoginCreds != null)
                                    {
                                        DLog.v("SSO", "Found TM account credentials: account: " + mLoginCreds.accountId);
                                    }
                                    else
                                    {
                                        DLog.v("SSO", "TM CREDS NULL");
                                    }
                                    linkTMAccount(mLoginCreds);
                                }
                                else if (this.isOnesportWorkflow)
                                {
                                    if (mLoginCreds != null)
                                    {
                                        DLog.v("SSO", "Found Onesport account credentials: account: " + mLoginCreds.accountId);
                                    }
                                    else
                                    {
                                        DLog.v("SSO", "Onesport CREDS NULL");
                                    }
                                    linkOnesportAccount(mLoginCreds);
                                }
                                else if (this.isCleengWorkflow)
                                {
                                    if (mLoginCreds != null)
                                    {
                                        DLog.v("SSO", "Found Cleeng account credentials: account: " + mLoginCreds.accountId);
                                    }
                                    else
                                    {
                                        DLog.v("SSO", "Cleeng CREDS NULL");

                                    }
                                    linkCleengAccount(mLoginCreds);
                                }
                                else if (this.is500FriendsLoginWorkflow)
                                {
                                    DLog.v("SSO", "Found login wrkflow flag");
                                    if (mLoginCreds != null)
                                    {
                                        DLog.v("SSO", "Found 500F account credentials: account: " + mLoginCreds.accountId);
                                    }
                                    linkFFAccount(mLoginCreds);
                                }
                                else if (this.is500FriendsRegisterWorkflow)
                                {
                                    DLog.v("SSO", "Found 500f register workflow flag");
                                    // Unlike the other flows, register reads its credentials from
                                    // this result's data instead of reusing mLoginCreds.
                                    mLoginCreds = (AccountCredentials) data.getSerializableExtra("YC SSO third party service auth credentials");
                                    if (mLoginCreds != null)
                                    {
                                        DLog.v("SSO", "Found 500F account credentials: account: " + mLoginCreds.accountId);
                                    }
                                    linkFFAccount(mLoginCreds);
                                }
                                else if (this.isVeritixWorkflow)
                                {
                                    if (mLoginCreds != null)
                                    {
                                        DLog.v("SSO", "Found Veritix account credentials: account: " + mLoginCreds.accountId);
                                    }
                                    else
                                    {
                                        DLog.v("SSO", "TM CREDS NULL");
                                    }
                                    linkVeritixAccount(mLoginCreds);
                                }
                                else if (this.isAmexWorkflow)
                                {

                                }
                                else if (this.isInvisionWorkflow)
                                {
                                    if (mLoginCreds != null)
                                    {
                                        DLog.v("SSO", "Found INVISION account credentials: account: " + mLoginCreds.accountId);
                                    }
                                    else
                                    {
                                        DLog.v("SSO", "INVISION CREDS NULL");
                                    }
                                    linkAccount(mLoginCreds);
                                }
                                break;
                            case LINK_ACCOUNT_FAILURE:
                                // Uses the last static error text when both title and message are
                                // present, and a fixed message otherwise.
                                if ( ! TextUtils.isEmpty(SSOErrorResponse.errorTitle) && ! TextUtils.isEmpty(SSOErrorResponse.errorMessage))
                                {
                                    Popup.popup(this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
                                }
                                else
                                {
                                    Popup.popup(this, "Authentication Error", "There was a problem authenticating this account.  Please try again later.");
                                }

                                break;
                            default:
                                break;
                        }
                    }

                }
                else
                {
                    // A plain sign-in or registration with no third-party flag goes straight to
                    // the feature.
                    updateProfileAndEnterFeature();
                }

            }
            else
            {
                // On cancel only the spinner is hidden. Workflow flags stay set until a later flow
                // ends.
                DLog.v("SSO", "onActivityResult returned with code RESULT_CANCEL");
                postHideSpinner();
            }
        }
        else if (requestCode == REQUEST_CODE_AXS_LOGIN)
        {
            isAXSWorkflow = true;
            DLog.v("AXS|SSO", "Login callback");

            if(resultCode == RESULT_OK)
            {
                DLog.v("AXS|SSO", "Successful login");

                com.belrelia.sdk.core.models.AccessToken axsAccessToken = AXSSDK.getUser().getAccessToken();
                DLog.v("AXS|SSO", "SSOLandingActivity : Auth SUCCESS! token found");

                // The AXS token is stored with the account manager and then used to authenticate
                // or link, depending on whether the user is already signed in.
                BelravelAccountManager.setTicketingAccessToken(axsAccessToken.getAccessToken());
                linkAXStoYCSSO(axsAccessToken.getAccessToken());
            }
            else
            {
                DLog.v("AXS|SSO", "SSOLandingActivity : onActivityResult failed or canceled" + resultCode);
            }
        }
        else
        {
            DLog.v("SSO|Facebook",
            "onActivityResult() for FACEBOOK or possibly TWITTER.  Entry point for social button click");

            // Request codes not handled above belong to the social SDKs. The Facebook callback
            // manager and the Twitter button each receive every such result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if(AccessToken.getCurrentAccessToken() != null)
            {
                DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
                // Setting the flag lets the ProfileTracker act when the Facebook profile arrives.
                isFacebookWorkflow = true;
            }
            if(buttonTwitter != null)
            {
                buttonTwitter.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    private void launchAXSLoginFlow() {
        DLog.v("AXS|SSO", "Launch AXS flow");
        Intent axsIntent = new Intent(this, AXSSignInActivity.class);
        startActivityForResult(axsIntent, REQUEST_CODE_AXS_LOGIN);
    }

    /**
     * An empty token stops the flow with only a log line. Otherwise the user is authenticated with
     * AXS when not signed in, or AXS is linked to the current account.
     */
    private void linkAXStoYCSSO(String accessToken) {

        if (!TextUtils.isEmpty(accessToken))
        {
            AccountCredentials credentials =  new AccountCredentials(AuthenticationType.AXS, accessToken);
            DLog.v("AXS|SSO", "SSOLandingActivity : Start Auth flow");
            if (!BelravelAccountManager.isUserAuthenticated())
            {
                DLog.v("AXS|SSO", "AXS Authenticate Flow");
                authenticateWithThirdPartyCreds(AuthenticationType.AXS, credentials);
            }
            else
            {
                DLog.v("AXS|SSO", "AXS Link Account Flow");
                linkAccount(credentials);
            }
        }
        else
        {
            DLog.v("AXS|SSO", "SSOLandingActivity : Auth SUCCESS but token null");
        }
    }

    /**
     *
     * @param errorResponse may be null
     */
    private void handleTMArchticsLinkError(SSOErrorResponse errorResponse)
    {
        // Does nothing outside the Archtics flow. The host-login dialog needs isTMHostLogin plus a
        // non-empty configured title and message; failing that, the generic error popup appears
        // only when errorResponse is non-null. With a null response only the spinner is hidden.
        if (isTMArcticsWorkflow)
        {
            postHideSpinner();
            if (this.isTMHostLogin && ! TextUtils.isEmpty(this.loggedInToHostErrorTitle) && ! TextUtils.isEmpty(this.loggedInToHostErrorMessage))
            {
                // OK ends the Archtics sequence without launching the feature when link
                // credentials exist. LOG OUT only signs out of the presence SDK and leaves the
                // flow flag set.
                if (this.loggedInToHostShowLogoutButton)
                {
                    Popup.actionPopup(SSOLandingActivity.this, mainHandler, this.loggedInToHostErrorTitle,
                            this.loggedInToHostErrorMessage, new Runnable() {

                                @Override
                                public void run() {
                                    if (mLinkCreds != null) {
                                        endSequence(mLinkCreds.accountType, false);
                                    }
                                }

                            }, "OK", new Runnable() {
                                @Override
                                public void run() {
                                    PresenceSDK.getPresenceSDK(SSOLandingActivity.this).logOut();
                                }
                            }, "LOG OUT");
                }
                else
                {
                    Popup.actionPopup(SSOLandingActivity.this, mainHandler, this.loggedInToHostErrorTitle,
                            this.loggedInToHostErrorMessage, new Runnable() {

                                @Override
                                public void run() {
                                    if (mLinkCreds != null) {
                                        endSequence(mLinkCreds.accountType, false);
                                    }
                                }

                            }, "OK");
                }
            }
            else
            {
                if (errorResponse != null) {
                    Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle,
                            SSOErrorResponse.errorMessage, new Runnable() {

                                @Override
                                public void run() {
                                }


                            }, "OK");
                }
            }
        }
    }

    /**
     * Launches the presence login only when the workflow type's string form is
     * "TICKETMASTER_PRESENCE" and its "login" step has extraData. In every other case the method
     * does nothing.
     */
    private void startTMArcticsLogin(SSOConfigData.Workflow workflow, String featureType)
    {
        Intent tmArcticsSSOLogin = new Intent(this, TicketMasterPresLauncherActivity.class);

        boolean existingUser = false;

        if (!TextUtils.isEmpty(featureType))
        {
            for (SSOConfigData.AuthAccount account : BelravelAccountManager.getFeatureConfig(featureType).requiredAccounts)
            {
                if (account.type.equals(AuthenticationType.TICKETMASTER_ARCHTICS))
                {
                    existingUser = true;
                }
            }
        }

        if (workflow != null && workflow.type != null && workflow.type.toString().equals("TICKETMASTER_PRESENCE"))
        {
            SSOConfigData.WorkflowStepConfig config = workflow.getStepConfig("login");

            if (config != null && config.extraData != null)
            {
                /**
                 * if user NOT authed to YC server, then they must sign up, use new account picker AND creates YC SSO account
                 * if user IS authed, and not linked, then they must use the picker
                 * our initializer handles option for existing vs not, so just pass YCAuthenticated user status or not.
                 */
                existingUser = false;
                if ( ! BelravelAccountManager.isUserAuthenticated() )
                {
                    existingUser = true;
                }
                else if (BelravelAccountManager.isUserAuthenticated())
                {
                    if ( ! BelravelAccountManager.isAccountLinked(AuthenticationType.TICKETMASTER_ARCHTICS))
                    {
                        existingUser = true;
                    }
                }

                // showTicketsScreen, newAccountManager and logInToSSO must be present in
                // extraData, because toString is called on each of them. The string-valued keys
                // are cast to String.
                YCTMPresenceLoginAPIInitializer.Builder builder = new YCTMPresenceLoginAPIInitializer.Builder()
                        .showTicketsScreen(config.extraData.get("showTicketsScreen").toString())
                        .useNewAccountManager(config.extraData.get("newAccountManager").toString())
                        .logIntoSSO(config.extraData.get("logInToSSO").toString())
                        .teamName((String) config.extraData.get("teamDisplayName"))
                        .loginButton((String) config.extraData.get("loginButton"))
                        .hostKey((String) config.extraData.get("hostKey"));

                // The initializer is configured before the launcher activity starts, so that
                // activity reads these settings.
                YCTMPresenceLoginAPIInitializer.initialize(builder);

                if (config.extraData.containsKey("loggedInToHostErrorTitle"))
                {
                    this.loggedInToHostErrorTitle = (String) config.extraData.get("loggedInToHostErrorTitle");
                }

                if (config.extraData.containsKey("loggedInToHostErrorMessage"))
                {
                    this.loggedInToHostErrorMessage = (String) config.extraData.get("loggedInToHostErrorMessage");
                }

                if (config.extraData.containsKey("loggedInToHostShowLogoutButton"))
                {
                    // The value must be stored as a Boolean for this unboxing cast to work.
                    this.loggedInToHostShowLogoutButton = (boolean) config.extraData.get("loggedInToHostShowLogoutButton");
                }

                tmArcticsSSOLogin.putExtra("TM SSO for existing users", existingUser);
                // brandingColor must be a colour string that Color.parseColor accepts.
                tmArcticsSSOLogin.putExtra("TM PRESENCE BRANDING COLOR", Color.parseColor((String) config.extraData.get("brandingColor")));

                if ( featureYCUrl != null)
                {
                    tmArcticsSSOLogin.putExtra("TM PRESENCE Feature url", featureYCUrl);
                }
                // Started without a request code; the outcome returns through TMSSOListener.
                startActivity(tmArcticsSSOLogin);
            }

        }

    }

    /**
     * Opens the native login screen with the workflow config. The is-link flag tells it whether to
     * link to the signed-in account; the result returns under REQUEST_CODE_PW_LOGIN.
     */
    private void startThirdPartyNativeLogin(SSOConfigData.Workflow workflowCfg, boolean isLinking)
    {
        Intent loginIntent = new Intent(this, YCLoginActivity.class);
        loginIntent.putExtra("LoginActivity workflow config", workflowCfg);
        loginIntent.putExtra("Login Activity is link account", isLinking);
        startActivityForResult(loginIntent, REQUEST_CODE_PW_LOGIN);
    }

    /**
     * Opens native registration for the workflow. Its result is handled with
     * REQUEST_CODE_REGISTER, which shares the login branch of onActivityResult.
     */
    private void startThirdPartyNativeRegistration(SSOConfigData.Workflow workflowCfg)
    {

        DLog.v("SSO", "Starting registration activity for result");

        Intent registerIntent = new Intent(this, YCRegisterAccountActivity.class);

        registerIntent.putExtra("belravel registration workflow", workflowCfg);
        startActivityForResult(registerIntent, REQUEST_CODE_REGISTER);
    }

    /**
     * Same screen as third-party login, but without the link flag extra.
     */
    private void startBelravelLogin(SSOConfigData.Workflow workflowCfg)
    {
        Intent loginIntent = new Intent(this, YCLoginActivity.class);
        loginIntent.putExtra("LoginActivity workflow config", workflowCfg);
        startActivityForResult(loginIntent, REQUEST_CODE_PW_LOGIN);
    }

    private void startBelravelRegistration(SSOConfigData.Workflow workflowCfg, AccountCredentials thirdPartyCreds)
    {

        DLog.v("SSO", "Starting registration activity for result");

        /**
         * An empty ycurl means the native registration flow is used instead of launching a url
         */
        if (workflowCfg.flowYcUrl != null && workflowCfg.flowYcUrl.isEmpty())
        {
            Intent registerIntent = new Intent(this, YCRegisterAccountActivity.class);

            registerIntent.putExtra("belravel registration workflow", workflowCfg);

            if (thirdPartyCreds != null)
            {
                registerIntent.putExtra("belravel registration workflow third party credentials", thirdPartyCreds);
            }

            startActivityForResult(registerIntent, REQUEST_CODE_REGISTER);
        }
        else
        {
            YCUrl registerURL = null;
            if (featureYCUrl != null)
            {
                try
                {
                    // The feature URL is URL-encoded before being appended with "&", so flowYcUrl
                    // is expected to already contain a query string. For example "a?b=c" becomes
                    // "a%3Fb%3Dc".
                    String url = URLEncoder.encode(featureYCUrl.toStringUrl(), StandardCharsets.UTF_8.toString());
                    registerURL = new YCUrl(workflowCfg.flowYcUrl + "&featureYCUrl=" + url);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // If encoding fails, the registration URL is used without the feature
                    // parameter.
                    registerURL = new YCUrl(workflowCfg.flowYcUrl);
                }
            }
            else
            {
                registerURL = new YCUrl(workflowCfg.flowYcUrl);
            }

            Intent restart = YCUrlResolver.get().resolveUrl(registerURL, this, URLResolver.LaunchType.REPLACE_TOP);

        }
    }

    /**
     * Opens the presence launcher under REQUEST_CODE_PW_LOGIN, so its result goes through the
     * shared login branch of onActivityResult.
     */
    private void startTicketmasterSDKLogin()
    {
        Intent loginIntent = new Intent(this, TicketMasterPresLauncherActivity.class);

        startActivityForResult(loginIntent, REQUEST_CODE_PW_LOGIN);
    }

    /**
     * Shows the spinner, records the auth type, and sets authenticating before sending the
     * request. The Facebook and Twitter flags are reassigned from the type, which clears whichever
     * one does not match; other flags are left as they are. The analytics event is always tagged
     * BELRAVEL, whatever the type.
     */
    private void authenticateWithThirdPartyCreds(AuthenticationType thirdPartyType,  AccountCredentials mLoginCreds)
    {
        DLog.v("SSO|FB|Seatgeek|TM|AXS", "Calling /ticket for auth type: " + thirdPartyType);

        postShowSpinner();

        this.isFacebookWorkflow = thirdPartyType == AuthenticationType.FACEBOOK;
        this.isTwitterWorkflow = thirdPartyType == AuthenticationType.TWITTER;

        authenticating = true;

        mAuthType = thirdPartyType;

        RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));
        BelravelAccountManager.authenticateUser(thirdPartyType, mSSOCallback, mLoginCreds);
    }

    /**
     * mLinkCreds must be assigned before the request is sent, because the LINK_ACCOUNT handlers in
     * mSSOCallback read its accountType.
     */
    private void linkAccount(AccountCredentials linkCreds)
    {
        authenticating = true;
        mLinkCreds = linkCreds;
        BelravelAccountManager.linkAccount(mSSOCallback, mLinkCreds);
    }

    /**
     * Does not fetch a profile. It only ends the current auth sequence and hides the spinner.
     */
    private void updateProfileAndEnterFeature()
    {
        endAuthSequence();
        postHideSpinner();
    }

    private void linkFacebookAccount()
    {
        // Requires a current Facebook access token; it is called only after onActivityResult or
        // the ProfileTracker has seen one.
        AccountCredentials credentials = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
        linkAccount(credentials);
    }

    /**
     * Returns quietly when there is no active Twitter session or token, leaving authenticating
     * unchanged.
     */
    private void linkTwitterAccount()
    {
        TwitterSession activeSession = TwitterCore.getInstance().getSessionManager()
            .getActiveSession();
        if (activeSession == null)
        {
            return;
        }

        TwitterAuthToken token = activeSession.getAuthToken();
        if (token == null)
        {
            return;
        }

        AccountCredentials credentials = new AccountCredentials(token);
        linkAccount(credentials);
    }

    private void linkTMAccount(AccountCredentials creds)
    {
        linkAccount(creds);
    }


    private void linkOnesportAccount(AccountCredentials creds)
    {
        linkAccount(creds);
    }

    private void linkCleengAccount(AccountCredentials creds)
    {
        linkAccount(creds);
    }

    private void linkFFAccount(AccountCredentials creds)
    {
        linkAccount(creds);
    }

    private void linkVeritixAccount(AccountCredentials creds)
    {
        linkAccount(creds);
    }

    /**
     * Chooses the flow to close in a fixed order. For example, with both isFacebookWorkflow and
     * isTicketmasterWorkflow set, only FACEBOOK is ended and its flag cleared. With no flag set it
     * launches the feature directly, or finishes with result 333 in embedded mode.
     */
    private void endAuthSequence()
    {
        postHideSpinner();

        if (this.isFacebookWorkflow)
        {
            endSequence(AuthenticationType.FACEBOOK, true);
        }
        else if (this.isTicketmasterWorkflow)
        {
            endSequence(AuthenticationType.TICKETMASTER, true);
        }
        else if (this.isTwitterWorkflow)
        {
            endSequence(AuthenticationType.TWITTER, true);
        }
        else if (this.is500FriendsLoginWorkflow || this.is500FriendsRegisterWorkflow)
        {
            endSequence(AuthenticationType.FIVE_HUNDRED_FRIENDS, true);
        }
        else if (this.isVeritixWorkflow)
        {
            endSequence(AuthenticationType.VERITIX, true);
        }
        else if (this.isAmexWorkflow)
        {
            endSequence(AuthenticationType.AMEX, true);
        }
        else if (this.isAXSWorkflow)
        {
            endSequence(AuthenticationType.AXS, true);
        }
        else if (this.isTMArcticsWorkflow)
        {
            endSequence(AuthenticationType.TICKETMASTER_ARCHTICS, true);
        }
        else
        {
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(SSOLandingActivity.this.isEmbeddedMode)
                    {
                        SSOLandingActivity.this.setResult(333);
                        SSOLandingActivity.this.finish();
                        return;
                    }

                    launchFeature(featureType, featureYCUrl);
                }
            });
        }
    }

    /**
     * Clears the flag for the given account type. A type not listed, such as BELRAVEL, clears
     * nothing. The feature is opened only when shouldLaunchFeature is true; the error-popup paths
     * pass false so the user stays on this screen.
     */
    private void endSequence(AuthenticationType type, boolean shouldLaunchFeature)
    {
        switch (type)
        {
            case FACEBOOK:
                this.isFacebookWorkflow = false;
                break;
            case TWITTER:
                this.isTwitterWorkflow = false;
                break;
            case TICKETMASTER:
                this.isTicketmasterWorkflow = false;
                break;
            case ONESPORT:
                this.isOnesportWorkflow = false;
                break;
            case CLEENG:
                this.isCleengWorkflow = false;
                break;
            case VERITIX:
                this.isVeritixWorkflow = false;
                break;
            case INVISION:
                this.isInvisionWorkflow = false;
                break;
            case FIVE_HUNDRED_FRIENDS:
                this.is500FriendsLoginWorkflow = false;
                this.is500FriendsRegisterWorkflow = false;
                break;
            case AMEX:
                this.isAmexWorkflow = false;
                break;
            case AXS:
                this.isAXSWorkflow = false;
                break;
            case TICKETMASTER_ARCHTICS:
                this.isTMArcticsWorkflow = false;
                break;
        }

        postHideSpinner();

        if (shouldLaunchFeature)
        {
            // Posted to the UI thread because it may finish or start activities. In embedded mode
            // it returns result 333 to the caller instead of opening the feature.
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(SSOLandingActivity.this.isEmbeddedMode)
                    {
                        SSOLandingActivity.this.setResult(333);
                        SSOLandingActivity.this.finish();
                        return;
                    }

                    launchFeature(featureType, featureYCUrl);
                }
            });
        }


    }

    /**
     * Chooses how to open the feature from its type. Most types need the feature URL and do
     * nothing without it, while SETTINGS, REFRESH_TICKET and TOP_CATEGORY only finish so the
     * previous screen resumes.
     */
    private void launchFeature(String featureType, YCUrl ycurl)
    {

        SSOConfigData.SSOFeatureType type = SSOConfigData.SSOFeatureType.fromString(featureType);

        switch (type)
        {
            case EXPERIENCE:
                if (ycurl != null)
                {
                    String view_url = ycurl.getQueryParameter("url");
                    String title = ycurl.getQueryParameter("title");
                    launchExperience(this, ycurl);
                }
                break;
            case GATED_OOYALA:
                launchOoyala(this, ycurl);
                break;
            case STH_HUB:
                if (ycurl != null)
                {
                    launchSTHHub(this, ycurl);
                }
                break;
            case LOYALTY:
                if (ycurl != null)
                {
                    String title = ycurl.getQueryParameter("title");
                    launchLoyaltyHub(this, title);
                }
                break;
            case FF_LOYALTY:
                if (ycurl != null)
                {
                    Intent restart = YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.REPLACE_TOP);
                }
                break;
            case APPETIZE:
                if (ycurl != null)
                {
                    String title = ycurl.getQueryParameter("title");
                    launchAppetize(this, ycurl);
                }
                break;
            case SETTINGS:
                finish();
                break;
            case REFRESH_TICKET:
                finish();
                break;
            case PROMOTIONS_WEB:
                if (ycurl != null)
                {
                    launchPromotions(this, ycurl);
                }
                break;
            case TOP_CATEGORY:
                // Posts a login-complete event on RxBus before finishing, for anything subscribed
                // to it.
                RxBus.getInstance().post(new YCLoginCompleteEvent());
                finish();
                break;
            default:
                if (ycurl != null)
                {
                    // Posts the login-complete event, then resolves the feature URL with
                    // REPLACE_TOP and starts the resulting intent.
                    RxBus.getInstance().post(new YCLoginCompleteEvent());
                    Intent restart = YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.REPLACE_TOP);
                    this.startActivity(restart);
                }
                break;
        }

    }

    /**
     * Resolves without launching and hands the intent to NavigationManager, which replaces the top
     * activity.
     */
    public static void launchExperience(Context context, YCUrl restart_url)
    {

        Intent restart = YCUrlResolver.get().resolveUrl(restart_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);

        NavigationManager.replaceTopActivity(context, restart, true);
    }

    public static void launchOoyala(Context context, YCUrl ycurl)
    {
        Intent restart = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
        NavigationManager.replaceTopActivity(context, restart, true);
    }

    public static void launchAppetize(Context context, YCUrl ycurl)
    {
        Intent restart = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
        NavigationManager.replaceTopActivity(context, restart, true);
    }

    /**
     * Builds the loyalty hub intent with both flags false and the URL's title, then replaces the
     * top activity with it.
     */
    protected void launchLoyaltyHub(Context context, String title)
    {
        Intent restart = LoyaltyManager.initUserHub(context, false, false, title);

        NavigationManager.replaceTopActivity(context, restart, true);
    }

    public static void launchPromotions(Context context, YCUrl ycurl)
    {

        Intent restart = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.REPLACE_TOP);
    }

    public static void launchSTHHub(Context context, YCUrl ycurl)
    {

        Intent restart = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.REPLACE_TOP);
    }

    /**
     * Returns true at once when terms are accepted. Otherwise it posts showUserTnCs to the UI
     * thread and returns false straight away, so the caller must stop its flow.
     */
    protected boolean checkTnCs(SSOConfigData.SSOFeatureType featureType)
    {
        if (BelravelAccountManager.userHasAcceptedTnCs(featureType))
        {
            return true;
        }
        else
        {
            DLog.v("SSO|Amex", "Showing TnCs");
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showUserTnCs();
                }
            });
            return false;
        }
    }

    /**
     * Empty in this class; checkTnCs calls it when terms are not yet accepted.
     */
    protected void showUserTnCs()
    {

    }

    /**
     * Removes the fragment tagged "UserTnC" if it exists and resets termsShowing. It does nothing
     * when termsShowing is false.
     */
    protected void dismissUserTnCs()
    {
        if ( ! termsShowing)
        {
            return;
        }

        Fragment termsFragment = getFragmentManager().findFragmentByTag("UserTnC");
        if (termsFragment != null)
        {
            getFragmentManager().beginTransaction().remove(termsFragment).commit();
        }

        termsShowing = false;
    }

    @Override
    public void onImageRetreived(String url, Bitmap image, Object res_struct)
    {

        // The token chooses the target: an ImageView token is the foreground request from
        // populate, and any other View is the background request.
        if (res_struct instanceof ImageView)
        {
            ImageView view = (ImageView) res_struct;
            if (view != null)
            {
                this.image = image;
                ImageFormatter.setFullWidthImage(image, view, this);
                view.setVisibility(View.VISIBLE);
            }

            // When a background is expected, the foreground alone does not count as loaded.
            if ( ! this.hasBackgroundImage)
            {
                loaded = true;
                buttonFrame.setVisibility(View.VISIBLE);
                rootFrame.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        }
        else if (res_struct instanceof View)
        {
            View root = (View) res_struct;
            bgImage = image;
            background.setImageBitmap(image);
            loaded = true;
            buttonFrame.setVisibility(View.VISIBLE);
            rootFrame.setVisibility(View.VISIBLE);
            hideSpinner();
        }
        // Runs for every token, so the spinner is hidden and the frames become visible even when
        // the token matches neither branch.
        hideSpinner();

        buttonFrame.setVisibility(View.VISIBLE);
        rootFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Embedded mode hides both the bottom navigation and the title bar.
     */
    @Override
    protected boolean hideorshowBottomNav()
    {
        return !this.isEmbeddedMode;
    }

    @Override
    protected boolean hideorshowTitlebar()
    {
        return !this.isEmbeddedMode;
    }

    @Override
    public String getAnalyticsMajorString()
    {
        return "SSO_LANDING";
    }

    /**
     * Layout used for plain-style buttons; subclasses can override it to change their look.
     */
    protected int getNativeColorButtonResId()
    {
        return R.layout.color_button_full;
    }

}
