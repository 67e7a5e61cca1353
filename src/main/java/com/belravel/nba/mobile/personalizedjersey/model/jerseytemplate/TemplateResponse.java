/*
 * Holds the jersey API's success answer as decoded by Gson. Fields the answer omits stay empty
 * rather than null.
 */
package com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The member's personalized jersey (its image) and the designs offered (H33 card). */
public class TemplateResponse implements Serializable {
    public String imageUrl = "";
    public List<Templates> templates = new ArrayList<>();
}
