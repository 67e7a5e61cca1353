/*
 * Base activity that builds its own window layout in code: a vertical column of title bar, a
 * weighted content area holding the content frame with a centered spinner over it, and a docked
 * player strip at the bottom. onCreate builds this frame before calling the populate hooks, and
 * the setContentView overrides then route subclass layouts into the content frame instead of the
 * window. The docked player is re-attached on every resume from the shared static manager, whose
 * video position is saved on pause and whose observers for this activity are cleared on destroy.
 * Spinner calls can be made from any thread through the post variants, which run on the main
 * looper.
 */
package com.belravel.common.android.ui.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.media.DockedPlayerManager;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.ui.DynamicTitlebarInflater;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.Titlebar;

/**
 * Base of the app's menu screens. The screen is a title bar, the content (set with
 * setContentView), a loading spinner over the content and, below, the docked media player.
 * onCreate builds the frame and then calls {@link #populateViews()} and {@link #populateTitlebar()}.
 */
public class YinzMenuActivity extends YinzActivity implements View.OnClickListener {

    /** gives the docked audio and video player views (set by the app) */
    public static DockedPlayerManager dockedPlayerManager;

    /**
     * Bound to the main looper, so runnables posted through it touch views on the UI thread
     * whatever thread posts them.
     */
    protected Handler mainHandler;
    protected Titlebar titlebar;
    protected FrameLayout contentFrame;
    protected ProgressSpinner progressSpinner;
    protected FrameLayout dockedPlayerFrame;
    private LinearLayout rootFrame;
    /**
     * Raised by showSpinner and lowered by hideSpinner, never below zero.
     */
    private int spinnerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it already exists for the post methods and for the
        // populate hooks that run afterwards.
        mainHandler = new Handler(Looper.getMainLooper());
        super.onCreate(savedInstanceState);
        // The frame must exist before the hooks run, because populateViews calls setContentView,
        // which only fills contentFrame once it is set.
        buildFrame();
        populateViews();
        populateTitlebar();
    }

    private void buildFrame() {
        rootFrame = new LinearLayout(this);
        rootFrame.setOrientation(LinearLayout.VERTICAL);

        titlebar = new Titlebar(this);
        titlebar.setId(R.id.titlebar);
        // The title bar starts in the color from teamColor; applyTitlebarStyling can replace it
        // later.
        titlebar.setBackgroundColor(teamColor());
        rootFrame.addView(titlebar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The hook returns true to show the bar, so false hides it with GONE and the content takes
        // its height.
        if (!hideorshowTitlebar()) {
            titlebar.setVisibility(View.GONE);
        }

        FrameLayout contentArea = new FrameLayout(this);
        contentFrame = new FrameLayout(this);
        contentFrame.setId(R.id.content_frame);
        contentArea.addView(contentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts GONE and is added after contentFrame, so it draws on top of the content, centered
        // in the content area.
        progressSpinner = new ProgressSpinner(this);
        progressSpinner.setVisibility(View.GONE);
        contentArea.addView(progressSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 with weight 1 lets the content area fill whatever the title bar and docked
        // player leave.
        rootFrame.addView(contentArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Empty until attachDockedPlayers fills it on resume; WRAP_CONTENT makes it take no space
        // when empty.
        dockedPlayerFrame = new FrameLayout(this);
        rootFrame.addView(dockedPlayerFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Calls the superclass directly, since the override below would place rootFrame inside its
        // own contentFrame.
        super.setContentView(rootFrame);
    }

    private int teamColor() {
        // STATUS_BAR_COLOR is used as a color resource id; 0 or a lookup that throws falls back to
        // dark gray.
        int res = STATUS_BAR_COLOR;
        if (res != 0) {
            try {
                return ContextCompat.getColor(this, res);
            } catch (Exception e) {
                // falls through
            }
        }
        return Color.DKGRAY;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Before buildFrame has set contentFrame, such as during super.onCreate, layouts go to the
        // window as usual.
        if (contentFrame == null) {
            super.setContentView(layoutResID);
            return;
        }
        // Each call replaces the content instead of stacking it on the previous layout.
        contentFrame.removeAllViews();
        // Passing true attaches the inflated views to contentFrame, so its LayoutParams are used.
        LayoutInflater.from(this).inflate(layoutResID, contentFrame, true);
    }

    @Override
    public void setContentView(View view) {
        if (contentFrame == null) {
            super.setContentView(view);
            return;
        }
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentFrame == null) {
            super.setContentView(view, params);
            return;
        }
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attached on every resume, so the strip reflects whichever player became active while
        // another screen was shown.
        attachDockedPlayers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dockedPlayerManager != null) {
            // Lets the manager record the video position when the screen leaves the foreground.
            dockedPlayerManager.saveVideoLastKnownPosition(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dockedPlayerManager != null) {
            // The manager is static and outlives this activity, so its observers for this activity
            // are removed here.
            dockedPlayerManager.clearObservers(this);
        }
    }

    /** shows the docked audio or video player when the manager says one is active */
    protected void attachDockedPlayers() {
        // Does nothing if called before buildFrame.
        if (dockedPlayerFrame == null) return;
        // The old player view is removed first so repeated resumes never stack two players.
        dockedPlayerFrame.removeAllViews();
        // With no manager, or when the subclass hides the bottom area, the strip is left empty.
        if (dockedPlayerManager == null || !hideorshowBottomNav()) return;
        try {
            // Audio is checked first: when both players report active, only the audio player is
            // shown.
            if (dockedPlayerManager.showAudioDockedPlayer()) {
                dockedPlayerFrame.addView(dockedPlayerManager.getAudioDockedView(this, dockedPlayerFrame));
            } else if (dockedPlayerManager.showVideoDockedPlayer()) {
                dockedPlayerFrame.addView(dockedPlayerManager.getVideoDockedView(this, dockedPlayerFrame));
            }
        } catch (RuntimeException e) {
            // A failure while building a player view leaves the strip empty instead of holding a
            // partial view.
            dockedPlayerFrame.removeAllViews();
        }
    }

    /** fills the content; subclasses call setContentView here */
    protected void populateViews() {
    }

    /** fills the title bar; by default with the screen's title */
    protected void populateTitlebar() {
        // Runs after populateViews, so a title set there is shown.
        if (titlebar != null && getTitle() != null) {
            titlebar.setCenterTitle(getTitle());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the bar's centered title in step with later setTitle calls.
        if (titlebar != null) {
            titlebar.setCenterTitle(title);
        }
    }

    /** true to show the bottom area (docked player), false to hide it */
    protected boolean hideorshowBottomNav() {
        return true;
    }

    /** true to show the title bar, false to hide it */
    protected boolean hideorshowTitlebar() {
        return true;
    }

    public void showTitlebar() {
        if (titlebar != null) titlebar.setVisibility(View.VISIBLE);
    }

    public void hideTitlebar() {
        if (titlebar != null) titlebar.setVisibility(View.GONE);
    }

    /**
     * Replaces the title bar's content with the dynamic title bar of a card list style.
     */
    public void applyTitlebarStyling(int backgroundColor, int tintColor, DynamicTitleBarData data) {
        // Colors are applied even when data is null; only the dynamic content needs data.
        if (titlebar == null) return;
        titlebar.setBackgroundColor(backgroundColor);
        titlebar.setTitleColor(tintColor);
        if (data == null) return;
        // getIdentifier gives 0 when the app has no drawable named titlebar_logo.
        int logo = getResources().getIdentifier("titlebar_logo", "drawable", getPackageName());
        View dynamic = new DynamicTitlebarInflater(this, data).constructTitlebar(titlebar,
                getTitle() != null ? getTitle().toString() : "", tintColor, backgroundColor, logo, null);
        // The default title bar content stays if the inflater builds nothing.
        if (dynamic != null) {
            titlebar.removeAllViews();
            titlebar.addView(dynamic);
        }
    }

    /** the application's customization hooks */
    public ThirdPartyAnalyticsInterface getAppCustomizations() {
        // Requires the Application object to implement ThirdPartyAnalyticsInterface; otherwise the
        // cast throws ClassCastException.
        return (ThirdPartyAnalyticsInterface) getApplication();
    }

    public void showSpinner() {
        spinnerCount++;
        if (progressSpinner != null) {
            // Raised to the top of the content area so views added to contentFrame later don't
            // cover it.
            progressSpinner.bringToFront();
            progressSpinner.startAnimation();
        }
    }

    public void hideSpinner() {
        // Math.max keeps the count at zero when hide is called more often than show.
        spinnerCount = Math.max(0, spinnerCount - 1);
        if (progressSpinner != null) {
            progressSpinner.stopAnimation();
        }
    }

    public void postShowSpinner() {
        // Posting to the main looper makes this callable from background threads.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showSpinner();
            }
        });
    }

    public void postHideSpinner() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
            }
        });
    }

    public boolean isSpinnerShowing() {
        // Judged by the spinner's visibility, not by spinnerCount.
        return progressSpinner != null && progressSpinner.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
    }
}
