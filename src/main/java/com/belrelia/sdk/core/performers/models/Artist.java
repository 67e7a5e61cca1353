/*
 * Holds an artist as mapped by Gson from JSON, with each field filled from the key named in its
 * SerializedName annotation. The getters return the mapped values, with two derived views: getId
 * parses the string id into a number, and getImage picks one image from the media info.
 */
package com.belrelia.sdk.core.performers.models;

import com.belrelia.sdk.core.event.models.Event;
import com.belrelia.sdk.core.event.models.EventCategory;
import com.belrelia.sdk.core.event.models.MediaInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Artist {
    /**
     * The id is kept as the raw performerId string. getStringId returns it unchanged, and getId
     * parses it.
     */
    @SerializedName("performerId")
    private String artistId;

    @SerializedName("name")
    private String name;

    @SerializedName("major_category_id")
    private Integer category;

    @SerializedName("bio")
    private String bio;

    @SerializedName("events")
    private List<Event> events;

    @SerializedName("url")
    private String url;

    @SerializedName("media")
    private MediaInfo.Media media;

    @Deprecated
    public long getId() {
        try {
            // For example, "123" gives 123.
            return Long.parseLong(artistId);
        } catch (Exception e) {
            // ids that are missing or not numeric map to 0
            return 0;
        }
    }

    public String getStringId() {
        return artistId;
    }

    public String getName() {
        return name;
    }

    /**
     * Converts the stored major_category_id Integer, which may be null when the key is absent,
     * through EventCategory.fromValue.
     */
    public EventCategory getCategory() {
        return EventCategory.fromValue(category);
    }

    public String getBio() {
        return bio;
    }

    public String getUrl() {
        return url;
    }

    public MediaInfo.Media getMedia() {
        return media;
    }

    /**
     * Returns null when there is no media or when media has no image for id 19. Otherwise it
     * returns that image's file name.
     */
    public String getImage() {
        if(media == null)
            return null;

        MediaInfo mediaInfo = media.getImageForId(19);
        if (mediaInfo == null)
            return null;

        return mediaInfo.fileName;
    }

    public List<Event> getEvents() {
        return events;
    }
}
