/*
 * Builds a title bar in code as a FrameLayout. init adds a centred white 18sp title, and the
 * icon-button setters add a 48dp-wide, full-height button at either end. Each end holds at most
 * one button, because setting a new one removes the old one before adding it. Buttons are added
 * after the title, so they sit above it where they overlap.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.R;

/**
 * The title bar of the menu activities: a centred title and optional left and right icon buttons.
 */
public class Titlebar extends FrameLayout {

    private TextView centerTitle;
    private View rightButton;
    private View leftButton;

    public Titlebar(Context context) {
        super(context);
        init();
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 48dp is only a floor; the bar can grow taller with its content.
        setMinimumHeight(UiUtils.pixelsFromDips(48, getContext()));
        centerTitle = new TextView(getContext());
        centerTitle.setId(R.id.title_view);
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTitle.setTextColor(Color.WHITE);
        centerTitle.setGravity(Gravity.CENTER);
        addView(centerTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCenterTitle(CharSequence title) {
        // Puts the title back when it isn't a child of this bar, for example after the bar's views
        // were removed.
        if (centerTitle.getParent() != this) {
            addView(centerTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        centerTitle.setText(title);
    }

    public CharSequence getCenterTitle() {
        return centerTitle.getText();
    }

    public void setTitleColor(int color) {
        centerTitle.setTextColor(color);
    }

    /**
     * Adds an icon button at the right end.
     * @param resourceVersion version of the icon set (kept with the button as its tag)
     * @return the button; its icon view has the id view_button_titlebar_icon
     */
    public View setRightIconButton(int iconResId, OnClickListener listener, int resourceVersion) {
        if (rightButton != null) {
            // Without this removal, repeated calls would stack buttons at the right end.
            removeView(rightButton);
        }
        // The returned FrameLayout is the clickable area, sized here to 48dp by the bar's height,
        // with the icon centred inside it.
        rightButton = iconButton(iconResId, listener, resourceVersion);
        addView(rightButton, new LayoutParams(UiUtils.pixelsFromDips(48, getContext()), LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        return rightButton;
    }

    /**
     * Mirrors setRightIconButton at the start end, with its own single slot.
     */
    public View setLeftIconButton(int iconResId, OnClickListener listener, int resourceVersion) {
        if (leftButton != null) {
            removeView(leftButton);
        }
        leftButton = iconButton(iconResId, listener, resourceVersion);
        addView(leftButton, new LayoutParams(UiUtils.pixelsFromDips(48, getContext()), LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        return leftButton;
    }

    private View iconButton(int iconResId, OnClickListener listener, int resourceVersion) {
        FrameLayout button = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setId(R.id.view_button_titlebar_icon);
        icon.setImageResource(iconResId);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The tag is resourceVersion, boxed as an Integer, so callers can read it back from the
        // returned view.
        button.setTag(resourceVersion);
        button.setOnClickListener(listener);
        button.setClickable(true);
        return button;
    }

    /**
     * Null until setRightIconButton has been called.
     */
    public View getRightButton() {
        return rightButton;
    }
}
