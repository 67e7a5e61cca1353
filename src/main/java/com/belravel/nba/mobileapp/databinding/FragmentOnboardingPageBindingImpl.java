/*
 * Creates the onboarding page binding from an inflated root by finding its seven views by id and
 * giving them to the parent constructor.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.nhl.sabres.R;

/** Binding implementation for layout fragment_onboarding_page.xml: finds the views by id and keeps the variables (the layout has no binding expressions). */
public class FragmentOnboardingPageBindingImpl extends FragmentOnboardingPageBinding {

    public FragmentOnboardingPageBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        // Each lookup is cast to its declared field type: the id named view is cast to plain View,
        // and skip_button to TextView.
        super(bindingComponent, root, 0, (android.view.View) root.findViewById(R.id.view), (android.webkit.WebView) root.findViewById(R.id.content_view_html), (android.widget.Button) root.findViewById(R.id.button_one), (android.widget.Button) root.findViewById(R.id.button_two), (android.widget.Button) root.findViewById(R.id.button_two_horizontal), (android.widget.Button) root.findViewById(R.id.button_three), (android.widget.TextView) root.findViewById(R.id.skip_button));
        executePendingBindings();
    }
}
