/*
 * Embeds a sign-in or sign-up step, followed by a series of onboarding slides, into a host flow.
 * onCreate reads which factory set the arguments and registers a static success hook on the login
 * activity. It then either starts the login or register activity for a result or, for an already
 * authenticated user, goes straight to the slides. Activity results, the hook and child callbacks
 * all lead into goThroughPersonalizations. That method walks currentSlide forward by name and
 * shows each slide in a child fragment on the back stack, and it tells the host listener to move
 * on once no next slide exists.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belravel.nba.mobile.accounts.TMSSOListener;
import com.belravel.nba.mobile.accounts.TicketmasterPresSSOLoginActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.Personalization;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.Slide;
import com.belravel.nba.mobile.onboarding.EmbeddableFragmentListener;
import com.belravel.nba.mobile.personalization.SSOPersonalizationFragment;
import com.belravel.nhl.sabres.R;

import java.util.ArrayDeque;

/**
 * SSO Wrapper Fragment
 * <p>
 * provides a single sign on and personalization flow
 */
public class SSOWrapperFragment extends Fragment implements EmbeddableFragmentListener {

    /**
     * constants
     */
    private static final String ARG_1 = "sso wrapper fragment arg one";
    /**
     * These three keys are set only by the three-argument factory, and of them only ARG_2 is read
     * back here.
     */
    private static final String ARG_2 = "sso wrapper fragment arg two";
    private static final String ARG_3 = "sso wrapper fragment arg three";
    private static final String ARG_4 = "sso wrapper fragment arg four";

    /**
     * These are compared in onActivityResult against the result code the launched activity
     * returns.
     */
    public static final int EMBEDDED_LOGIN_SUCCESS = 333;
    public static final int EMBEDDED_LOGIN_FAILURE = 334;
    public static final int RESULT_CODE_SKIP = 9586;

    /**
     * androidx Fragment request codes must fit in the lower 16 bits, and both values do, because
     * 65457 and 65477 are below 65536.
     */
    private static final int REQUEST_CODE_SIGN_UP = 65457;
    private static final int REQUEST_CODE_LOG_IN = 65477;

    /**
     * used for parsing arg 1
     */
    private String featureId;


    /**
     * EmbeddableFragmentListener
     */
    private EmbeddableFragmentListener embeddableFragmentListener;

    /**
     * Set in onAttach, which runs before onCreate, so the intents built in onCreate already have
     * their Context when the host is an Activity.
     */
    private Activity activity;

    /**
     * options: "sign up" and "log in" fragments
     */
    private boolean isSignUpFlow;

    /**
     * onboarding personalization whose slides are shown by this class
     */

    private Personalization onboardingPersonalization;
    /**
     * A null currentSlide means no slide has been shown yet. previousSlides is used as a stack,
     * because push and pollFirst both work on its head.
     */
    private Slide currentSlide;
    private final ArrayDeque<Slide> previousSlides = new ArrayDeque<>();

    /**
     * embedded flow type for new user sign up
     */
    private String flowType;

    public SSOWrapperFragment() {
    }

