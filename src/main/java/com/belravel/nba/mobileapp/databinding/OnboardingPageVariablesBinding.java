/*
 * Base of the three onboarding page bindings, holding the one page and one style value that their
 * layouts share.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;

/**
 * The page and style variables that the onboarding page layouts share; the layouts bind no
 * expressions, so setting a variable only keeps it for the fragment that styles the views.
 */
public abstract class OnboardingPageVariablesBinding extends ViewDataBinding {
    /**
     * Null until setPage is called.
     */
    @Nullable
    protected Page mPage;

    @Nullable
    protected Style mStyle;

    /**
     * Passes everything to ViewDataBinding, and the subclasses add the view fields.
     */
    protected OnboardingPageVariablesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Stores page, replacing any earlier one, then calls executePendingBindings; null clears the
     * stored page.
     */
    public void setPage(@Nullable Page page) {
        this.mPage = page;
        executePendingBindings();
    }

    @Nullable
    public Page getPage() {
        return mPage;
    }

    /**
     * Works the same as setPage but for the style: the latest call wins and null clears it.
     */
    public void setStyle(@Nullable Style style) {
        this.mStyle = style;
        executePendingBindings();
    }

    @Nullable
    public Style getStyle() {
        return mStyle;
    }

    @Override
    protected void executeBindings() {
        // The layout binds no expressions: the fragment styles the views from the variables.
    }
}
