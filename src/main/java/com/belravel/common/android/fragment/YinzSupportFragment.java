/*
 * Subclasses either give a layout id, which is inflated unattached to the container, or override
 * onCreateView. populateViews then runs from onViewCreated, so the views exist when it fills them.
 * Each resume starts an analytics page view named by getAnalyticsMajorString and
 * getAnalyticsMinorString, and the matching pause ends it through the returned key.
 */
package com.belravel.common.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.facebook.share.widget.ShareDialog;

/**
 * Base of the app's fragments: inflates {@link #getLayoutId()}, then calls {@link #populateViews()};
 * records a page view while resumed.
 */
public class YinzSupportFragment extends Fragment implements View.OnClickListener {

    /** Facebook share dialog (set by fragments that share) */
    public ShareDialog shareDialog;

    /**
     * Key of the page view opened in onResume; null outside the resumed state.
     */
    private String pageViewKey;

    /** the fragment's layout, 0 when the fragment makes its own view */
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        if (layout != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layout, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateViews();
    }

    /** fills the views once they exist */
    protected void populateViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        pageViewKey = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.endPageView(pageViewKey);
        pageViewKey = null;
    }

    public String getAnalyticsMajorString() {
        // Defaults to the concrete class's simple name, so each subclass reports under its own
        // name without overriding this.
        return getClass().getSimpleName();
    }

    public String getAnalyticsMinorString() {
        return null;
    }

    /**
     * Empty by default, so a subclass can pass this fragment as a click listener and override this
     * only when it handles clicks.
     */
    @Override
    public void onClick(View v) {
    }
}
