/*
 * Builds the share link and per-channel texts from a Node, taking each value from the attribute of
 * that name first and from the child element's text only when the attribute is empty. Facebook and
 * Twitter texts fall back to the general text.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Share texts of an item: the link and the text for each channel. Read from a
 * {@code <Social Shareable="true" Url=".."><Text>..</Text><Facebook>..</Facebook><Twitter>..</Twitter></Social>}
 * element (attributes or child elements).
 */
public class Social implements Serializable {

    private static final long serialVersionUID = 7166523401126611239L;

    public boolean isShareable;
    public String url = "";
    public String text = "";
    public String facebook = "";
    public String twitter = "";

    public Social() {
    }

    public Social(Node node) {
        if (node == null) return;
        url = value(node, "Url");
        text = value(node, "Text");
        facebook = value(node, "Facebook");
        twitter = value(node, "Twitter");
        if (facebook.isEmpty()) facebook = text;
        if (twitter.isEmpty()) twitter = text;
        String shareable = value(node, "Shareable");
        // With no Shareable value, the item is shareable only when it has a URL. Otherwise "true"
        // in any case or "1" counts, so "yes" or "0" give false.
        isShareable = shareable.isEmpty() ? !url.isEmpty() : Boolean.parseBoolean(shareable.trim()) || shareable.trim().equals("1");
    }

    static String value(Node node, String key) {
        String v = node.getAttributeWithName(key);
        if (v.isEmpty()) v = node.getTextForChild(key);
        return v;
    }
}
