/*
 * Builds the onboarding activity binding from an inflated root view by finding each of its views
 * by id under that root.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.nhl.sabres.R;

/** Binding implementation for layout activity_onboarding.xml: finds the views by id. */
public class ActivityOnboardingBindingImpl extends ActivityOnboardingBinding {

    public ActivityOnboardingBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        // Each lookup searches root's tree and is cast to the field's type, in the order the
        // parent constructor takes the views.
        super(bindingComponent, root, 0, (android.widget.ProgressBar) root.findViewById(R.id.onboarding_progress_bar), (com.belravel.nba.mobile.onboarding.modern.OnboardingDotIndicator) root.findViewById(R.id.onboarding_progress_dot), (android.widget.FrameLayout) root.findViewById(R.id.onboarding_container));
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        // The layout binds no expressions: the fragment styles the views from the variables.
    }
}
