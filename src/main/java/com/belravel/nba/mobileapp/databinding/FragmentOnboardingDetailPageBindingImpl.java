/*
 * Creates the detail page binding from an inflated root by finding each view id under it and
 * passing the views to the parent constructor.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.nhl.sabres.R;

/** Binding implementation for layout fragment_onboarding_detail_page.xml: finds the views by id and keeps the variables (the layout has no binding expressions). */
public class FragmentOnboardingDetailPageBindingImpl extends FragmentOnboardingDetailPageBinding {

    public FragmentOnboardingDetailPageBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        // The order here is the web view, then buttonOne, buttonTwo, the two horizontal buttons
        // and buttonThree, which is the order in which the parent stores them.
        super(bindingComponent, root, 0, (android.webkit.WebView) root.findViewById(R.id.content_view_html), (android.widget.Button) root.findViewById(R.id.button_one), (android.widget.Button) root.findViewById(R.id.button_two), (android.widget.Button) root.findViewById(R.id.button_one_horizontal), (android.widget.Button) root.findViewById(R.id.button_two_horizontal), (android.widget.Button) root.findViewById(R.id.button_three));
        executePendingBindings();
    }
}
