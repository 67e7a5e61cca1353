/*
 * One answer option whose text and image URL are copied from its metadata map by setMetadata, in
 * the same way as Feedback.
 */
package com.belravel.nba.mobile.survey.model.feedback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * One answer of a survey. Its text and image come in its metadata ("choice", "imageUrl"); call
 * {@link #setMetadata()} before reading them. ratio is the share of members who picked it (0-1).
 */
public class FeedbackChoice implements Serializable {
    public String id = "";
    public String choice = "";
    public String imageUrl = "";
    /**
     * Stays null when no share was supplied, so readers must check it before use.
     */
    public BigDecimal ratio = null;
    public Map<String, String> metadata = new HashMap<>();

    public void setMetadata() {
        if (metadata == null) return;
        if (metadata.containsKey("choice")) choice = metadata.get("choice");
        if (metadata.containsKey("imageUrl")) imageUrl = metadata.get("imageUrl");
    }
}
