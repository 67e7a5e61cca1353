/*
 * Serializable model of one roster player, with every field as text defaulting to "". It also
 * carries the CardData of the card it appears on.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.nba.mobile.home.data.CardData;

import java.io.Serializable;

/**
 * A player of the roster (roster and player cards, starters).
 */
public class StatisticsPlayer implements Serializable {
    public String id = "";
    public String name = "";
    public String shortName = "";
    public String number = "";
    public String position = "";
    public String positionLong = "";
    public String height = "";
    public String weight = "";
    public String imageUrl = "";
    public String heroImageUrl = "";
    public CardData cardData = new CardData();

    public CardData getCardData() {
        return cardData;
    }
}
