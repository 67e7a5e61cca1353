/*
 * Holds the common setup of a card view holder: it keeps an AnalyticsReportingCardView for
 * analytics values and the tap action, and turns a Style into calls to per-color hooks plus a
 * rounded, bordered background. The root view becomes cardView when it is that type; otherwise a
 * separate, unattached one is created, and taps on the root are forwarded to it. updateStyling
 * always calls the nine color hooks in a fixed order and then sets the background, optionally with
 * a Picasso-loaded image. Subclasses override bind, the color hooks and the background methods for
 * the views they own.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nhl.sabres.R;
import com.squareup.picasso.Picasso;

/**
 * Base of the card view holders. The root of a card's layout is an {@link AnalyticsReportingCardView}
 * (its analytics major/minor are set by the adapter); a card layout may hold a ViewGroup with id
 * card_container that holders fill at bind time, and an ImageView card_background_image for the
 * style's background image.
 * <p>
 * {@link #updateStyling(Style)} hands each style color to its hook; holders override the hooks for
 * the views they own.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Either itemView itself or a view created only to carry analytics values and the click
     * listener; in the second case it is never in the layout, which is why setCardOnClickAction
     * forwards itemView taps to it.
     */
    private final AnalyticsReportingCardView cardView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof AnalyticsReportingCardView) {
            cardView = (AnalyticsReportingCardView) itemView;
        } else {
            // a card layout without the reporting root still gets one to hold its analytics values
            cardView = new AnalyticsReportingCardView(itemView.getContext());
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(itemView.getContext());
    }

    /** The card's content container (id card_container), or null when the layout has none. */
    public ViewGroup getContainer() {
        // Looks the view up on every call rather than caching it, so a layout change between calls
        // is seen.
        return itemView.findViewById(R.id.card_container);
    }

    public AnalyticsReportingCardView getCardView() {
        return cardView;
    }

    /** Binds the card's data to the views. */
    public void bind(ShadowCard card) {
    }

    /** Called when the holder's view leaves the window. */
    public void onDetachedFromWindow() {
    }

    /**
     * Writes to cardView, so for a root that is not a reporting view the value lands on the
     * unattached one.
     */
    public void overrideAnalyticsTypeMinor(String typeMinor) {
        cardView.setTypeMinor(typeMinor);
    }

    /**
     * The last action given to setCardOnClickAction; null until that is called, or after it is
     * called with null.
     */
    private View.OnClickListener cardOnClickAction;

    public View.OnClickListener getCardOnClickAction() {
        return cardOnClickAction;
    }

    /** The card's tap action: the click is reported, then the action runs. Replaces an earlier action. */
    public void setCardOnClickAction(View.OnClickListener action) {
        cardOnClickAction = action;
        cardView.setOnClickListener(action);
        // When the root is another type, a tap on itemView calls cardView.performClick so the
        // listener set on cardView runs; passing null also removes itemView's listener.
        if (itemView != cardView) {
            itemView.setOnClickListener(action == null ? null : v -> cardView.performClick());
        }
    }

    public void updateStyling(Style style) {
        // A null style leaves all previous colors and background untouched.
        if (style == null) return;
        Context context = getContext();
        updateCardPrimaryTextColor(style.getCardPrimaryTextColor(context));
        updateCardSecondaryTextColor(style.getCardSecondaryTextColor(context));
        updateCardTertiaryTextColor(style.getCardTertiaryTextColor(context));
        updateCardPrimaryTintColor(style.getCardPrimaryTintColor(context));
        updateCardSecondaryTintColor(style.getCardSecondaryTintColor(context));
        updateCardTertiaryTintColor(style.getCardTertiaryTintColor(context));
        updateCardPrimaryTintTextColor(style.getCardPrimaryTintTextColor(context));
        updateCardSecondaryTintTextColor(style.getCardSecondaryTintTextColor(context));
        updateCardTertiaryTintTextColor(style.getCardTertiaryTintTextColor(context));

        // This radius is in dp; updateBackgroundAndBorderColor turns it into pixels with dp().
        int radius = style.getCardCornerRadius().getRadiusInDp();
        // TextUtils.isEmpty rejects null and "", but a whitespace-only URL passes here, trims to
        // "" and then loads no image in updateCardBackgroundImage.
        if (!TextUtils.isEmpty(style.getCardBackgroundImageUrl())) {
            updateCardBackgroundImage(style.getCardBackgroundImageUrl().trim(), style.getCardBGColor(context),
                    style.getCardBorderColor(context), radius);
        } else {
            updateBackgroundAndBorderColor(style.getCardBGColor(context), style.getCardBorderColor(context), radius);
            // cancelRequest stops any pending Picasso load, so a recycled holder is not later
            // filled with the image of a card it no longer shows; the view is then emptied and
            // hidden.
            ImageView background = itemView.findViewById(R.id.card_background_image);
            if (background != null) {
                Picasso.get().cancelRequest(background);
                background.setImageDrawable(null);
                background.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rounds dp times density: at density 2.75, 1 dp gives round(2.75) = 3 px and 8 dp gives 22
     * px.
     */
    private int dp(int dp) {
        return Math.round(dp * itemView.getResources().getDisplayMetrics().density);
    }

    /**
     * This and the eight hooks below do nothing here; a holder overrides only those whose colors
     * apply to its views.
     */
    public void updateCardPrimaryTextColor(@ColorInt int color) {
    }

    public void updateCardSecondaryTextColor(@ColorInt int color) {
    }

    public void updateCardTertiaryTextColor(@ColorInt int color) {
    }

    public void updateCardPrimaryTintColor(@ColorInt int color) {
    }

    public void updateCardSecondaryTintColor(@ColorInt int color) {
    }

    public void updateCardTertiaryTintColor(@ColorInt int color) {
    }

    public void updateCardPrimaryTintTextColor(@ColorInt int color) {
    }

    public void updateCardSecondaryTintTextColor(@ColorInt int color) {
    }

    public void updateCardTertiaryTintTextColor(@ColorInt int color) {
    }

    /**
     * Gives the card a rounded background of cardBGColor with a 1dp border of cardBorderColor.
     *
     * @param borderRadius the corner radius in dp
     */
    public void updateBackgroundAndBorderColor(@ColorInt int cardBGColor, @ColorInt int cardBorderColor, int borderRadius) {
        // A new drawable on every call, so no two cards share one mutable drawable.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(cardBGColor);
        drawable.setStroke(dp(1), cardBorderColor);
        drawable.setCornerRadius(dp(borderRadius));
        itemView.setBackground(drawable);
    }

    /**
     * Sets the background and border, then loads the image into the card_background_image view
     * when the layout has one.
     */
    public void updateCardBackgroundImage(String cardBackgroundImageUrl, @ColorInt int cardBGColor,
                                          @ColorInt int cardBorderColor, int borderRadius) {
        updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius);
        ImageView background = itemView.findViewById(R.id.card_background_image);
        // With no image view in the layout or an empty URL nothing loads, and the view keeps
        // whatever visibility an earlier binding gave it.
        if (background != null && !TextUtils.isEmpty(cardBackgroundImageUrl)) {
            background.setVisibility(View.VISIBLE);
            Picasso.get().load(cardBackgroundImageUrl).into(background);
        }
    }
}
