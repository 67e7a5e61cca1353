/*
 * A serializable tag switch record; a new item starts disabled.
 */
package com.belravel.nba.mobile.home.data;

import java.io.Serializable;

/** A push notification tag the user can switch (G53, G55). */
public class PushToggleItem implements Serializable {
    public String tag_id = "";
    public String description = "";
    public boolean enabled = false;
}
