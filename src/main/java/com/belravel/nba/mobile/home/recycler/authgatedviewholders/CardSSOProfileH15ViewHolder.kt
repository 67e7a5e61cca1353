/*
 * Binds a home-feed profile card and lets a signed-in user replace their profile picture from it.
 * bind either asks the loader to fetch the card's profile data or, when that data is present,
 * hands it to bindSSOProfileData. bindSSOProfileData fills the image, the name or templated
 * welcome text, the logo and two buttons from the card's additional data, using different keys for
 * signed-out and signed-in users. Each bind re-registers two bus listeners: a picked or captured
 * image is shown as a circle, kept in the per-position image cache, and turns the left button into
 * SAVE. Tapping SAVE asks for confirmation, then uploads the file, saves its URL to the profile
 * segment, drops the cached image and posts a list refresh.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

/**
 * Also acts as a CoroutineScope whose context is the main dispatcher plus parentJob, and parentJob
 * is cancelled when the view detaches.
 */
class CardSSOProfileH15ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val provider: MiscDataProvider?,
    viewHolderCache: ViewHolderCacheProvider?,
    private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), CoroutineScope {
    /**
     * One helper per holder handles the photo options popup, the permission request, image
     * decoding, file conversion, upload and profile save.
     */
    private val userProfileImageUpdateHelper = UserProfileImageUpdateHelper()
    /**
     * Replaced only when the card carries non-empty additional data. Before any such bind it is
     * an empty map.
     */
    private var additionalData: HashMap<String, String> = HashMap()
    /**
     * Holds the two RxBus registrations made at the end of each bind; it is cleared before they
     * are re-registered and again on detach.
     */
    private val subscription = CompositeSubscription()
    private var parentJob: Job = Job()
    /**
     * Controls the edit badge and gates the image tap. It is set false for signed-out users; for
     * signed-in users it changes only when allowImageUpload is present, otherwise it keeps its
     * last value.
     */
    private var isEditable = false
    /**
     * Sent with both the upload and the profile save; it starts as USER and is overwritten from
     * profileSegment in the card data.
     */
    private var profileSegment = "USER"

    private val userProfileImage =
        itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_user_profile_image)
    private val userName = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_user_name)
    private val button1 = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_button1)
    private val button2 = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_button2)
    private val bgImage = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_bg_image)
    private val logo = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_logo)
    private val welcomeMessage = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_welcome_message)
    private val userProfileImageEditButton = itemView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_sso_profile_user_profile_image_edit)
    private val spinner = itemView.findViewById<ProgressSpinner>(com.belravel.nba.mobileapp.R.id.spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.spinner_frame)

    /**
     * Picked images are cached by adapter position, so a rebind at that position shows the new
     * picture before it is saved. A null cache from the provider makes construction throw
     * IllegalArgumentException.
     */
    private val profileImageCache =
        viewHolderCache?.h15ProfileImageCache
            ?: throw IllegalArgumentException("Must provide profile image cache")

    /**
     * Read on each access, so it always pairs the main dispatcher with the current parentJob.
     */
    override val coroutineContext get() = Dispatchers.Main + parentJob

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // Styling is applied in both branches, but without profile data only the loader request is
        // made and no fields are filled.
        if (Card.getProfileDataItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getProfileDataItem(card)?.let { bindSSOProfileData(it, card) }
        }
    }

    fun bindSSOProfileData(profileData: ProfileData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                ""
            )
        )

        card.additionalCardData.takeIf { !it.isNullOrEmpty() }?.let { additionalData = it }

        // A cached bitmap takes priority over the profile URL, so an unsaved pick survives
        // recycling and rebinding at the same position.
        val cachedProfileImage = profileImageCache[adapterPosition]
        if (cachedProfileImage != null) {
            DLog.v("H15: Fetch image from cache")
            userProfileImage.setImageBitmap(cachedProfileImage)
        } else {
            // A null or blank URL falls back to the bundled placeholder; both paths are cropped to
            // a circle.
            if (profileData.profileImage.isNullOrBlank()) {
                Picasso.get()
                    .load(R.drawable.hi_res_player_profile_placeholder)
                    .transform(ImageViewCircleTransformer()).into(userProfileImage)
            } else {
                Picasso.get()
                    .load(profileData.profileImage)
                    .transform(ImageViewCircleTransformer()).into(userProfileImage)
            }
        }

        userName.text = "${profileData.first} ${profileData.last}"
        // The background loads only when the style has an image URL; otherwise bgImage keeps
        // whatever it last showed.
        if (card.style.cardImage.length > 0) {
            Picasso.get().load(card.style.cardImage.trim()).into(bgImage)
        }

        // The logo is shown only for a non-blank topLogoUrl; a missing or blank value hides it.
        if (additionalData.containsKey("topLogoUrl")) {
            if (!additionalData["topLogoUrl"].isNullOrBlank()) {
                Picasso.get().load(additionalData["topLogoUrl"]?.trim()).into(logo)
                logo.show()
            } else {
                logo.hide()
            }
        } else {
            logo.hide()
        }

        // A non-empty welcomeMessage replaces the plain name. For example, "Hi {{firstName}}
        // {{lastName}}!" with first "Ana" and last null gives "Hi Ana !". An empty first name uses
        // the h15_default_welcome_name string instead.
        if (additionalData.containsKey("welcomeMessage")) {
            if (!additionalData["welcomeMessage"].isNullOrEmpty()) {
                userName.hide()
                welcomeMessage.show()
                var welcomeMessageText = additionalData["welcomeMessage"] ?: ""
                if (welcomeMessageText.contains("{{firstName}}"))
                    welcomeMessageText = welcomeMessageText.replace(
                        "{{firstName}}",
                        if (profileData.first.isNullOrEmpty())
                            context.getString(R.string.h15_default_welcome_name)
                        else profileData.first ?: ""
                    )

                if (welcomeMessageText.contains("{{lastName}}"))
                    welcomeMessageText = welcomeMessageText.replace(
                        "{{lastName}}",
                        if (profileData.last.isNullOrEmpty()) "" else profileData.last ?: ""
                    )
                welcomeMessage.text = welcomeMessageText
            } else {
                userName.show()
                welcomeMessage.hide()
            }
        } else {
            userName.show()
            welcomeMessage.hide()
        }

        // Signed-out users get the leftLabel, leftUrl, rightLabel and rightUrl keys and can never
        // edit the image. Signed-in users use the loggedIn-prefixed keys.
        if (!BelravelAccountManager.isUserAuthenticated()) {
            if (additionalData.containsKey("leftLabel")) {
                if (!additionalData["leftLabel"].isNullOrBlank()) {
                    button1.text = additionalData["leftLabel"]
                    button1.show()
                } else {
                    button1.hide()
                }
            } else {
                button1.hide()
            }
            // A listener is set only when the URL key is present; without that key the button
            // keeps any listener from an earlier bind.
            if (additionalData.containsKey("leftUrl")) {
                button1.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(additionalData["leftUrl"], context)
                }
            }
            if (additionalData.containsKey("rightLabel")) {
                if (!additionalData["rightLabel"].isNullOrBlank()) {
                    button2.text = additionalData["rightLabel"]
                    button2.show()
                } else {
                    button2.hide()
                }
            } else {
                button2.hide()
            }
            if (additionalData.containsKey("rightUrl")) {
                button2.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(additionalData["rightUrl"], context)
                }
            }
            isEditable = false
        } else {
            // Presence and blankness are checked in additionalData, but the label and URL values
            // are read from card.additionalCardData.
            if (additionalData.containsKey("loggedInLeftLabel")) {
                if (!additionalData["loggedInLeftLabel"].isNullOrBlank()) {
                    button1.text = card.additionalCardData["loggedInLeftLabel"]
                    button1.show()
                } else {
                    button1.hide()
                }
            } else {
                button1.hide()
            }
            if (additionalData.containsKey("loggedInLeftUrl")) {
                button1.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(card.additionalCardData["loggedInLeftUrl"], context)
                }
            }

            if (additionalData.containsKey("loggedInRightLabel")) {
                if (!additionalData["loggedInRightLabel"].isNullOrBlank()) {
                    button2.text = card.additionalCardData["loggedInRightLabel"]
                    button2.show()
                } else {
                    button2.hide()
                }
            } else {
                button2.hide()
            }
            if (additionalData.containsKey("loggedInRightUrl")) {
                button2.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(card.additionalCardData["loggedInRightUrl"], context)
                }
            }

            // String.toBoolean is true only for "true" in any letter case, so a value such as
            // "yes" or "1" gives false.
            if (additionalData.containsKey("allowImageUpload")) {
                isEditable = card.additionalCardData["allowImageUpload"]?.toBoolean()
                    ?: false
            }
        }

        if (isEditable) userProfileImageEditButton.show() else userProfileImageEditButton.hide()

        // A present key whose value is null falls back to USER.
        if (additionalData.containsKey("profileSegment"))
            profileSegment = card.additionalCardData["profileSegment"]
                ?: "USER"
        // The tap opens the photo options only while the card is editable and a provider exists.
        // The chosen image arrives later through the bus handlers below.
        userProfileImage.setOnClickListener {
            if (isEditable) {
                provider?.let { miscProvider ->
                    userProfileImageUpdateHelper.photoSelectionOptionsPopup(
                        miscProvider.parentFragmentRef
                    )
                }
            }
        }

        // Each bind replaces the bus registrations in the subscription. They are also released
        // when the view detaches.
        subscription.clear()
        handleUserCaptureImageEvent()
        handleUserSelectedImageEvent()

    }

    /**
     * The capture event is not filtered by fragment. It requests photo permissions, and only if
     * this position already has a cached image does it wire SAVE to that image and show the
     * button.
     */
    private fun handleUserCaptureImageEvent() {
        subscription.add(
            RxBus.getInstance().register(UserCaptureImageEvent::class.java) { event ->
                event?.let {
                    provider?.let { miscProvider ->
                        userProfileImageUpdateHelper.requestPhotoPermissions(miscProvider.parentFragmentRef)
                        profileImageCache[adapterPosition]?.let { cachedImage ->
                            setProfileBitmap(cachedImage)
                            showSaveProfileOption()
                        }
                    }
                }
            })
    }

    private fun handleUserSelectedImageEvent() {
        subscription.add(
            RxBus.getInstance().register(UserSelectedImageEvent::class.java) { event ->
                event?.let {
                    // Any failure, including the IllegalStateException thrown for an image that
                    // cannot be loaded, is caught and logged here instead of escaping the bus
                    // callback.
                    try {
                        // Only handle events that belong to this card's fragment
                        if (provider?.parentFragmentRef == event.fragmentRef) {
                            // The activity is needed to decode the image data; without it the
                            // event is ignored.
                            provider?.activityRef?.let { activity ->
                                // Load the selected image
                                val bitmap = userProfileImageUpdateHelper.consumeUpdatedImage(event.imageData, activity)
                                    ?: throw IllegalStateException("H15 card : Error loading selected image")
                                // If the circle transform returns null, the uncropped bitmap is
                                // used as is.
                                val circularProfileImage =
                                    ImageViewCircleTransformer().transform(bitmap) ?: bitmap

                                userProfileImage.setImageBitmap(circularProfileImage)

                                // cache the image for this adapter position
                                profileImageCache[adapterPosition] = circularProfileImage

                                // to retrieve profile image bitmap on save profile button click
                                setProfileBitmap(circularProfileImage)
                                showSaveProfileOption()
                            }
                        }
                    } catch (e: Exception) {
                        DLog.e("H15 card : Error loading selected image ", e)
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * The name and the welcome text share the primary text colour, since bind shows only one of
     * them at a time.
     */
    override fun updateCardPrimaryTextColor(cardPrimaryTextColor: Int) {
        userName.setTextColor(cardPrimaryTextColor)
        welcomeMessage.setTextColor(cardPrimaryTextColor)
    }

    /**
     * Both buttons use the tint text colour, which includes the SAVE label set later.
     */
    override fun updateCardPrimaryTintTextColor(cardPrimaryTintTextColor: Int) {
        button1.setTextColor(cardPrimaryTintTextColor)
        button2.setTextColor(cardPrimaryTintTextColor)
    }


    /**
     * Each button gets its own new GradientDrawable, so the two backgrounds are separate objects.
     */
    override fun updateCardPrimaryTintColor(cardPrimaryTintColor: Int) {
        button1.background = getStyledRectangleDrawable(
            GradientDrawable(),
            cardPrimaryTintColor, cardPrimaryTintColor,
            1, 5
        )
        button2.background = getStyledRectangleDrawable(
            GradientDrawable(),
            cardPrimaryTintColor, cardPrimaryTintColor,
            1, 5
        )
    }

    /**
     * Cancels parentJob and drops the bus registrations, so image events no longer reach a
     * detached card. A save already running in GlobalScope is not part of parentJob and keeps
     * going.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentJob.cancel(CancellationException("H15 Card VH detached/destroyed"))
        subscription.clear()
    }

    /**
     * Paired with hideSpinner around saveProfile; hideSpinner runs on the early return after a
     * failed upload and again at the end.
     */
    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    private fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    /**
     * Changes only the label and visibility. The click action must already be set by
     * setProfileBitmap, which both image handlers call just before this.
     */
    private fun showSaveProfileOption() {
        button1.show()
        button1.text =  "SAVE"
    }

    // Ask for confirmation and save the new profile image when the left button is tapped
    private fun setProfileBitmap(imageBitmap: Bitmap) {
        // The bitmap is captured by the listener, so the save uploads the image that was current
        // when SAVE was wired.
        button1.setOnClickListener {
            provider?.activityRef?.let { activity ->
                val ab: AlertDialog.Builder =
                    AlertDialog.Builder(activity)

                ab.setTitle(context.getString(R.string.h15_confirmation_popup_title))
                ab.setMessage(context.getString(R.string.h15_confirmation_popup_message))
                // Confirming starts saveProfile; cancelling only closes the dialog and leaves SAVE
                // in place for another try.
                ab.setPositiveButton(context.getString(R.string.dialog_confirm_label)) { dialog, _ ->
                    saveProfile(imageBitmap)
                }

                ab.setNegativeButton(context.getString(R.string.dialog_cancel_label)) {
                    dialog, _ -> dialog.cancel()
                }

                // A BadTokenException, which Android throws when the activity window is no longer
                // valid, is ignored; any other failure to show the dialog is only logged.
                activity.runOnUiThread {
                    try {
                        ab.create().show()
                    } catch (e: WindowManager.BadTokenException) {
                    } catch (e: Exception) {
                        DLog.v("CAUGHT EXCEPTION THROWING POPUP")
                    }
                }
            }
        }
    }

    private fun saveProfile(bitmap: Bitmap) {
        // Launched on the main dispatcher in GlobalScope, not in this holder's scope. The bitmap
        // is converted to a file, uploaded with profileSegment, and the returned URL is then saved
        // to the profile.
        GlobalScope.launch(Dispatchers.Main) {
            showSpinner()
            val imageFile = userProfileImageUpdateHelper.convertBitmapToFile(context, bitmap)
            val cachedProfileUrl =
                userProfileImageUpdateHelper.uploadImage(imageFile, profileSegment)

            // A null or empty URL from the upload stops here, before any profile save, and shows
            // the h15 error popup.
            if (cachedProfileUrl.isNullOrEmpty()) {
                popup?.showMessagePopup(
                    context.getString(R.string.h15_error_popup_title),
                    context.getString(R.string.h15_error_popup_message)
                )
                hideSpinner()
                return@launch
            }

            // The profile save sends a single field, image_url, holding the uploaded URL.
            val profileData = ArrayList<KeyValuePair<*>>().apply {
                add(KeyValuePair("image_url", cachedProfileUrl))
            }
            val profileInfo =
                userProfileImageUpdateHelper.saveProfileImage(profileData, profileSegment)

            // On success the cached pick for this position is removed, so the next bind loads the
            // profile URL again. The left button is restored and a ForceRefreshCardsListEvent is
            // posted on the bus.
            if (profileInfo != null) {
                popup?.showMessagePopup(
                    context.getString(R.string.h15_success_popup_title),
                    context.getString(R.string.h15_success_popup_message)
                )

                // clear image cache
                profileImageCache.remove(adapterPosition)

                // reset left button click
                resetLeftButton()

                // Force refresh views
                RxBus.getInstance().post(ForceRefreshCardsListEvent())
            } else {
                // A null result from the save shows the same error popup as a failed upload. The
                // cache entry and the SAVE button are left in place.
                popup?.showMessagePopup(
                    context.getString(R.string.h15_error_popup_title),
                    context.getString(R.string.h15_error_popup_message)
                )
            }
            hideSpinner()
        }
    }

    /**
     * Restores the signed-in left button after a save. Unlike bind, it checks only whether the
     * keys are present, so a blank loggedInLeftLabel is still shown.
     */
    private fun resetLeftButton() {
        if (additionalData.containsKey("loggedInLeftLabel")) {
            button1.text = additionalData["loggedInLeftLabel"]
            button1.show()
        } else {
            button1.hide()
        }
        // Without loggedInLeftUrl the SAVE listener set by setProfileBitmap stays attached.
        if (additionalData.containsKey("loggedInLeftUrl")) {
            button1.setOnClickListener {
                YCUrlResolver.get().resolveUrl(additionalData["loggedInLeftUrl"], context)
            }
        }
    }
}
