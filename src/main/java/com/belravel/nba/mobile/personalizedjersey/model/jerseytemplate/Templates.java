/*
 * Holds one jersey design from the API answer; any field the answer omits stays an empty string.
 */
package com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate;

import java.io.Serializable;

/** One jersey design the member can pick (its swatch). */
public class Templates implements Serializable {
    public String id = "";
    public String name = "";
    public String swatchImageUrl = "";
}
