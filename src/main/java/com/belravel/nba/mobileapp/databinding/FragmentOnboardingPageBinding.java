/*
 * Gives typed access to the onboarding page layout's views: a plain view with id view, a web view,
 * four buttons and a skip text view. It also inherits the page and style variables. The static
 * methods inflate or bind this layout through DataBindingUtil, and
 * FragmentOnboardingPageBindingImpl finds every view by id and hands them to the constructor.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belravel.nhl.sabres.R;

/**
 * Binding for layout fragment_onboarding_page.xml (data-binding generated form): its views with ids, and the page and style variables.
 */
public abstract class FragmentOnboardingPageBinding extends OnboardingPageVariablesBinding {
    /**
     * Typed only as View, so callers get none of a subclass's methods without casting.
     */
    @NonNull
    public final android.view.View view;

    @NonNull
    public final android.webkit.WebView contentViewHtml;

    @NonNull
    public final android.widget.Button buttonOne;

    @NonNull
    public final android.widget.Button buttonTwo;

    /**
     * Unlike the detail and HTML page bindings, this layout has no buttonOneHorizontal, so
     * buttonTwoHorizontal stands alone.
     */
    @NonNull
    public final android.widget.Button buttonTwoHorizontal;

    @NonNull
    public final android.widget.Button buttonThree;

    /**
     * A TextView, not a Button like the other controls.
     */
    @NonNull
    public final android.widget.TextView skipButton;

    /**
     * The positions are view, web view, buttonOne, buttonTwo, buttonTwoHorizontal, buttonThree and
     * skipButton, and the subclass must pass them in this order.
     */
    protected FragmentOnboardingPageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View view, android.webkit.WebView contentViewHtml, android.widget.Button buttonOne, android.widget.Button buttonTwo, android.widget.Button buttonTwoHorizontal, android.widget.Button buttonThree, android.widget.TextView skipButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.view = view;
        this.contentViewHtml = contentViewHtml;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonTwoHorizontal = buttonTwoHorizontal;
        this.buttonThree = buttonThree;
        this.skipButton = skipButton;
    }

    @NonNull
    public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_page, root, attachToRoot);
    }

    @NonNull
    public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_page, null, false);
    }

    @NonNull
    public static FragmentOnboardingPageBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view, R.layout.fragment_onboarding_page);
    }
}
