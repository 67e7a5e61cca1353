/*
 * Holds one onboarding page's data and carries it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR hands that constructor to the framework. The enum and list fields get
 * special handling so that null survives the round trip.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onboarding page. pageType is "PAGE", "HTMLPAGE", "DETAILPAGE" or "EMBEDDED" (a screen given
 * by the first action's "ycUrl").
 */
public class Page implements Parcelable {

    public String id;
    /**
     * These defaults apply only to the no-argument constructor; the Parcel constructor overwrites
     * every field, null included.
     */
    public String pageType = "PAGE";
    public String nextPageId;
    public String descriptionHtml;
    public String descriptionUrl;
    public String styleId;
    public Orientation buttonOrientation = Orientation.VERTICAL;
    public ArrayList<Button> buttons;
    public ArrayList<HashMap<String, String>> actions;

    public Page() {
    }

    @SuppressWarnings("unchecked")
    protected Page(Parcel in) {
        id = in.readString();
        pageType = in.readString();
        nextPageId = in.readString();
        descriptionHtml = in.readString();
        descriptionUrl = in.readString();
        styleId = in.readString();
        String o = in.readString();
        // The orientation travels as its enum name, and null stays null; a name that isn't a
        // constant makes valueOf throw IllegalArgumentException.
        buttonOrientation = o == null ? null : Orientation.valueOf(o);
        buttons = in.createTypedArrayList(Button.CREATOR);
        // actions is written with writeSerializable, so it comes back through Java serialization,
        // and the cast can't be checked at runtime.
        actions = (ArrayList<HashMap<String, String>>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pageType);
        dest.writeString(nextPageId);
        dest.writeString(descriptionHtml);
        dest.writeString(descriptionUrl);
        dest.writeString(styleId);
        dest.writeString(buttonOrientation == null ? null : buttonOrientation.name());
        dest.writeTypedList(buttons);
        dest.writeSerializable(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
