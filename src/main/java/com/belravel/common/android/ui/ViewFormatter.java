/*
 * Sets text, HTML text, bitmaps or visibility on a row's child views found by id, and hides a view
 * when it has nothing to show. Every method returns quietly on a null parent. The text and image
 * methods do nothing when the view found isn't of the expected type.
 */
package com.belravel.common.android.ui;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills child views of a row: text, image and visibility by id.
 */
public class ViewFormatter {

    /** sets the text of the child TextView; hides it for empty text */
    public void formatTextView(View parent, int id, String text) {
        if (parent == null) return;
        View v = parent.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
            // Empty or null text hides the view, and non-empty text makes it visible again, which
            // matters for recycled rows.
            v.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** sets the text of the child TextView, read as HTML when html is true; hides it for empty text */
    public void formatTextView(View parent, int id, String text, boolean html) {
        // Plain text and a null parent both go to the three-argument overload.
        if (!html || parent == null) {
            formatTextView(parent, id, text);
            return;
        }
        View v = parent.findViewById(id);
        if (v instanceof TextView) {
            // fromHtml turns the markup into text; toString drops the styling and trim removes
            // surrounding whitespace, so markup with no text ends up empty and hides the view.
            formatTextView((TextView) v, TextUtils.isEmpty(text) ? text : Html.fromHtml(text).toString().trim());
        }
    }

    /** sets the text of the TextView; hides it for empty text */
    public void formatTextView(TextView view, String text) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** sets the bitmap of the child ImageView; hides it when there is none */
    public void formatImageView(View parent, int id, Bitmap bitmap) {
        if (parent == null) return;
        View v = parent.findViewById(id);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageBitmap(bitmap);
            // A null bitmap clears the image and hides the view.
            v.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setViewVisibility(View parent, int id, int visibility) {
        if (parent == null) return;
        View v = parent.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }
}
