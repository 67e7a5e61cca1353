/*
 * Holds every look setting of a card list or card, each set by the XML node, taken from a parent
 * style, or left at a default. The two-argument constructor copies the parent first, then lets
 * each value present in the node override it through the color, text and bool helpers, which read
 * with Card.read. Colors stay null while unset, so the getters fall back when read, and some
 * defaults chain to other colors of the same style.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The look of a card list and of its cards, read from the &lt;Style&gt; node of the card list XML
 * (a card may carry its own &lt;Style&gt; node, whose unset values come from the list's style).
 * Each value is a child element (or attribute) named as its getter without "get", e.g.
 * &lt;CardPrimaryTextColor&gt;#000000&lt;/CardPrimaryTextColor&gt;. A color that can't be parsed makes
 * the constructor throw.
 */
public class Style implements Serializable {

    /**
     * Case-insensitive match; an unknown or empty value gives the fallback, which in the
     * constructor is the inherited value.
     */
    public enum CardHorizontalAlignment {
        LEFT, CENTER, RIGHT;

        static CardHorizontalAlignment fromString(String value, CardHorizontalAlignment fallback) {
            for (CardHorizontalAlignment a : values()) {
                if (a.name().equalsIgnoreCase(value)) return a;
            }
            return fallback;
        }
    }

    /**
     * Each size carries a radius in dp; it serves both the card corners (default SMALL, 4 dp) and
     * the media thumbnails (default NONE, 0 dp).
     */
    public enum CardMediaThumbRadius {
        NONE(0), SMALL(4), MEDIUM(8), LARGE(16);

        private final int radiusInDp;

        CardMediaThumbRadius(int radiusInDp) {
            this.radiusInDp = radiusInDp;
        }

        public int getRadiusInDp() {
            return radiusInDp;
        }

        /**
         * Matched like the alignment: an unknown name keeps the fallback rather than failing,
         * unlike an unreadable color.
         */
        static CardMediaThumbRadius fromString(String value, CardMediaThumbRadius fallback) {
            for (CardMediaThumbRadius r : values()) {
                if (r.name().equalsIgnoreCase(value)) return r;
            }
            return fallback;
        }
    }

    // Colors (null when not set: the getter then answers the default)
    private Integer backgroundColor;
    private Integer cardBGColor;
    private Integer cardBorderColor;
    private Integer cardHeaderTextColor;
    private Integer cardPrimaryTextColor;
    private Integer cardSecondaryTextColor;
    private Integer cardTertiaryTextColor;
    private Integer cardPrimaryTintColor;
    private Integer cardSecondaryTintColor;
    private Integer cardTertiaryTintColor;
    private Integer cardPrimaryTintTextColor;
    private Integer cardSecondaryTintTextColor;
    private Integer cardTertiaryTintTextColor;
    private Integer titleBarBackgroundColor;
    private Integer titleBarTintColor;

    /**
     * Defaults used when neither the node nor a parent sets these.
     */
    private CardMediaThumbRadius cardCornerRadius = CardMediaThumbRadius.SMALL;
    private CardMediaThumbRadius cardMediaThumbRadius = CardMediaThumbRadius.NONE;
    private CardHorizontalAlignment cardHorizontalAlignment = CardHorizontalAlignment.LEFT;

    private String sponsorLogoUrl = "";
    private String cardBackgroundImageUrl = "";
    private String cardImage = "";
    private String accessibilityText = "";
    private String mediaTypeIndicatorLabel = "";

    /**
     * Flags keep these defaults unless the node or a parent sets them; see bool for the accepted
     * spellings.
     */
    private boolean showTitlebar = true;
    private boolean inlineVideoEnabled = false;
    private boolean inlineAudioEnabled = false;
    private boolean liveIndicatorEnabled = true;
    private boolean showDate = true;
    private boolean showShareButton = true;
    private boolean imageMaskEnabled = true;
    private boolean useCustomFont = false;
    private boolean opposingTeamColorsEnabled = false;
    private boolean mediaBoldDateLabel = false;
    private boolean mediaBoldTypeIndicator = false;
    private boolean showMediaAuthor = false;
    private boolean showMediaDescription = false;
    private boolean showMediaTypeLabel = true;
    private boolean showStatCategoryLabel = true;
    private boolean showTitleUppercase = false;

