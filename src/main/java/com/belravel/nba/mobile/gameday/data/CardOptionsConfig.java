/*
 * Holds the list of gameday choices read from JSON, each with a title, an image and the card list
 * path it opens.
 */
package com.belravel.nba.mobile.gameday.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Card options (gameday experience) config, read from JSON: the choices the fan can pick from, each
 * naming the card list path it opens.
 */
public class CardOptionsConfig implements Serializable {

    /**
     * Starts as an empty list. getItems hands out this same list, not a copy, so changes made
     * through it change the config.
     */
    private ArrayList<GamedayConfigItem> items = new ArrayList<>();

    public ArrayList<GamedayConfigItem> getItems() {
        return items;
    }

    /**
     * Has no setters and no defaults, so each getter returns null for a value that was never
     * filled in.
     */
    public static class GamedayConfigItem implements Serializable {
        private String title;
        private String path;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
