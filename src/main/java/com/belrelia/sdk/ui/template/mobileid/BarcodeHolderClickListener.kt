/*
 * Reloads the clicked barcode row's user through its owner's model. A row with no item data
 * ignores the click.
 */
package com.belrelia.sdk.ui.template.mobileid

import android.view.View
import com.belrelia.sdk.core.models.flashseats.User

internal class BarcodeHolderClickListener(
    private val holder: AXSMobileIdView.BarcodeHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.itemData?.let { item ->
            holder.owner.model.refresh(item as User)
        }
    }
}
