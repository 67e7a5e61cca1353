/*
 * Parses the tag config into an ordered list of NotificationTag and looks tags up by id.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The push topics the app offers, in config order, read from the push tags config:
 * &lt;PushTags&gt;&lt;Tag Id=".." Name=".." EnabledByDefault="true"/&gt;...&lt;/PushTags&gt;.
 */
public class NotificationTags extends ArrayList<NotificationTag> {

    public NotificationTags() {
        super();
    }

    public NotificationTags(Node node) {
        super();
        for (Node tagNode : node.getChildrenWithName("Tag")) {
            String id = tagNode.getAttributeWithName("Id");
            // Tags without an Id are skipped. EnabledByDefault is on only for "true" in any case,
            // so a missing attribute means off.
            if (id == null || id.isEmpty()) continue;
            add(new NotificationTag(id, tagNode.getAttributeWithName("Name"),
                    "true".equalsIgnoreCase(tagNode.getAttributeWithName("EnabledByDefault"))));
        }
    }

    /** The tag with id [tagId], or null. */
    public NotificationTag get(String tagId) {
        // Linear scan; if ids repeat, the first match wins.
        for (NotificationTag tag : this) {
            if (tag.tag_id.equals(tagId)) return tag;
        }
        return null;
    }
}
