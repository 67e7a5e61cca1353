/*
 * Shows a dismissable popup listing watch/listen items for a path passed in the launching intent.
 * onCreate binds the views, then a coroutine on the main scope fetches WatchListenItemData from
 * the base URL plus that path and hands it to populateViews. populateViews sets the header text
 * and adds one clickable row per non-header item. A row click either opens the item's ycUrl
 * through YCUrlResolver or shows an alert for fenced streams. Tapping outside the list, or getting
 * no data, finishes the activity.
 */
package com.belravel.nba.mobile.radio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.home.data.WatchListenItem
import com.belravel.nba.mobile.home.data.WatchListenItemData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WatchListenPopupActivity: AppCompatActivity(), CoroutineScope by MainScope() {

    companion object {
        @JvmStatic
        fun buildIntent(ctx: Context, path: String): Intent {
            return Intent(ctx, WatchListenPopupActivity::class.java).also {
                it.putExtra(KEY_PATH, path)
            }
        }

        private const val KEY_PATH = "path"
        private const val TAG = "Watch Listen Items popup"
    }

    private lateinit var headerText: TextView
    private lateinit var watchListenItemsContainer: ViewGroup
    private lateinit var watchListenItemsParent: ViewGroup
    private lateinit var inflater: LayoutInflater
    private lateinit var context: Context
    /**
     * Stays empty when the intent has no path extra, in which case the request goes to the base
     * URL alone.
     */
    private var path: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.watch_listen_items_popup)
        val intent = intent
        if (intent.getStringExtra(KEY_PATH) != null)
            path = intent.getStringExtra(KEY_PATH).toString()
        context = this
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        headerText = findViewById(R.id.watch_listen_header)
        watchListenItemsContainer = findViewById(R.id.watch_listen_items_container)
        watchListenItemsParent = findViewById(R.id.watch_listen_popup_parent)

        launch {
            // No separator is inserted, so the path must fit the base URL's trailing slash: a base
            // of "A/" and a path of "b" give "A/b".
            val url = "${getString(R.string.base_url)}$path"
            val networkingManager = CoroutineNetworkingManager.Builder(url)
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()
            val watchListenItemData = networkingManager.fetchDataFromUrl(WatchListenItemData::class.java)
            // The coroutine runs on MainScope's main dispatcher, so populateViews touches views on
            // the UI thread after the fetch resumes.
            populateViews(watchListenItemData)
        }
    }

    fun populateViews(watchListenItemData: WatchListenItemData?) {
        watchListenItemData?.let {
            // Clearing first keeps a repeated call from duplicating rows.
            watchListenItemsContainer.removeAllViews()
            for (watchListenItem in it.getwatchListenItems()) {
                // A HEADER item adds no row and only sets the title; if several are present, the
                // last one wins.
                if (watchListenItem.type == WatchListenItem.Type.HEADER) {
                    headerText.text = watchListenItem.text
                } else {
                    // attachToRoot is false so the row gets the container's layout params but is
                    // attached only by the addView call further down.
                    val watchListenItemRow =
                        inflater.inflate(
                            R.layout.redesign_watch_listen_item,
                            watchListenItemsContainer,
                            false
                        ) as ConstraintLayout
                    // These ids come from a different R class than the layout inflated above.
                    val itemImage: ImageView = watchListenItemRow.findViewById(com.belravel.nba.mobileapp.R.id.item_image)
                    val itemTitle: TextView = watchListenItemRow.findViewById(com.belravel.nba.mobileapp.R.id.item_title)
                    // A row shows either its image or its text, never both; the text is used only
                    // when imageUrl is empty.
                    if (watchListenItem.imageUrl.isNotEmpty()) {
                        Picasso.get().load(watchListenItem.imageUrl).into(itemImage)
                        itemImage.show()
                    } else {
                        itemTitle.text = watchListenItem.text
                        itemTitle.show()
                    }
                    watchListenItemRow.setOnClickListener {
                        // Unfenced items open directly. For fenced items, an in-market status
                        // opens the stream, an out-of-market status shows the item's own fence
                        // alert, and an unknown status shows a location error.
                        if (watchListenItem.isStreamFenced) {
                            if (watchListenItem.marketStatusKnownForStream()) {
                                if (watchListenItem.inMarketForStream()) {
                                    // If YCUrlResolver.get() returns null, the click does nothing.
                                    YCUrlResolver.get()?.resolveUrl(watchListenItem.ycUrl, context)
                                } else {
                                    AlertDialog.Builder(context)
                                        .setTitle(watchListenItem.fenceAlertTitle)
                                        .setMessage(watchListenItem.fenceAlertMessage)
                                        .setCancelable(true)
                                        .setPositiveButton("OK") { dialog, _ ->
                                            dialog?.cancel()
                                        }
                                        .create()
                                        .show()
                                }
                            } else {
                                AlertDialog.Builder(context)
                                    .setTitle("Error getting location")
                                    .setMessage("Unable to get location. Please check if you have location services enabled and try again")
                                    .setCancelable(true)
                                    .setPositiveButton("OK") { dialog, _ ->
                                        dialog?.cancel()
                                    }
                                    .create()
                                    .show()
                            }
                        } else {
                            YCUrlResolver.get()?.resolveUrl(watchListenItem.ycUrl, context)
                        }
                    }

                    watchListenItemsContainer.addView(watchListenItemRow)
                }
            }

            // The parent fills the area around the list, so a tap outside the items closes the
            // popup.
            watchListenItemsParent.setOnClickListener {
                finish()
            }

            // Swallow clicks on the item list so they don't close the popup
            watchListenItemsContainer.setOnClickListener {
                return@setOnClickListener
            }
        } ?: kotlin.run {
            // A null result from the fetch closes the popup instead of showing an empty list.
            DLog.d(TAG, "Error fetching WatchListenData, Closing Popup")
            finish()
        }
    }

}
