/*
 * A serializable list of categories that starts empty rather than null.
 */
package com.belravel.nba.mobile.home.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The categories a top categories card offers (the first ones are shown until the user picks). */
public class TopCategoriesCardItems implements Serializable {
    public ArrayList<TopCategoriesCardItem> categories = new ArrayList<>();
}