    /**
     * @param fId
     * @return - a new sso wrapper fragment
     */
    public static SSOWrapperFragment newInstance(String fId) {
        // Only ARG_1 is set, so onCreate chooses the login path.
        Bundle b = new Bundle();
        b.putString(ARG_1, fId);
        SSOWrapperFragment f = new SSOWrapperFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * @param flowType
     * @param paramThree
     * @param paramFour
     * @return - a new sso wrapper fragment
     */
    public static SSOWrapperFragment newInstance(String flowType, String paramThree, String paramFour) {
        // Setting ARG_2 selects the sign-up path, as long as ARG_1 is absent, because onCreate
        // checks ARG_1 first.
        Bundle b = new Bundle();
        b.putString(ARG_2, flowType);
        b.putString(ARG_3, paramThree);
        b.putString(ARG_4, paramFour);
        SSOWrapperFragment f = new SSOWrapperFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement the interface, the listener stays null and every host
        // callback below is skipped.
        if (context instanceof EmbeddableFragmentListener) {
            embeddableFragmentListener = (EmbeddableFragmentListener) context;
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // When neither key is present, isSignUpFlow stays false and featureId stays null, so
            // the login activity is launched with a null feature id.
            if (getArguments().containsKey(ARG_1)) {
                featureId = getArguments().getString(ARG_1, null);
                isSignUpFlow = false;
            } else if (getArguments().containsKey(ARG_2)) {
                isSignUpFlow = true;
                flowType = getArguments().getString(ARG_2);
            }
        }

        // listen for successful login in TM SSO Flow
        TicketmasterPresSSOLoginActivity.mEmbeddedListener = new TMSSOListener() {
            @Override
            public void onTMSSOSuccess() {
                // The hook is static, so the latest instance to run onCreate is the one that
                // receives success, and onDetach clears it.
                goThroughPersonalizations();
            }

            @Override
            public void onTMSSOFailure(boolean b, SSOErrorResponse ssoErrorResponse) {

            }
        };

        // If several personalizations have the id "Onboarding", the last one wins. If none has it,
        // onboardingPersonalization stays null and the first slide step hands straight off to the
        // host.
        for (Personalization personalization : BelravelAccountManager.getPersonalizations()) {
            if (personalization.getId().equals("Onboarding"))
                onboardingPersonalization = personalization;
        }

        if (savedInstanceState != null) {
            // On recreation the open login or sign-up screen and the restored slides stay as they are.
        } else if (BelravelAccountManager.isUserAuthenticated()) {
            // Authenticated users skip both activities and go directly to the slides.
            goThroughPersonalizations();
        } else {
            if (!isSignUpFlow)
                startActivityForResult(BelravelAccountManager.initLandingPage(activity, featureId, null, true), REQUEST_CODE_LOG_IN);
            else {
                Intent intent = new Intent(activity, YCRegisterAccountActivity.class);
                // flowType must be the exact name of a WorkflowType constant. For UNKNOWN the
                // workflow extra is left off.
                SSOConfigData.WorkflowType type = SSOConfigData.WorkflowType.valueOf(flowType);
                if (type != SSOConfigData.WorkflowType.UNKNOWN) {
                    intent.putExtra("belravel registration workflow", BelravelAccountManager.getWorkflow(type));
                }
                intent.putExtra("sso feature embedded", true);
                intent.putExtra("sso register custom ui", true);
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;


        // The layout provides sso_wrapper_container, which each slide fragment replaces in turn.
        view = inflater.inflate(R.layout.fragment_sso_wrapper, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references stops host and hook callbacks from reaching this fragment once
        // it is detached.
        embeddableFragmentListener = null;
        TicketmasterPresSSOLoginActivity.mEmbeddedListener = null;
    }

    /**
     * method: handles slides of personalization one at a time
     */
    public void goThroughPersonalizations() {
        // if the current slide is null we have not yet completed any
        if (currentSlide == null)
            if (onboardingPersonalization == null)
                currentSlide = null;
            else
                currentSlide = onboardingPersonalization.getFirstSlide();

            // complete a slide, start the next one
        else {
            // The next slide is looked up by name in the onboarding personalization. If there is
            // no next name, or that name is not found there, the flow
            // is finished and the host moves on.
            if (currentSlide.getNextSlide() != null
                    && onboardingPersonalization.getSlideByName(currentSlide.getNextSlide()) != null) {
                // For example, with slide A naming "B" as next: A is pushed, currentSlide becomes
                // B, and B then replaces A in the container.
                previousSlides.push(currentSlide);
                currentSlide = onboardingPersonalization.getSlideByName(currentSlide.getNextSlide());
            } else {
                if (embeddableFragmentListener != null)
                    embeddableFragmentListener.embeddedSendToNextPage();

                return;
            }
        }

        // Reached on the first call when there is no onboarding personalization or it returns no
        // first slide.
        if (currentSlide == null) {
            if (embeddableFragmentListener != null)
                embeddableFragmentListener.embeddedSendToNextPage();

            return;
        }

        // Each slide adds one back-stack entry, so the entry count matches the number of slides
        // shown, which embeddedReturnToPreviousPage relies on. Committing while allowing state
        // loss lets this run from results delivered after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.sso_wrapper_container, SSOPersonalizationFragment.newInstance(currentSlide))
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancel and failure send the host back, skip moves the host forward, and success starts
        // the slides.
        if (requestCode == REQUEST_CODE_LOG_IN) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (embeddableFragmentListener != null)
                    embeddableFragmentListener.embeddedReturnToPreviousPage();
            } else if (resultCode == EMBEDDED_LOGIN_SUCCESS) {
                goThroughPersonalizations();
            } else if (resultCode == RESULT_CODE_SKIP) {
                if (embeddableFragmentListener != null)
                    embeddableFragmentListener.embeddedSendToNextPage();
            } else if (resultCode == EMBEDDED_LOGIN_FAILURE) {
                if (embeddableFragmentListener != null)
                    embeddableFragmentListener.embeddedReturnToPreviousPage();
            } else if (resultCode == RESULT_CODE_SKIP) {
                if (embeddableFragmentListener != null)
                    embeddableFragmentListener.embeddedSendToNextPage();
            }
        } else if (requestCode == REQUEST_CODE_SIGN_UP) {
            // Only cancel and success are handled for sign-up; any other result code does nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (embeddableFragmentListener != null)
                    embeddableFragmentListener.embeddedReturnToPreviousPage();
            } else if (resultCode == EMBEDDED_LOGIN_SUCCESS) {
                goThroughPersonalizations();
            }
        }
    }

    @Override
    public void embeddedSendToNextPage() {
        // A child slide signals it is finished, so the next slide is shown, or the host moves on.
        goThroughPersonalizations();
    }

    @Override
    public void embeddedReturnToPreviousPage() {
        // Steps back one slide within this wrapper, not in the host; the first slide stays shown.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            // For example, with slides A then B shown, the count is 2: B is popped and A, at the
            // head of previousSlides, becomes currentSlide again. With only A shown the count is 1
            // and nothing happens.
            getChildFragmentManager().popBackStack();
            Slide previous = previousSlides.pollFirst();
            if (previous != null)
                currentSlide = previous;
        }
    }
}
