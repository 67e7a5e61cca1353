package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;

import com.belravel.nhl.sabres.R;

/**
 * Binding for layout fragment_onboarding_detail_page.xml (data-binding generated form): its views with ids, and the page and style variables.
 */
public abstract class FragmentOnboardingDetailPageBinding extends ViewDataBinding {
    @NonNull
    public final android.webkit.WebView contentViewHtml;

    @NonNull
    public final android.widget.Button buttonOne;

    @NonNull
    public final android.widget.Button buttonTwo;

    @NonNull
    public final android.widget.Button buttonOneHorizontal;

    @NonNull
    public final android.widget.Button buttonTwoHorizontal;

    @NonNull
    public final android.widget.Button buttonThree;

    @Nullable
    protected Page mPage;

    @Nullable
    protected Style mStyle;

    protected FragmentOnboardingDetailPageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.webkit.WebView contentViewHtml, android.widget.Button buttonOne, android.widget.Button buttonTwo, android.widget.Button buttonOneHorizontal, android.widget.Button buttonTwoHorizontal, android.widget.Button buttonThree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentViewHtml = contentViewHtml;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonOneHorizontal = buttonOneHorizontal;
        this.buttonTwoHorizontal = buttonTwoHorizontal;
        this.buttonThree = buttonThree;
    }

    public abstract void setPage(@Nullable Page page);

    @Nullable
    public Page getPage() {
        return mPage;
    }

    public abstract void setStyle(@Nullable Style style);

    @Nullable
    public Style getStyle() {
        return mStyle;
    }

    @NonNull
    public static FragmentOnboardingDetailPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_detail_page, root, attachToRoot);
    }

    @NonNull
    public static FragmentOnboardingDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_detail_page, null, false);
    }

    @NonNull
    public static FragmentOnboardingDetailPageBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view, R.layout.fragment_onboarding_detail_page);
    }
}
