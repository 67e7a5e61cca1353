/*
 * Survey question model whose display text arrives in a string map. After the object is filled,
 * callers run setMetadata to copy the title, prompt and two image URLs from that map into the
 * fields, which otherwise stay empty strings. choices holds the answer options, and each has its
 * own setMetadata.
 */
package com.belravel.nba.mobile.survey.model.feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A survey question for the member (G35 card). Its title, prompt and images come in its metadata;
 * call {@link #setMetadata()} before reading them.
 */
public class Feedback implements Serializable {
    public String id = "";
    public FeedbackUIType uiType = FeedbackUIType.MULTIPLECHOICE;
    public String title = "";
    public String prompt = "";
    public String topLeftImageUrl = "";
    public String topRightImageUrl = "";
    public List<FeedbackChoice> choices = new ArrayList<>();
    public Map<String, String> metadata = new HashMap<>();

    /**
     * Only keys present in the map override a field, so a missing key keeps the current value. A
     * null map changes nothing.
     */
    public void setMetadata() {
        if (metadata == null) return;
        if (metadata.containsKey("title")) title = metadata.get("title");
        if (metadata.containsKey("prompt")) prompt = metadata.get("prompt");
        if (metadata.containsKey("topLeftImageUrl")) topLeftImageUrl = metadata.get("topLeftImageUrl");
        if (metadata.containsKey("topRightImageUrl")) topRightImageUrl = metadata.get("topRightImageUrl");
    }
}
