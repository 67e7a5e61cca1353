/*
 * A parcelable category tile. Its identity is the id alone, so list lookups and removals match by
 * id whatever the title, image or URL are.
 */
package com.belravel.nba.mobile.home.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One category of the top categories cards (F6, F6B): a tile with its image, title and URL. */
public class TopCategoriesCardItem implements Parcelable {
    public String id = "";
    public String title = "";
    public String imageURL = "";
    public String url = "";

    public TopCategoriesCardItem() {
    }

    protected TopCategoriesCardItem(Parcel in) {
        // The fields are read in exactly the order writeToParcel writes them; a change to either
        // method must be made to both.
        id = in.readString();
        title = in.readString();
        imageURL = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageURL);
        dest.writeString(url);
    }

    /** Items are the same category when their ids are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopCategoriesCardItem)) return false;
        String other = ((TopCategoriesCardItem) o).id;
        // Null ids count as equal to each other, which keeps equals working for items that came
        // from a parcel.
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // The hash uses only the id, so it agrees with equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<TopCategoriesCardItem> CREATOR = new Creator<TopCategoriesCardItem>() {
        @Override
        public TopCategoriesCardItem createFromParcel(Parcel in) {
            return new TopCategoriesCardItem(in);
        }

        @Override
        public TopCategoriesCardItem[] newArray(int size) {
            return new TopCategoriesCardItem[size];
        }
    };
}
