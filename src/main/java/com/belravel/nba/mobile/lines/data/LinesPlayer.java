/*
 * Copies one Player node into plain public fields. The id comes from an attribute and the rest
 * from child element text, taken as returned with no defaults.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A player of the lines chart, read from a <Player> node.
 */
public class LinesPlayer implements Serializable {

    public String id;
    public String name;
    public String imageUrl;
    public String statLine1;
    public String statLine2;

    public LinesPlayer(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getTextForChild("Name");
        imageUrl = node.getTextForChild("ImageUrl");
        statLine1 = node.getTextForChild("StatLine1");
        statLine2 = node.getTextForChild("StatLine2");
    }
}
