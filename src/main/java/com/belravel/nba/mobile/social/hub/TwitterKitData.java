/*
 * Reads Twitter timeline settings from a config XML Node. The constructor finds the TwitterKit
 * node, or falls back to the node it was given. It then reads the compose text and builds one Item
 * per Item child. getDefault picks which timeline to show first.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Twitter timelines the social screen offers (searches, collections, lists), read from the
 * social config: a <TwitterKit> node (or the root) with <Item Type=".." Default=".."> children, and
 * the text a composed tweet starts with (<ComposeText>).
 */
public class TwitterKitData implements Serializable {

    public String composeText;
    public ArrayList<Item> twitterKitItems = new ArrayList<>();

    public TwitterKitData(Node node) {
        // The lookup for both ComposeText and Item falls back to the given node when it has no
        // TwitterKit child.
        Node kitNode = node.hasChildWithName("TwitterKit") ? node.getChildWithName("TwitterKit") : node;
        // ComposeText is taken from the kit node when present, otherwise from the given node.
        composeText = kitNode.hasChildWithName("ComposeText") ? kitNode.getTextForChild("ComposeText") : node.getTextForChild("ComposeText");
        // Null becomes "", so composeText is never null after construction.
        if (composeText == null) composeText = "";
        for (Node itemNode : kitNode.getChildrenWithName("Item")) {
            twitterKitItems.add(new Item(itemNode));
        }
    }

    /** The item marked as default, else the first, or null when there are none. */
    public Item getDefault() {
        // The first item flagged Default wins when several are flagged.
        for (Item item : twitterKitItems) {
            if (item.isDefault) return item;
        }
        // With no flagged item, the first item is used. An empty list gives null, so callers must
        // check.
        return twitterKitItems.isEmpty() ? null : twitterKitItems.get(0);
    }

    public static class Item implements Serializable {

        public enum Type {
            SEARCH, COLLECTION, LIST;

            /**
             * An unknown or missing type gives null, so callers must handle a null type.
             */
            public static Type fromString(String s) {
                if (s == null) return null;
                for (Type t : values()) {
                    if (t.name().equalsIgnoreCase(s.trim())) return t;
                }
                return null;
            }
        }

        public Type type;
        public String title;
        public boolean isDefault;
        /** Search query, or collection id for a collection. */
        private String query;
        public String listSlug;
        public String owner;

        public Item(Node node) {
            type = Type.fromString(node.getAttributeWithName("Type"));
            // Only "true" in any case counts. A missing or other value gives false.
            isDefault = "true".equalsIgnoreCase(node.getAttributeWithName("Default"));
            title = node.getTextForChild("Title");
            query = node.getTextForChild("Query");
            listSlug = node.getTextForChild("ListSlug");
            owner = node.getTextForChild("Owner");
        }

        public String getQuery() {
            return query;
        }
    }
}
