/*
 * Gives typed access to the progress bar, dot indicator and container views of the onboarding
 * activity layout. The static methods hand that layout to DataBindingUtil and return the result as
 * this type. ActivityOnboardingBindingImpl is the subclass that finds the views and passes them to
 * the protected constructor.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.nhl.sabres.R;

/**
 * Binding for layout activity_onboarding.xml (data-binding generated form): its views with ids.
 */
public abstract class ActivityOnboardingBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ProgressBar onboardingProgressBar;

    @NonNull
    public final com.belravel.nba.mobile.onboarding.modern.OnboardingDotIndicator onboardingProgressDot;

    @NonNull
    public final android.widget.FrameLayout onboardingContainer;

    /**
     * The views arrive in a fixed order that the subclass call must match, and _localFieldCount
     * goes to ViewDataBinding unchanged.
     */
    protected ActivityOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ProgressBar onboardingProgressBar, com.belravel.nba.mobile.onboarding.modern.OnboardingDotIndicator onboardingProgressDot, android.widget.FrameLayout onboardingContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.onboardingProgressBar = onboardingProgressBar;
        this.onboardingProgressDot = onboardingProgressDot;
        this.onboardingContainer = onboardingContainer;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the new view is not added
     * to it.
     */
    @NonNull
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_onboarding, root, attachToRoot);
    }

    /**
     * Same as passing a null root and false, so no parent layout parameters are applied.
     */
    @NonNull
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_onboarding, null, false);
    }

    /**
     * view must be the root of an already inflated onboarding activity layout.
     */
    @NonNull
    public static ActivityOnboardingBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view, R.layout.activity_onboarding);
    }
}
