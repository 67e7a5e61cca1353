/*
 * A plain serializable holder whose fields start as empty strings, so an entry built without data
 * never hands out null.
 */
package com.belravel.nba.mobile.home.cards;

import java.io.Serializable;

/**
 * A thumbnail or call-to-action entry (T2/T3 cards): an image, a title and text, and the URL that
 * a tap resolves.
 */
public class View implements Serializable {
    public String analyticsId = "";
    public String imageUrl = "";
    public String title = "";
    public String description = "";
    public String URL = "";
}
