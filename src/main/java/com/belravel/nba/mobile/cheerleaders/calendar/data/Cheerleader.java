/*
 * Plain serializable holder whose text fields default to empty and which owns its own CardData, so
 * an unfilled instance yields no nulls.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.nba.mobile.home.data.CardData;

import java.io.Serializable;

/** A member of the cheer team (G10, G11, F19L cards). */
public class Cheerleader implements Serializable {
    public String id = "";
    public String name = "";
    public String headShotUrl = "";
    public String shortBio = "";
    public String longBio = "";
    public String college = "";
    public String experience = "";
    public String homeTown = "";
    public String occupation = "";
    public CardData cardData = new CardData();
}
