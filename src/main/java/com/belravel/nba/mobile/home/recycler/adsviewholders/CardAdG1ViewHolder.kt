package com.belravel.nba.mobile.home.recycler.adsviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdData
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

//Inline
class CardAdG1ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val adImage: ImageView = itemView.findViewById(R.id.ad_image)
    private val adViewContainer: ViewGroup =
        itemView.findViewById<View>(R.id.ad_view_container) as LinearLayout
    private val adBackgroundImage: ImageView = itemView.findViewById(R.id.card_ad_background_image)


    /**
     * Binds an inline ad card. A DOUBLECLICK item with a unit id gets a freshly built publisher ad
     * view; any other type shows its image, when one is set, with a click action. The background
     * image and styling are applied whatever the ad item holds, even when it is null.
     */
    override fun bind(card: ShadowCard) {
        val inlineAdItem = Card.getInlineAdItem(card)

        if (inlineAdItem != null) {
            // The impression action reports the last bound ad item's id and whether it carries a
            // doubleclick id, taken at bind time.
            cardView.setCardImpCustomAction {
                cardView.redesignAnalyticsReporter.reportInlineAdCardImpressionEvent(
                    cardView.major,
                    cardView.minor,
                    inlineAdItem.id,
                    null,
                    adapterPosition.toString(),
                    inlineAdItem.doubleclick_id != null
                )
            }

            //Doubleclick ads are shown in a publisher ad view
            if (AdData.Type.fromString(inlineAdItem.type) == AdData.Type.DOUBLECLICK) {
                // A DOUBLECLICK item without a unit id leaves the image view and container as the
                // previous bind left them.
                if (inlineAdItem.doubleclick_id != null) {
                    //Hide regular ad image view and show doubleclick ad view
                    hide(adImage)

                    //Remove any previous ad that may have been in this container
                    adViewContainer.removeAllViews()

                    //Make new publisher ad view, make ad request and add ad view to container.

                    //Make new publisher ad view
                    val publisherAdView = PublisherAdView(context)
                    // Only the banner size is requested, so the ad fills at most a banner slot
                    // inside the full-size container.
                    publisherAdView.setAdSizes(AdSize.BANNER)
                    publisherAdView.adUnitId = inlineAdItem.doubleclick_id

                    //Add new ad view to container
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Views are removed and re-added on every bind, so a recycled holder never
                    // shows two ads or a stale one.
                    adViewContainer.addView(publisherAdView, layoutParams)

                    //Make and fill an ad request
                    val adRequestBuilder = PublisherAdRequest.Builder()
                    adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID")

                    //Check if ad object contains specific targeting and add it to ad request
                    if (inlineAdItem.dfpCustomParametersMapping != null && inlineAdItem.dfpCustomParametersMapping.custom_parameters != null) {
                        // The value arrays are rewritten in place, so the macro is gone from the
                        // item's own mapping after the first bind.
                        for ((key, value) in inlineAdItem.dfpCustomParametersMapping.custom_parameters) {
                            //Replace any BelraVel pseudo-demographic macro with its value
                            for (i in value.indices) {
                                // Only exact matches are replaced; a value such as "x%YCADSLOT%"
                                // passes through unchanged.
                                if (value[i] == "%YCADSLOT%") {
                                    value[i] = "inline"
                                }
                            }
                            adRequestBuilder.addCustomTargeting(key, value.toList())
                        }
                    }

                    //Load the new ad
                    publisherAdView.loadAd(adRequestBuilder.build())

                    //Show the now updated ad view container
                    show(adViewContainer)
                }
            } else {
                /*
                If the ad image url exists set it and set on click behaviour for that ad.
                Some ad cards don't have an image defined so they only show a background image.
                 */
                if (inlineAdItem.image_url.isNotEmpty()) {
                    //Hide doubleclick ad frame and show regular image view
                    show(adImage)
                    // Hidden here so a recycled holder that last showed a doubleclick ad does not
                    // show both.
                    hide(adViewContainer)

                    //Load and set in the ad image
                    Glide.with(context).load(inlineAdItem.image_url).into(adImage)

                    //Set listener for the ad image
                    setCardOnClickAction {
                        // The click is recorded before the clickthrough check, so it is logged
                        // even when there is nowhere to go.
                        AnalyticsManager.registerInlineClickEvent(
                            context.resources.getString(com.belravel.nhl.sabres.R.string.analytics_res_major_home),
                            null,
                            inlineAdItem.id,
                            context.resources.getString(com.belravel.nhl.sabres.R.string.app_id)
                        )
                        // With no clickthrough url the tap only records analytics and opens
                        // nothing.
                        if (inlineAdItem.clickthrough_url != null && !inlineAdItem.clickthrough_url.isEmpty()) {
                            val intent: Intent
                            // Any url starting with "http", including "https", opens in the in-app
                            // web view; all other schemes go through the app's url resolver.
                            if (inlineAdItem.clickthrough_url.startsWith("http")) {
                                intent = Intent(context, WebActivity::class.java)
                                intent.putExtra(
                                    "Web activity extra url",
                                    inlineAdItem.clickthrough_url
                                )
                                intent.putExtra(
                                    "Web activity extra title",
                                    inlineAdItem.title
                                )
                                intent.putExtra(
                                    "Web activity extra analytics major res",
                                    "AD_WEB"
                                )
                                intent.putExtra(
                                    "Web activity extra analytics minor res",
                                    inlineAdItem.id
                                )
                            } else intent = YCUrlResolver.get().intentForUrl(
                                inlineAdItem.clickthrough_url,
                                context,
                                URLResolver.LaunchType.DO_NOT_LAUNCH
                            )
                            // startActivity receives whatever intent the resolver returns for
                            // non-web urls.
                            context.startActivity(intent)
                        }
                    }
                } else {
                    //No ad image, so only the background image is shown
                    hide(adImage)
                    hide(adViewContainer)
                    setCardOnClickAction(null)
                }
            }
        }

        // Styling runs after ad binding so it applies even when the ad item is null.
        val style = card.style
        updateStyling(style)

        // load the card background image
        if (!TextUtils.isEmpty(card.style.cardBackgroundImageUrl)) {
            // Picasso loads asynchronously; the view is shown at once and fills when the image
            // arrives.
            Picasso.get().load(card.style.cardBackgroundImageUrl).into(adBackgroundImage)
            show(adBackgroundImage)
        } else {
            // Hidden on empty so a recycled holder does not keep the previous card's background.
            hide(adBackgroundImage)
        }
    }
}
