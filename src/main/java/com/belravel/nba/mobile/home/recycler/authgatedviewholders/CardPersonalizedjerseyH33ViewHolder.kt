/*
 * Binds a home-feed card that shows a personalized jersey image and lets the user change the
 * jersey's swatch, name and number in a dialog. When the card has no jersey template yet, bind
 * only asks the loader for data; otherwise bindTemplate fills the card and wires the edit, shop
 * link and download buttons. showJerseyEditPopUp builds a new dialog each time it runs and assigns
 * dialog, spinner and spinnerContainer, which submitJerseyRequest and the spinner helpers then
 * use, so those need the popup to have been opened first. A successful submission is stored in
 * PersonalizedJerseyManager, copied into the card's template, and loaded into the card image. The
 * update*Color overrides restyle the card's buttons and texts from the style colors.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.JerseySwatchAdapter
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.SaveUriActivity
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.model.result.APIError
import com.belravel.nba.mobile.personalizedjersey.network.PersonalizedJerseyRequestUtil
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nhl.sabres.R

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The loader is asked for data when a card has no template, and popup shows the error messages
 * from a failed submission.
 */
class CardPersonalizedjerseyH33ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?,
                                          private val provider: MiscDataProvider?, viewHolderCache: ViewHolderCacheProvider,
                                          private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), CoroutineScope {
    private val downloadButton: ImageView = itemView.findViewById(R.id.f33_download_button)
    private val downloadButtonBackground: ViewGroup = itemView.findViewById(R.id.f33_download_button_background)
    private val jerseyContainer = itemView.findViewById<View>(R.id.card_jersey_title_container)
    private val title = itemView.findViewById<TextView>(R.id.h33_card_title)
    private val poweredByText = itemView.findViewById<TextView>(R.id.h33_powered_by)
    private val sponsorImage = itemView.findViewById<ImageView>(R.id.h33_sponsor_image)
    private val divider = itemView.findViewById<View>(R.id.h33_divider)
    private val editButton = itemView.findViewById<TextView>(R.id.f33_edit_button)
    private val linkButton = itemView.findViewById<TextView>(R.id.f33_shop_link)
    internal val jerseyImage = itemView.findViewById<ImageView>(R.id.card_jersey_image)
    /**
     * Both spinner fields are assigned only inside showJerseyEditPopUp, so reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var spinnerContainer: ViewGroup
    private lateinit var spinner: ProgressSpinner
    /**
     * Replaced by each new popup, so the save flow and the cancel button always act on the most
     * recently created dialog.
     */
    lateinit var dialog: AlertDialog
    private var parentJob = Job()
    /**
     * Combines the main dispatcher with parentJob, so coroutines started in this scope run on the
     * UI thread and are cancelled together through parentJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        // Without a template nothing is filled in here; the loader gets the card and its
        // adapterPosition, and the views keep whatever an earlier bind left in them.
        if (Card.getJerseyTemplate(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val templateResponse = Card.getJerseyTemplate(card)
            templateResponse?.let { bindTemplate(it, card) }
        }
    }

    private fun bindTemplate(
        templateResponse: TemplateResponse,
        card: ShadowCard
    ) {
        // A missing title becomes an empty string, which, together with a blank sponsor URL, hides
        // the title container at the end of this method.
        title.text = if (card.additionalCardData.containsKey("title")) card.additionalCardData["title"] else ""
        val sponsorLogoUrl = card.style.sponsorLogoUrl
        if (!TextUtils.isEmpty(sponsorLogoUrl)) {
            // The trim drops leading and trailing whitespace and control characters, so "
            // logo.png\n" is loaded as "logo.png".
            Glide.with(context).load(sponsorLogoUrl.trim { it <= ' ' }).into(sponsorImage)
            poweredByText.show()
            sponsorImage.show()
        } else {
            poweredByText.hide()
            sponsorImage.hide()
        }
        // Checked on every bind, so the edit button follows the login state at the time the card
        // is bound.
        if (BelravelAccountManager.isUserAuthenticated()) {
            editButton.show()
        } else {
            editButton.hide()
        }
        // The key alone makes the button visible; an empty or null label still shows it, with the
        // default text from the next line.
        if (card.additionalCardData.containsKey("buttonLabel")) {
            linkButton.show()
        } else {
            linkButton.hide()
        }
        linkButton.text = card.additionalCardData["buttonLabel"].takeUnless { it.isNullOrEmpty() } ?: "Shop \ud83d\uded2"
        val linkDestination: String? = card.additionalCardData["buttonUrl"] as String?

        if (card.additionalCardData.containsKey("buttonUrl") && !linkDestination.isNullOrEmpty()) {
            linkButton.setOnClickListener {
                val ycUrl = YCUrl(linkDestination)
                // Links that YCUrl recognises are resolved inside the app with PUSH_TOP; any other
                // URL opens in WebActivity under the extra key used below.
                if (ycUrl.isYCLink) {
                    YCUrlResolver.get()?.resolveUrl(ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                } else {
                    val i = Intent(context, WebActivity::class.java)
                    i.putExtra("Web activity extra url", linkDestination)
                    context.startActivity(i)
                }
            }
        } else {
            linkButton.setOnClickListener(null)
        }
        var editButtonLabel: String? = card.additionalCardData["editButtonLabel"].takeUnless { it.isNullOrEmpty() } ?: "Edit"
        editButton.text = editButtonLabel
        // The listener captures this bind's template and card, so every rebind replaces it with
        // the current card's data.
        editButton.setOnClickListener { showJerseyEditPopUp(templateResponse, card) }
        val jerseyUrl = templateResponse.imageUrl
        Glide.with(context).load(jerseyUrl.trim { it <= ' ' }).into(jerseyImage)
        divider.setBackgroundColor(card.style.getCardBorderColor(context))

        // imageUrl is read at click time, so after a successful submit the download uses the new
        // jersey image.
        downloadButtonBackground.setOnClickListener {
            val downloadIntent = Intent(context, SaveUriActivity::class.java)
            downloadIntent.data = Uri.parse(templateResponse.imageUrl.trim { it <= ' ' })
            downloadIntent.putExtra(Intent.EXTRA_TITLE, "Jersey.png")
            context.startActivity(downloadIntent)
        }

        // The container is hidden when there is neither a title nor a sponsor logo, and shown
        // otherwise.
        if (title.text.isNullOrBlank() && card.style.sponsorLogoUrl.isNullOrBlank()) {
            jerseyContainer.visibility = View.GONE
        } else {
            jerseyContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the edit dialog in a FrameLayout, styles it from card.style, pre-fills the saved
     * swatch, name and number, and sends the chosen values to submitJerseyRequest when Save is
     * tapped.
     */
    fun showJerseyEditPopUp(templateResponse: TemplateResponse, card: ShadowCard){
        val parent: ViewGroup = FrameLayout(context)

        val constraintParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        parent.setLayoutParams(constraintParams)
        val builder = AlertDialog.Builder(parent.context, R.style.CardDialogTheme)
            .setView(parent)

        dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)

        // Inflating with parent attaches the layout to the FrameLayout and returns that
        // FrameLayout, so the lookups below search the inflated popup.
        val view = dialog.layoutInflater.inflate(R.layout.h33_personalized_jersey_popup, parent)
        spinner = view.findViewById(R.id.h33_spinner)
        spinnerContainer = view.findViewById(R.id.h33_spinner_frame)

        val container = view.findViewById<ViewGroup>(R.id.h33_popup_container)
        val back = GradientDrawable()
        val bg = card.style.getCardBGColor(context)
        val border = card.style.getCardBorderColor(context)
        container.background = getStyledRectangleDrawable(back, bg, border, 1, 0)

        val divider1 = view.findViewById<View>(R.id.divider_1)
        val divider2 = view.findViewById<View>(R.id.divider_2)
        val divider3 = view.findViewById<View>(R.id.divider_3)
        val divider4 = view.findViewById<View>(R.id.divider_4)
        divider1.setBackgroundColor(card.style.getCardTertiaryTintColor(context))
        divider2.setBackgroundColor(card.style.getCardTertiaryTintColor(context))
        divider3.setBackgroundColor(card.style.getCardTertiaryTintColor(context))
        divider4.setBackgroundColor(card.style.getCardTertiaryTintColor(context))

        val cardPrimaryTextColor = card.style.getCardPrimaryTextColor(context)
        val cardSecondaryTextColor = card.style.getCardSecondaryTextColor(context)
        val cardSecondaryTintColor = card.style.getCardSecondaryTintColor(context)
        val cardSecondaryTintTextColor = card.style.getCardSecondaryTintTextColor(context)


        val title = view.findViewById<TextView>(R.id.f33_popup_title)
        title.text = card.additionalCardData["editTitle"].takeUnless { it.isNullOrEmpty() } ?: "Personalize your Jersey"

        title.setTextColor(cardPrimaryTextColor)

        val selectionTitle = view.findViewById<TextView>(R.id.f33_popup_selection_text)
        selectionTitle.text = card.additionalCardData["innerTitle"].takeUnless { it.isNullOrEmpty() } ?: "Pick your Jersey"

        selectionTitle.setTextColor(cardPrimaryTextColor)

        //swatch options
        val swatchAdapter = JerseySwatchAdapter(context, card.style.getCardTertiaryTextColor(context))
        val swatchRecycler = view.findViewById<RecyclerView>(R.id.swatch_recycler)
        swatchRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        swatchRecycler.adapter = swatchAdapter
        val templates = templateResponse.templates
        val jerseyManager = PersonalizedJerseyManager.getInstance()
        // The saved swatch id lets the adapter mark the template chosen before; it is null when
        // the manager has no instance.
        val selectedSwatchId = jerseyManager?.getSelectedSwatchId();
        swatchAdapter.setJerseyTemplates(templates, selectedSwatchId)

        val lastName = view.findViewById<TextView>(R.id.last_name)
        lastName.setTextColor(cardPrimaryTextColor)
        val customText = view.findViewById<TextView>(R.id.info_text)
        customText.setTextColor(cardPrimaryTextColor)
        val editName = view.findViewById<EditText>(R.id.edit_name_input)
        editName.setTextColor(cardPrimaryTextColor)
        editName.setHintTextColor(cardSecondaryTextColor)
        // The name is taken first from the saved selection, then from the account's last name;
        // when both are empty, the field keeps its hint.
        val lastname = PersonalizedJerseyManager.getInstance()?.getSelectedName()
        if(!TextUtils.isEmpty(lastname)){
            editName.setText(lastname)
        }
        else if (!TextUtils.isEmpty(BelravelAccountManager.getUserLastName())) {
            editName.setText(BelravelAccountManager.getUserLastName())
        }
        val editNameBackground = GradientDrawable()
        val editNameBG = card.style.getCardBGColor(editName.context)
        val editNameBorder = card.style.getCardBorderColor(editName.context)
        editName.background = getStyledRectangleDrawable(editNameBackground, editNameBG, editNameBorder, 1, 0)

        // The value is compared as lowercase text, so "TRUE" or a Boolean true enables editing,
        // any other value such as "yes" disables it, and a missing key leaves it enabled.
        editName.isEnabled = if(card.additionalCardData.containsKey("nameEnabled")) {
            card.additionalCardData["nameEnabled"].toString().lowercase(Locale.ROOT) == "true"
        } else {
            true
        }
        // The info text is shown only while the name can be edited.
        if(editName.isEnabled) {
            view.findViewById<TextView>(R.id.info_text).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.info_text).visibility = View.GONE
        }


        val number = view.findViewById<TextView>(R.id.number_text)
        number.setTextColor(cardPrimaryTextColor)
        val numberPicker2 = view.findViewById<NumberPicker>(R.id.number_picker_2)
        val numberPicker1 = view.findViewById<NumberPicker>(R.id.number_picker_1)

        val selectedNumber = PersonalizedJerseyManager.getInstance()?.getSelectedNumber()

        // The saved number is split into digits, so "23" puts 2 on the first picker and 3 on the
        // second.
        if(!selectedNumber.isNullOrEmpty()){
            styleNumberPicker(numberPicker1, card.style,
                selectedNumber[0].digitToInt())
            styleNumberPicker(numberPicker2, card.style,
                selectedNumber[1].digitToInt())
        }
        else {
            styleNumberPicker(numberPicker1, card.style)
            styleNumberPicker(numberPicker2, card.style)
        }

        // Cancel only dismisses the dialog; nothing is saved.
        val cancelButton = view.findViewById<TextView>(R.id.cancel_btn)
        val cancelBackground = GradientDrawable()
        val cancelBG = card.style.getCardBGColor(cancelButton.context)
        cancelButton.background = getStyledRectangleDrawable(cancelBackground, cancelBG, cardPrimaryTextColor, 1, 4)

        cancelButton.setTextColor(cardPrimaryTextColor)
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        val saveButton = view.findViewById<TextView>(R.id.save_btn)
        val saveBackground = GradientDrawable()
        saveButton.background = getStyledRectangleDrawable(saveBackground, cardSecondaryTintColor, cardSecondaryTintColor, 0, 4)
        saveButton.setTextColor(cardSecondaryTintTextColor)
        saveButton.setOnClickListener {
            val name = editName.text.toString()
            // Concatenating the picker values keeps a leading zero: values 0 and 7 give "07", and
            // the range runs from "00" to "99".
            val number = "${numberPicker1.value}${numberPicker2.value}"
            val selectedSwatchId = swatchAdapter.getSelectedTemplateId()
            // The dialog stays open during the request and is closed only on a TemplateResponse
            // result.
            submitJerseyRequest(name, number, selectedSwatchId, templateResponse)
        }
        dialog.show()
    }

    /**
     * Shows the popup's spinner and sends the selection on the main dispatcher; it handles three
     * outcomes: a new template, an APIError, or null.
     */
    fun submitJerseyRequest(name: String, number: String, swatchId: String, templateResponse: TemplateResponse){
        showSpinner()
        // Launched in GlobalScope, so cancelling parentJob does not stop this request.
        GlobalScope.launch(Dispatchers.Main) {
            val res = PersonalizedJerseyRequestUtil.submitTemplateSelection(swatchId, name, number)
            // A null result hides the spinner and shows a generic error message.
            if(res != null){
                DLog.v("PersonalizedJersey", "Submit selected jersey response")
                if(res is TemplateResponse) {
                    DLog.v("PersonalizedJersey", "Update selected jersey")
                    // The manager stores swatch, name, number and image URL, which the next popup
                    // uses to pre-fill its fields.
                    PersonalizedJerseyManager.getInstance()?.saveSelectedJersey(
                        swatchId,
                        name,
                        number,
                        res.imageUrl
                    )
                    // The card's stored template takes the new image too, so a rebind and the
                    // download button use it.
                    templateResponse.imageUrl = res.imageUrl
                    // Hiding the spinner, closing the dialog and loading the new image run in a
                    // separate coroutine on the main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        hideSpinner()
                        dialog.dismiss()
                        Glide.with(context).load(res.imageUrl).into(jerseyImage)
                    }
                } else if(res is APIError) {
                    // On an APIError the dialog stays open with its entries, and a missing title
                    // or message falls back to generic text.
                    hideSpinner()
                    popup?.showMessagePopup(res.mTitle ?: "Error", res.mMessage ?: "Error submitting feedback")
                }
            } else {
                hideSpinner()
                popup?.showMessagePopup("Error", "Error submitting feedback")
            }
        }
    }

    /**
     * Each picker covers one digit, 0 to 9, and starts at number, which defaults to 0.
     */
    fun styleNumberPicker(
        numberPicker: NumberPicker,
        style: Style,
        number: Int = 0
    ) {
        numberPicker.minValue = 0
        numberPicker.maxValue = 9
        numberPicker.value = number
        // setTextColor and setTextSize on NumberPicker exist only from API 29, so older devices
        // keep the picker's default text look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            numberPicker.setTextColor(style.getCardPrimaryTintColor(context));
            // NumberPicker.setTextSize takes pixels, so 36 dp is converted before it is passed in.
            numberPicker.setTextSize(UiUtils.dpToPixels(36).toFloat())
        }
        numberPicker.setBackgroundColor(style.getCardBGColor(context))
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }

    override fun updateCardTertiaryTintTextColor(color: Int) {
        poweredByText.setTextColor(color)
    }

    /**
     * The edit and download buttons share the primary tint as both fill and border color.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        editButton.background = getStyledRectangleDrawable(GradientDrawable(), color, color, 1, 4)
        downloadButtonBackground.background = getStyledRectangleDrawable(
            GradientDrawable(), color, color, 1, 4
        )
    }

    /**
     * The download icon is tinted with the tint's text color, so it matches the edit button's
     * label on the same background.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        editButton.setTextColor(color)
        downloadButton.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * The shop link uses the secondary tint, so it stands apart from the edit and download
     * buttons.
     */
    override fun updateCardSecondaryTintColor(color: Int) {
        linkButton.background = getStyledRectangleDrawable(GradientDrawable(), color, color, 1, 4)
    }

    override fun updateCardSecondaryTintTextColor(color: Int) {
        linkButton.setTextColor(color)
    }

    /**
     * Works only after showJerseyEditPopUp has assigned the spinner views from the current dialog.
     */
    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    internal fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

}
