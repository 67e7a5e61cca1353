package com.belravel.common.android.util;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The leaders of a game statistic (e.g. top scorers): a title and the away and home leader.
 * From {@code <TopScorers Title=".."><Away .../><Home .../></TopScorers>}; each leader has the
 * attributes Id, AbbrevName, ImageUrl, StatLine, Value, ClickthroughUrl.
 */
public class LeaderGraphStatValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class Leader implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id = "";
        public String abbrevName = "";
        public String imageUrl = "";
        public String statLineText = "";
        public String statValue = "";
        public MediaItem.CardData cardData = new MediaItem.CardData();

        public Leader() {
        }

        public Leader(Node node) {
            id = node.getAttributeWithName("Id");
            abbrevName = node.getAttributeWithName("AbbrevName");
            imageUrl = node.getAttributeWithName("ImageUrl");
            statLineText = node.getAttributeWithName("StatLine");
            statValue = node.getAttributeWithName("Value");
            cardData.clickthroughURL = node.getAttributeWithName("ClickthroughUrl");
        }
    }

    public String title = "";
    public Leader awayLeader = new Leader();
    public Leader homeLeader = new Leader();

    public LeaderGraphStatValue() {
    }

    public LeaderGraphStatValue(Node node) {
        title = node.getAttributeWithName("Title");
        awayLeader = new Leader(node.getChildWithName("Away"));
        homeLeader = new Leader(node.getChildWithName("Home"));
    }
}
