/*
 * Serializable model of a coach's fuller bio. It holds a short and a long bio, college, experience
 * and a list of social links, plus the CardData of its card.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.nba.mobile.home.data.CardData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A coach's bio (F18C, F19C, F41C, F45C cards). */
public class CoachBioData implements Serializable {

    /**
     * One social link: a display name, an icon URL and the deep link to open.
     */
    public static class SocialInfo implements Serializable {
        public String name = "";
        public String iconUrl = "";
        public String deepLinkUrl = "";
    }

    public String id = "";
    public String name = "";
    public String title = "";
    public String imageUrl = "";
    public String shortBio = "";
    public String longBio = "";
    public String college = "";
    public String experience = "";
    public List<SocialInfo> socialLinks = new ArrayList<>();
    public CardData cardData = new CardData();
}
