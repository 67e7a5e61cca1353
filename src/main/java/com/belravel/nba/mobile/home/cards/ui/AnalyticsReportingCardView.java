/*
 * Card root that sends card analytics from view lifecycle calls. Attaching sends an impression and
 * detaching sends an off-screen event, unless the card is an inline video. Taps go through one
 * listener that reports the click once and then runs every added action in the order it was added.
 * Set major, minor and typeMinor before the card is attached or tapped, because each event reads
 * them at the moment it fires.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsManager;
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The root view of every card. It reports the card's impression when it comes on screen and its
 * off-screen event when it leaves, and reports a click before running the click actions added
 * with {@link #addOnClickAction(View.OnClickListener)}.
 */
public class AnalyticsReportingCardView extends CardView {

    private String major;
    private String minor;
    private String typeMinor;
    private boolean isInlineVideo = false;
    private boolean isRedesignCarouselCard = false;
    private Runnable cardImpCustomAction;
    /**
     * Every action here is run by the single listener that addOnClickAction installs.
     */
    private final List<View.OnClickListener> clickActions = new ArrayList<>();
    /**
     * Defaults to the shared manager; the setter lets another reporter take its place.
     */
    private RedesignAnalyticsReporter redesignAnalyticsReporter = RedesignAnalyticsManager.INSTANCE;

    public AnalyticsReportingCardView(Context context) {
        super(context);
    }

    public AnalyticsReportingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getMajor() { return major; }
    public void setMajor(String major) { this.major = major; }
    public String getMinor() { return minor; }
    public void setMinor(String minor) { this.minor = minor; }
    public String getTypeMinor() { return typeMinor; }
    public void setTypeMinor(String typeMinor) { this.typeMinor = typeMinor; }
    public boolean isInlineVideo() { return isInlineVideo; }
    public void setInlineVideo(boolean inlineVideo) { isInlineVideo = inlineVideo; }
    public boolean isRedesignCarouselCard() { return isRedesignCarouselCard; }
    public void setRedesignCarouselCard(boolean carouselCard) { isRedesignCarouselCard = carouselCard; }

    public RedesignAnalyticsReporter getRedesignAnalyticsReporter() { return redesignAnalyticsReporter; }
    public void setRedesignAnalyticsReporter(RedesignAnalyticsReporter reporter) { this.redesignAnalyticsReporter = reporter; }

    /** Replaces the default impression event of this card (e.g. ad and A14 cards report their own). */
    public void setCardImpCustomAction(Runnable action) {
        this.cardImpCustomAction = action;
    }

    /** Removes the click actions of an earlier bind. */
    public void clearOnClickActions() {
        clickActions.clear();
        // Removing the listener alone leaves the card clickable, so clickable is turned off
        // explicitly as well.
        super.setOnClickListener(null);
        setClickable(false);
    }

    /** Adds an action run (after the click is reported) when the card is tapped. */
    public void addOnClickAction(View.OnClickListener listener) {
        if (listener == null) return;
        clickActions.add(listener);
        // Each call installs a fresh listener in place of the last one. It reads clickActions when
        // the tap happens, so a tap is reported exactly once however many actions have been added.
        super.setOnClickListener(v -> {
            redesignAnalyticsReporter.reportCardClickEvent(major, minor, typeMinor, Config.APP_ID);
            // The loop runs over a copy, so an action that adds or clears actions during a click
            // does not disturb the iteration.
            for (View.OnClickListener action : new ArrayList<>(clickActions)) {
                action.onClick(v);
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A plain listener replaces every earlier action instead of adding to them.
        clickActions.clear();
        if (l == null) {
            // A null listener removes the handler but leaves clickable unchanged, unlike
            // clearOnClickActions.
            super.setOnClickListener(null);
        } else {
            addOnClickAction(l);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inline video cards send neither an impression nor an off-screen event from attach and
        // detach.
        if (isInlineVideo) return;
        redesignAnalyticsReporter.reportCardImpressionEvent(isRedesignCarouselCard, major, minor, typeMinor,
                Config.APP_ID, cardImpCustomAction);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInlineVideo) return;
        redesignAnalyticsReporter.reportCardOffScreenEvent(isRedesignCarouselCard, major, minor, typeMinor, Config.APP_ID);
    }
}
