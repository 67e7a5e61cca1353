/*
 * Plain Serializable model of one staff coach. It can travel as an Intent extra, for example into
 * CoachActivity, and carries the CardData of the card that lists it.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.nba.mobile.home.data.CardData;

import java.io.Serializable;

/** A coach of the team's staff (F42 card, coach screen). */
public class Coach implements Serializable {
    public String id = "";
    public String name = "";
    public String title = "";
    public String imageUrl = "";
    /** Shown emphasised, e.g. the head coach. */
    public boolean emphasis = false;
    public String bio = "";
    public CardData cardData = new CardData();
}
