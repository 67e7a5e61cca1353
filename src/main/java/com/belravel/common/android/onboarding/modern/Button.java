/*
 * Holds one onboarding button: its text, target page, style ids and a list of action maps, and
 * copies itself through a Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, since a Parcel is read back by position.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A button of an onboarding page: its text, the page it opens and the actions it runs
 * (maps with "action" or "ycUrl").
 */
public class Button implements Parcelable {

    public String id;
    public String text;
    public String targetPageId;
    public ArrayList<HashMap<String, String>> actions;
    public String styleId;
    public String unselectedStyleId;

    public Button() {
    }

    @SuppressWarnings("unchecked")
    protected Button(Parcel in) {
        id = in.readString();
        text = in.readString();
        targetPageId = in.readString();
        // The list travels as a Serializable, which ArrayList and HashMap of strings both are, so
        // the unchecked cast gets back the same shape.
        actions = (ArrayList<HashMap<String, String>>) in.readSerializable();
        styleId = in.readString();
        unselectedStyleId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(targetPageId);
        dest.writeSerializable(actions);
        dest.writeString(styleId);
        dest.writeString(unselectedStyleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the factory Android uses to rebuild Buttons from a Parcel.
     */
    public static final Creator<Button> CREATOR = new Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel in) {
            return new Button(in);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };
}
