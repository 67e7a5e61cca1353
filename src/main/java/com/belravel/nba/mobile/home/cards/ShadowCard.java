/*
 * Ties a parsed card to what is needed to draw it. The copy constructor of Card gives it the
 * declared fields, and data and carouselPosition are set per shown item.
 */
package com.belravel.nba.mobile.home.cards;

/**
 * A card as it is shown: the declared {@link Card} with its style and the data item it displays.
 * A card whose source gives several items is shown as several shadow cards (one per item, with
 * their carousel position for Carousel and Grid cards).
 */
public class ShadowCard extends Card {

    private Style style;
    private Object data;
    /**
     * -1 is kept both by the two-argument constructor and for cards shown alone.
     */
    private int carouselPosition = -1;

    public ShadowCard(Card card, Style style) {
        this(card, style, null, -1);
    }

    public ShadowCard(Card card, Style style, Object data, int carouselPosition) {
        super(card);
        // A null style becomes an all-default Style, so getStyle never returns null after
        // construction.
        this.style = style == null ? new Style() : style;
        this.data = data;
        this.carouselPosition = carouselPosition;
    }

    public Style getStyle() { return style; }
    public void setStyle(Style style) { this.style = style; }

    /** The data item of this card, or null while its source has not been loaded. */
    public Object getData() { return data; }
    /**
     * Set once the card's source has loaded; the typed getters in Card read it back.
     */
    public void setData(Object data) { this.data = data; }

    /** The position in its Carousel or Grid card, -1 outside one. */
    public int getCarouselPosition() { return carouselPosition; }
    public void setCarouselPosition(int carouselPosition) { this.carouselPosition = carouselPosition; }
}