    /** A style with every value at its default. */
    public Style() {
    }

    public Style(Node node) {
        this(node, null);
    }

    /**
     * @param node   the style node
     * @param parent the style whose values are kept where the node sets none (may be null)
     */
    public Style(Node node, Style parent) {
        // The parent is copied first so that the node's values override it; with a null node the
        // result is a copy of the parent, or all defaults when both are null.
        if (parent != null) copyFrom(parent);
        if (node == null) return;

        // Each helper gets the current, inherited value as its fallback, so a key missing from the
        // node keeps the parent's value.
        backgroundColor = color(node, "BackgroundColor", backgroundColor);
        cardBGColor = color(node, "CardBGColor", cardBGColor);
        cardBorderColor = color(node, "CardBorderColor", cardBorderColor);
        cardHeaderTextColor = color(node, "CardHeaderTextColor", cardHeaderTextColor);
        cardPrimaryTextColor = color(node, "CardPrimaryTextColor", cardPrimaryTextColor);
        cardSecondaryTextColor = color(node, "CardSecondaryTextColor", cardSecondaryTextColor);
        cardTertiaryTextColor = color(node, "CardTertiaryTextColor", cardTertiaryTextColor);
        cardPrimaryTintColor = color(node, "CardPrimaryTintColor", cardPrimaryTintColor);
        cardSecondaryTintColor = color(node, "CardSecondaryTintColor", cardSecondaryTintColor);
        cardTertiaryTintColor = color(node, "CardTertiaryTintColor", cardTertiaryTintColor);
        cardPrimaryTintTextColor = color(node, "CardPrimaryTintTextColor", cardPrimaryTintTextColor);
        cardSecondaryTintTextColor = color(node, "CardSecondaryTintTextColor", cardSecondaryTintTextColor);
        cardTertiaryTintTextColor = color(node, "CardTertiaryTintTextColor", cardTertiaryTintTextColor);
        titleBarBackgroundColor = color(node, "TitleBarBackgroundColor", titleBarBackgroundColor);
        titleBarTintColor = color(node, "TitleBarTintColor", titleBarTintColor);

        cardCornerRadius = CardMediaThumbRadius.fromString(Card.read(node, "CardCornerRadius"), cardCornerRadius);
        cardMediaThumbRadius = CardMediaThumbRadius.fromString(Card.read(node, "CardMediaThumbRadius"), cardMediaThumbRadius);
        cardHorizontalAlignment = CardHorizontalAlignment.fromString(Card.read(node, "CardHorizontalAlignment"), cardHorizontalAlignment);

        sponsorLogoUrl = text(node, "SponsorLogoUrl", sponsorLogoUrl);
        cardBackgroundImageUrl = text(node, "CardBackgroundImageUrl", cardBackgroundImageUrl);
        cardImage = text(node, "CardImage", cardImage);
        accessibilityText = text(node, "AccessibilityText", accessibilityText);
        mediaTypeIndicatorLabel = text(node, "MediaTypeIndicatorLabel", mediaTypeIndicatorLabel);

        showTitlebar = bool(node, "ShowTitlebar", showTitlebar);
        inlineVideoEnabled = bool(node, "InlineVideoEnabled", inlineVideoEnabled);
        inlineAudioEnabled = bool(node, "InlineAudioEnabled", inlineAudioEnabled);
        liveIndicatorEnabled = bool(node, "LiveIndicatorEnabled", liveIndicatorEnabled);
        showDate = bool(node, "ShowDate", showDate);
        showShareButton = bool(node, "ShowShareButton", showShareButton);
        imageMaskEnabled = bool(node, "ImageMaskEnabled", imageMaskEnabled);
        useCustomFont = bool(node, "UseCustomFont", useCustomFont);
        opposingTeamColorsEnabled = bool(node, "OpposingTeamColorsEnabled", opposingTeamColorsEnabled);
        mediaBoldDateLabel = bool(node, "MediaBoldDateLabel", mediaBoldDateLabel);
        mediaBoldTypeIndicator = bool(node, "MediaBoldTypeIndicator", mediaBoldTypeIndicator);
        showMediaAuthor = bool(node, "ShowMediaAuthor", showMediaAuthor);
        showMediaDescription = bool(node, "ShowMediaDescription", showMediaDescription);
        showMediaTypeLabel = bool(node, "ShowMediaTypeLabel", showMediaTypeLabel);
        showStatCategoryLabel = bool(node, "ShowStatCategoryLabel", showStatCategoryLabel);
        showTitleUppercase = bool(node, "ShowTitleUppercase", showTitleUppercase);
    }

