/*
 * Holds the style of a page or button and carries it through a Parcel. writeToParcel writes the
 * nine fields in order, and the Parcel constructor reads them back in the same order. CREATOR
 * exposes that constructor to the framework. Colours stay as text, so the code that draws with
 * them has to parse them.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Colours (as "#RRGGBB" text) and styles of an onboarding page or button.
 */
public class Style implements Parcelable {

    public String id;
    /**
     * These defaults (black background, white border and text) are used only by the no-argument
     * constructor; unparcelled objects take whatever was written, null included.
     */
    public String backgroundColor = "#000000";
    public String borderColor = "#FFFFFF";
    public String textColor = "#FFFFFF";
    public String gradientColor = "#000000";
    public String progressColor = "#FFFFFF";
    public String progressViewBackgroundColor = "#555555";
    /** "BAR" or "ROUNDED" buttons */
    public String buttonType = "ROUNDED";
    public ProgressViewStyle progressViewStyle = ProgressViewStyle.DOT;

    public Style() {
    }

    protected Style(Parcel in) {
        // Must mirror writeToParcel field for field; a read out of order puts one colour into
        // another colour's field.
        id = in.readString();
        backgroundColor = in.readString();
        borderColor = in.readString();
        textColor = in.readString();
        gradientColor = in.readString();
        progressColor = in.readString();
        progressViewBackgroundColor = in.readString();
        buttonType = in.readString();
        String pvs = in.readString();
        // progressViewStyle is sent as its enum name, so a null value stays null; an unknown name
        // makes valueOf throw IllegalArgumentException.
        progressViewStyle = pvs == null ? null : ProgressViewStyle.valueOf(pvs);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(backgroundColor);
        dest.writeString(borderColor);
        dest.writeString(textColor);
        dest.writeString(gradientColor);
        dest.writeString(progressColor);
        dest.writeString(progressViewBackgroundColor);
        dest.writeString(buttonType);
        dest.writeString(progressViewStyle == null ? null : progressViewStyle.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Style> CREATOR = new Creator<Style>() {
        @Override
        public Style createFromParcel(Parcel in) {
            return new Style(in);
        }

        @Override
        public Style[] newArray(int size) {
            return new Style[size];
        }
    };
}
