/*
 * Serializable model of a player's bio card. It holds personal details, the short and long bio
 * text, a photo and icon, a deep link and the social links. Every field is text defaulting to "".
 */
package com.belravel.nba.mobile.statistics.player.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A player's bio card: who they are, their short and long bio and social links. */
public class PlayerCard implements Serializable {

    /**
     * One social link: a display name, an icon URL and the deep link to open.
     */
    public static class SocialInfo implements Serializable {
        public String name = "";
        public String iconUrl = "";
        public String deepLinkUrl = "";
    }

    public String name = "";
    public String birthDate = "";
    public String age = "";
    public String height = "";
    public String weight = "";
    public String exp = "";
    public String college = "";
    public String position = "";
    public String bio = "";
    public String long_bio = "";
    public String image_url = "";
    public String iconUrl = "";
    public String deepLinkUrl = "";
    public List<SocialInfo> socialLinks = new ArrayList<>();
}