    /**
     * Every field must be listed here; a field left out would not pass from a list style to its
     * cards' styles.
     */
    private void copyFrom(Style p) {
        backgroundColor = p.backgroundColor;
        cardBGColor = p.cardBGColor;
        cardBorderColor = p.cardBorderColor;
        cardHeaderTextColor = p.cardHeaderTextColor;
        cardPrimaryTextColor = p.cardPrimaryTextColor;
        cardSecondaryTextColor = p.cardSecondaryTextColor;
        cardTertiaryTextColor = p.cardTertiaryTextColor;
        cardPrimaryTintColor = p.cardPrimaryTintColor;
        cardSecondaryTintColor = p.cardSecondaryTintColor;
        cardTertiaryTintColor = p.cardTertiaryTintColor;
        cardPrimaryTintTextColor = p.cardPrimaryTintTextColor;
        cardSecondaryTintTextColor = p.cardSecondaryTintTextColor;
        cardTertiaryTintTextColor = p.cardTertiaryTintTextColor;
        titleBarBackgroundColor = p.titleBarBackgroundColor;
        titleBarTintColor = p.titleBarTintColor;
        cardCornerRadius = p.cardCornerRadius;
        cardMediaThumbRadius = p.cardMediaThumbRadius;
        cardHorizontalAlignment = p.cardHorizontalAlignment;
        sponsorLogoUrl = p.sponsorLogoUrl;
        cardBackgroundImageUrl = p.cardBackgroundImageUrl;
        cardImage = p.cardImage;
        accessibilityText = p.accessibilityText;
        mediaTypeIndicatorLabel = p.mediaTypeIndicatorLabel;
        showTitlebar = p.showTitlebar;
        inlineVideoEnabled = p.inlineVideoEnabled;
        inlineAudioEnabled = p.inlineAudioEnabled;
        liveIndicatorEnabled = p.liveIndicatorEnabled;
        showDate = p.showDate;
        showShareButton = p.showShareButton;
        imageMaskEnabled = p.imageMaskEnabled;
        useCustomFont = p.useCustomFont;
        opposingTeamColorsEnabled = p.opposingTeamColorsEnabled;
        mediaBoldDateLabel = p.mediaBoldDateLabel;
        mediaBoldTypeIndicator = p.mediaBoldTypeIndicator;
        showMediaAuthor = p.showMediaAuthor;
        showMediaDescription = p.showMediaDescription;
        showMediaTypeLabel = p.showMediaTypeLabel;
        showStatCategoryLabel = p.showStatCategoryLabel;
        showTitleUppercase = p.showTitleUppercase;
    }

    /**
     * Trimmed, and a missing "#" is added, so "FF0000", " #FF0000 " and "#FF0000" give the same
     * color; an empty value keeps the fallback.
     */
    private static Integer color(Node node, String name, Integer fallback) {
        String value = Card.read(node, name).trim();
        if (TextUtils.isEmpty(value)) return fallback;
        if (!value.startsWith("#")) value = "#" + value;
        // throws IllegalArgumentException for a color that can't be parsed
        return Color.parseColor(value);
    }

