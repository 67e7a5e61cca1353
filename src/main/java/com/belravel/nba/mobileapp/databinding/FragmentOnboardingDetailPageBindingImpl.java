package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;

import com.belravel.nhl.sabres.R;

/** Binding implementation for layout fragment_onboarding_detail_page.xml: finds the views by id and keeps the variables (the layout has no binding expressions). */
public class FragmentOnboardingDetailPageBindingImpl extends FragmentOnboardingDetailPageBinding {

    public FragmentOnboardingDetailPageBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, (android.webkit.WebView) root.findViewById(R.id.content_view_html), (android.widget.Button) root.findViewById(R.id.button_one), (android.widget.Button) root.findViewById(R.id.button_two), (android.widget.Button) root.findViewById(R.id.button_one_horizontal), (android.widget.Button) root.findViewById(R.id.button_two_horizontal), (android.widget.Button) root.findViewById(R.id.button_three));
        executePendingBindings();
    }

    @Override
    public void setPage(@Nullable Page page) {
        this.mPage = page;
        executePendingBindings();
    }

    @Override
    public void setStyle(@Nullable Style style) {
        this.mStyle = style;
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        // The layout binds no expressions: the fragment styles the views from the variables.
    }
}
