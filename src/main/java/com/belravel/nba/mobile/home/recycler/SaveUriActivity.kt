/*
 * Saves the image at the incoming intent's data URI to a document the user picks. onCreate
 * finishes at once when there is no URI. Otherwise it opens the create-document picker for a JPEG
 * and passes on any EXTRA_TITLE as the suggested name. When the picker returns OK with a
 * destination, Picasso loads the source image and writes the bitmap there as JPEG at quality 100,
 * then finishes. A cancelled picker finishes too.
 */
package com.belravel.nba.mobile.home.recycler

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.OutputStream

/**
 * Use SaveUriActivity in Vertical video module instead of this one
 */

@Deprecated(message = "use SaveUriActivity in vertical video module instead")
class SaveUriActivity : Activity() {
    /**
     * Read lazily from the launching intent, and used both in onCreate and in the later result
     * callback.
     */
    val uri: Uri? by lazy { intent.data }
    /**
     * Picasso holds its targets weakly, so this field keeps the anonymous target alive until the
     * bitmap arrives.
     */
    private var saveTarget: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uri ?: return finish()
        Intent(
            Intent.ACTION_CREATE_DOCUMENT
        ).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/jpeg"
            intent.extras?.getString(Intent.EXTRA_TITLE)?.let { extraTitle ->
                putExtra(Intent.EXTRA_TITLE, extraTitle)
            }
            // Request code 202 is matched in onActivityResult to recognise this picker's result.
            startActivityForResult(this, 202)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 202 && resultCode == Activity.RESULT_OK && data?.data != null) {
            Picasso.get().load(uri).into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    bitmap ?: return
                    // data.data is the destination chosen in the picker, and it was checked
                    // non-null before the load started.
                    val stream: OutputStream? = contentResolver?.openOutputStream(data.data!!)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream?.close()
                    finish()
                }
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
            }.also { saveTarget = it })
        } else if (requestCode == 202 && resultCode == RESULT_CANCELED) {
            finish()
        }
    }
}
