package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A media feed: its groups (sections) of media items, in feed order. Read from XML, where the root
 * holds <Group> nodes of <MediaItem> nodes (a root holding <MediaItem> nodes directly gives one
 * group), or from JSON as a list of lists of items.
 */
public class MediaData extends ArrayList<ArrayList<MediaItem>> {

    public MediaData() {
        super();
    }

    public MediaData(Node node) {
        super();
        if (node == null) return;
        if (node.hasChildWithName("Group")) {
            for (Node groupNode : node.getChildrenWithName("Group")) {
                add(itemsOf(groupNode));
            }
        } else {
            add(itemsOf(node));
        }
    }

    private static ArrayList<MediaItem> itemsOf(Node node) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (Node itemNode : node.getChildrenWithName("MediaItem")) {
            items.add(new MediaItem(itemNode));
        }
        return items;
    }
}
