/*
 * Holds one topic's id, display name and default; enabled starts at the default and is later
 * rewritten by BetterC2DMManager.getTagData from the stored choices.
 */
package com.belravel.nba.mobile.c2dm;

import java.io.Serializable;

/**
 * A push topic the user can turn on or off (e.g. game start, breaking news): its id, its label,
 * whether it is on by default and whether the user has it on.
 */
public class NotificationTag implements Serializable {

    public String tag_id;
    public String name;
    public boolean enabled_by_default;
    public boolean enabled;

    public NotificationTag(String tagId, String name, boolean enabledByDefault) {
        this.tag_id = tagId;
        this.name = name;
        this.enabled_by_default = enabledByDefault;
        this.enabled = enabledByDefault;
    }
}
