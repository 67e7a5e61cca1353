/*
 * Builds a title bar view from DynamicTitleBarData in four steps. It inflates a fixed layout,
 * optionally inserts a caller-supplied radio view, then fills the left, right and middle slots by
 * each slot's type. Image slots load through Picasso, and when a slot has a non-blank click URL,
 * tapping it opens the intent the URL resolver builds for that URL. The middle slot falls back to
 * plain title text when it is neither WORDMARK nor GENERIC. Any exception during construction is
 * logged and yields null, so callers must handle a missing title bar.
 */
package com.belravel.common.android.ui

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.R
import com.belravel.common.android.application.BaseApplication
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.util.DLog
import com.belravel.common.integration.util.URLResolver

class DynamicTitlebarInflater(val activity: Activity, val data: DynamicTitleBarData) {

    private val inflater: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Returns the inflated bar unattached (attachToRoot is false), so the caller adds it to a
     * parent itself; parent only supplies layout params.
     */
    fun constructTitlebar(
        parent: ViewGroup,
        titleText: String,
        textColor: Int,
        backgroundColor: Int,
        titlebarDefaultLogoResourceId: Int,
        radioView: View?
    ): View? {
        return try {
            val dynamicTitlebar =
                inflater.inflate(R.layout.dynamic_titlebar_layout, parent, false)
            val titleTextView =
                dynamicTitlebar.findViewById<AppCompatTextView>(R.id.title_view)
            val leftImageView =
                dynamicTitlebar.findViewById<ImageView>(R.id.title_bar_left_image)
            val middleImageView =
                dynamicTitlebar.findViewById<ImageView>(R.id.title_bar_middle_image)
            val rightImageView =
                dynamicTitlebar.findViewById<ImageView>(R.id.title_bar_right_image)
            val radioButton =
                dynamicTitlebar.findViewById<ViewGroup>(R.id.radio_button)

            // A null radioView leaves the radio container as the layout defines it; a non-null one
            // is shown and appended as a child.
            if (radioView != null) {
                Log.d("DynamicTitlebar", "constructTitlebar() called with " + "enable radio ")
                radioButton.show()
                radioButton.addView(radioView)
            }

            dynamicTitlebar.setBackgroundColor(backgroundColor)

            /**
             *  Left and Right views can only be of type Generic in the Dynamic Titlebar.
             *  Middle view can be of type Generic or Wordmark.
             */
            if (data.leftViewType == DynamicTitleBarData.Type.GENERIC) {
                // Left and right slots react only to GENERIC; WORDMARK or UNKNOWN there leaves the
                // slot untouched. For example, left GENERIC, middle UNKNOWN and right WORDMARK
                // shows the left image and the title text only.
                Picasso.get().load(data.leftImageUrl).into(leftImageView)
                leftImageView.show()

                if (data.leftImageClickUrl.isNotBlank()) {
                    // The intent is resolved when the image is tapped, not when the bar is built,
                    // and these listeners run outside the surrounding try.
                    leftImageView.setOnClickListener {
                        val urlIntent =
                            BaseApplication.urlResolver.intentForUrl(data.leftImageClickUrl, activity, URLResolver.LaunchType.DO_NOT_LAUNCH)
                        activity.startActivity(urlIntent)
                    }
                }
            }

            if (data.rightViewType == DynamicTitleBarData.Type.GENERIC) {
                Picasso.get().load(data.rightImageUrl).into(rightImageView)
                rightImageView.show()

                if (data.rightImageClickUrl.isNotBlank()) {
                    rightImageView.setOnClickListener {
                        val urlIntent =
                            BaseApplication.urlResolver.intentForUrl(data.rightImageClickUrl, activity, URLResolver.LaunchType.DO_NOT_LAUNCH)
                        activity.startActivity(urlIntent)
                    }
                }
            }

            if (data.middleViewType == DynamicTitleBarData.Type.WORDMARK) {
                // WORDMARK ignores middleImageUrl and shows the caller's default logo resource;
                // the middle click URL still applies.
                Picasso.get().load(titlebarDefaultLogoResourceId).into(middleImageView)
                middleImageView.show()

                if (data.middleImageClickUrl.isNotBlank()) {
                    middleImageView.setOnClickListener {
                        val urlIntent =
                            BaseApplication.urlResolver.intentForUrl(data.middleImageClickUrl, activity, URLResolver.LaunchType.DO_NOT_LAUNCH)
                        activity.startActivity(urlIntent)
                    }
                }
            } else if (data.middleViewType == DynamicTitleBarData.Type.GENERIC) {
                Picasso.get().load(data.middleImageUrl).into(middleImageView)
                middleImageView.show()

                if (data.middleImageClickUrl.isNotBlank()) {
                    middleImageView.setOnClickListener {
                        val urlIntent =
                            BaseApplication.urlResolver.intentForUrl(data.middleImageClickUrl, activity, URLResolver.LaunchType.DO_NOT_LAUNCH)
                        activity.startActivity(urlIntent)
                    }
                }
            } else {
                // Title text and its color are set only when the middle slot is neither WORDMARK
                // nor GENERIC, so text is never set alongside a middle image.
                titleTextView.text = titleText
                titleTextView.show()
                titleTextView.setTextColor(textColor)
            }
            dynamicTitlebar
        } catch (e: Exception) {
            // Catching Exception covers inflation, view lookups and Picasso setup; the caller
            // receives null instead of a crash.
            DLog.e("Error Inflating dynamic titlebar based of Style node", e)
            null
        }
    }
}
