package com.belravel.nba.mobile.media.photos.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A photo gallery feed: the gallery's title, description, date, sponsor and share URL, and its
 * photos in order (ad tiles may be inserted among them later).
 */
public class PhotoData extends ArrayList<Photo> {

    public String title;
    public String description;
    public String date;
    public String time;
    public String sponsorAdImageUrl;
    public String sponsorAdText;
    public String socialUrl;

    public PhotoData(Node node) {
        super();
        title = node.getTextForChild("Title");
        description = node.getTextForChild("Description");
        date = node.getTextForChild("Date");
        time = node.getTextForChild("Time");
        sponsorAdImageUrl = node.getTextForChild("SponsorAdImageUrl");
        sponsorAdText = node.getTextForChild("SponsorAdText");
        socialUrl = node.getTextForChild("SocialUrl");
        Node photosNode = node.hasChildWithName("Photos") ? node.getChildWithName("Photos") : node;
        for (Node photoNode : photosNode.getChildrenWithName("Photo")) {
            add(new Photo(photoNode));
        }
    }
}
