/*
 * The away and home leaders of one game statistic, built either from an XML Node or with Gson
 * through the public fields and the no-argument constructors.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The leaders of a game statistic (e.g. top scorers): a title and the away and home leader.
 * From {@code <TopScorers Title=".."><Away .../><Home .../></TopScorers>}; each leader has the
 * attributes Id, Name, Number, Position, AbbrevName, ImageUrl, StatLine, Value, Stat0Label..Stat4Label,
 * Stat0Text..Stat4Text, ClickthroughUrl. Also read with Gson (field names).
 */
public class LeaderGraphStatValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class Leader implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Every field starts as "" so a Gson-built leader with missing fields has no null Strings.
         */
        public String id = "";
        public String name = "";
        public String number = "";
        public String position = "";
        public String abbrevName = "";
        public String imageUrl = "";
        public String statLineText = "";
        public String statValue = "";
        public String stat0Label = "", stat1Label = "", stat2Label = "", stat3Label = "", stat4Label = "";
        public String stat0Text = "", stat1Text = "", stat2Text = "", stat3Text = "", stat4Text = "";
        /**
         * Created by the field initializer before any constructor body runs, so the Node
         * constructor can set its clickthrough url.
         */
        public MediaItem.CardData cardData = new MediaItem.CardData();

        public Leader() {
        }

        /**
         * Each field is replaced by the attribute read from the node, whatever the lookup returns
         * for a missing attribute.
         */
        public Leader(Node node) {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
            number = node.getAttributeWithName("Number");
            position = node.getAttributeWithName("Position");
            stat0Label = node.getAttributeWithName("Stat0Label");
            stat1Label = node.getAttributeWithName("Stat1Label");
            stat2Label = node.getAttributeWithName("Stat2Label");
            stat3Label = node.getAttributeWithName("Stat3Label");
            stat4Label = node.getAttributeWithName("Stat4Label");
            stat0Text = node.getAttributeWithName("Stat0Text");
            stat1Text = node.getAttributeWithName("Stat1Text");
            stat2Text = node.getAttributeWithName("Stat2Text");
            stat3Text = node.getAttributeWithName("Stat3Text");
            stat4Text = node.getAttributeWithName("Stat4Text");
            abbrevName = node.getAttributeWithName("AbbrevName");
            imageUrl = node.getAttributeWithName("ImageUrl");
            statLineText = node.getAttributeWithName("StatLine");
            statValue = node.getAttributeWithName("Value");
            cardData.clickthroughURL = node.getAttributeWithName("ClickthroughUrl");
        }
    }

    public String title = "";
    /**
     * The no-argument constructor keeps these empty leaders, so both sides are always non-null
     * after it.
     */
    public Leader awayLeader = new Leader();
    public Leader homeLeader = new Leader();

    public LeaderGraphStatValue() {
    }

    public LeaderGraphStatValue(Node node) {
        title = node.getAttributeWithName("Title");
        // Child elements are looked up by the names Away and Home.
        awayLeader = new Leader(node.getChildWithName("Away"));
        homeLeader = new Leader(node.getChildWithName("Home"));
    }
}