    /**
     * Not trimmed, so a whitespace-only value replaces the fallback, while an empty one can never
     * clear an inherited value.
     */
    private static String text(Node node, String name, String fallback) {
        String value = Card.read(node, name);
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * Trimmed; "true" in any case, "1" and "yes" in any case give true, and any other non-empty
     * text, such as "0", "no" or "on", gives false rather than the fallback.
     */
    private static boolean bool(Node node, String name, boolean fallback) {
        String value = Card.read(node, name).trim();
        if (TextUtils.isEmpty(value)) return fallback;
        return Boolean.parseBoolean(value) || "1".equals(value) || "yes".equalsIgnoreCase(value);
    }

    /**
     * Lets a null, unset color give the getter's default.
     */
    private static int or(Integer value, int fallback) {
        return value == null ? fallback : value;
    }

    // ----- colors -----

    public int getBackgroundColor(Context context) { return or(backgroundColor, Color.parseColor("#EEEEEE")); }
    /**
     * Each color getter answers the set value or its default; the chained defaults below are
     * resolved when called.
     */
    public int getCardBGColor(Context context) { return or(cardBGColor, Color.WHITE); }
    public int getCardBorderColor(Context context) { return or(cardBorderColor, Color.parseColor("#DDDDDD")); }
    /**
     * An unset header color follows this style's primary text color, which itself defaults to
     * black.
     */
    public int getCardHeaderTextColor(Context context) { return or(cardHeaderTextColor, getCardPrimaryTextColor(context)); }
    public int getCardPrimaryTextColor(Context context) { return or(cardPrimaryTextColor, Color.BLACK); }
    public int getCardSecondaryTextColor(Context context) { return or(cardSecondaryTextColor, Color.DKGRAY); }
    public int getCardTertiaryTextColor(Context context) { return or(cardTertiaryTextColor, Color.GRAY); }
    public int getCardPrimaryTintColor(Context context) { return or(cardPrimaryTintColor, Color.parseColor("#002654")); }
    public int getCardSecondaryTintColor(Context context) { return or(cardSecondaryTintColor, Color.parseColor("#FCB514")); }
    public int getCardTertiaryTintColor(Context context) { return or(cardTertiaryTintColor, Color.parseColor("#ADAFAA")); }
    public int getCardPrimaryTintTextColor(Context context) { return or(cardPrimaryTintTextColor, Color.WHITE); }
    public int getCardSecondaryTintTextColor(Context context) { return or(cardSecondaryTintTextColor, Color.BLACK); }
    public int getCardTertiaryTintTextColor(Context context) { return or(cardTertiaryTintTextColor, Color.BLACK); }
    /**
     * Set only CardPrimaryTintColor, and the title bar background follows it too, unless a parent
     * already set TitleBarBackgroundColor.
     */
    public int getTitleBarBackgroundColor(Context context) { return or(titleBarBackgroundColor, getCardPrimaryTintColor(context)); }
    /**
     * An unset title bar tint follows the primary tint text color, which defaults to white.
     */
    public int getTitleBarTintColor(Context context) { return or(titleBarTintColor, getCardPrimaryTintTextColor(context)); }

    // ----- other values -----

    public CardMediaThumbRadius getCardCornerRadius() { return cardCornerRadius; }
    public CardMediaThumbRadius getCardMediaThumbRadius() { return cardMediaThumbRadius; }
    /**
     * The only setter: it changes this Style object in place, for every holder of it.
     */
    public void setCardMediaThumbRadius(CardMediaThumbRadius radius) { this.cardMediaThumbRadius = radius; }
    public CardHorizontalAlignment getCardHorizontalAlignment() { return cardHorizontalAlignment; }

    public String getSponsorLogoUrl() { return sponsorLogoUrl; }
    public String getCardBackgroundImageUrl() { return cardBackgroundImageUrl; }
    public String getCardImage() { return cardImage; }
    public String getAccessibilityText() { return accessibilityText; }
    public String getMediaTypeIndicatorLabel() { return mediaTypeIndicatorLabel; }

    public boolean getShowTitlebar() { return showTitlebar; }
    public boolean getInlineVideoEnabled() { return inlineVideoEnabled; }
    public boolean getInlineAudioEnabled() { return inlineAudioEnabled; }
    public boolean getLiveIndicatorEnabled() { return liveIndicatorEnabled; }
    public boolean getShowDate() { return showDate; }
    public boolean getShowShareButton() { return showShareButton; }
    public boolean getImageMaskEnabled() { return imageMaskEnabled; }
    public boolean getUseCustomFont() { return useCustomFont; }
    public boolean getOpposingTeamColorsEnabled() { return opposingTeamColorsEnabled; }
    public boolean getMediaBoldDateLabel() { return mediaBoldDateLabel; }
    public boolean getMediaBoldTypeIndicator() { return mediaBoldTypeIndicator; }
    public boolean getShowMediaAuthor() { return showMediaAuthor; }
    public boolean getShowMediaDescription() { return showMediaDescription; }
    public boolean getShowMediaTypeLabel() { return showMediaTypeLabel; }
    public boolean getShowStatCategoryLabel() { return showStatCategoryLabel; }
    public boolean getShowTitleUppercase() { return showTitleUppercase; }
}
