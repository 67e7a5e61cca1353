/*
 * Shows a title, a user name and a user image, plus a help button, in an inflated
 * ConstraintLayout. The constructor only inflates the layout, so init must be called to fill in
 * the content.
 */
package com.belrelia.sdk.ui.template

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.inflate

class AXSFlashUserInfo : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.inflate(R.layout.axs_widget_flash_user_info, this, true)
    }

    /**
     * Each call overwrites the texts and image and replaces the help button's click listener; a
     * null userImage clears the image.
     */
    fun init(title: String, subtitle: String, userImage: Bitmap?, onHelpClick: () -> Unit) {
        findViewById<TextView>(R.id.axsFlashUserInfoTitle).text = title
        findViewById<TextView>(R.id.axsFlashUserInfoUserName).text = subtitle
        findViewById<ImageView>(R.id.axsFlashUserInfoInitials).setImageBitmap(userImage)
        findViewById<ImageView>(R.id.axsFlashUserInfoHelpBtn).setOnClickListener{
            onHelpClick()
        }
    }
}
