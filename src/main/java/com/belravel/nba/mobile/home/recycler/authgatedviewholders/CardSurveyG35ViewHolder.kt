/*
 * Renders one survey card in the home feed list and sends the user's answer. bind applies the card
 * style, then either asks the loader to fetch the survey payload or hands the Feedback to
 * bindSurveyData. That method fills the header and picks a builder by uiType: icons, poll, star
 * and square go into the horizontal container, and multiple choice and slider go into the vertical
 * one. Every builder's click or change handler ends in submitChoice, which pauses, shows the
 * spinner and submits the chosen ids. On success it records the answer and posts a list refresh
 * event; on an API error it shows a popup. The two listener classes at the end turn RatingBar and
 * SeekBar events into that same submit call.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.survey.SurveyManager
import com.belravel.nba.mobile.survey.model.feedback.Feedback
import com.belravel.nba.mobile.survey.model.feedback.FeedbackChoice
import com.belravel.nba.mobile.survey.model.feedback.FeedbackResponse
import com.belravel.nba.mobile.survey.model.feedback.FeedbackUIType
import com.belravel.nba.mobile.survey.model.result.FeedbackAPIError
import com.belravel.nba.mobile.survey.network.SurveyRequestUtil
import com.belravel.nba.mobileapp.R
import com.belravel.nhl.sabres.R as AppR

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

/**
 * View holder for survey cards that builds its answer widgets at bind time. The loader is used
 * when the card has no survey payload yet, and the popup shows errors returned by a submission;
 * both may be null, and the calls are skipped if so.
 */
class CardSurveyG35ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val provider: MiscDataProvider?,
    viewHolderCache: ViewHolderCacheProvider?,
    private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), CoroutineScope  {
    /**
     * The horizontal container holds the icon, poll, star and square builds. The slider build also
     * shows it.
     */
    private val feedbackContainer1: ViewGroup = itemView.findViewById(R.id.card_feedback_horizontal_container)
    /**
     * The vertical container holds the multiple choice rows and the slider with its label strip.
     */
    private val feedbackContainer2: ViewGroup = itemView.findViewById(R.id.card_feedback_vertical_container)
    private val topLeftImageView: ImageView = itemView.findViewById(R.id.card_top_left_logo)
    private val topRightImageView: ImageView = itemView.findViewById(R.id.card_top_right_logo)
    private val titleView: TextView = itemView.findViewById(R.id.card_title)
    private val descriptionView: TextView = itemView.findViewById(R.id.card_description)
    /**
     * The spinner and its frame are always toggled together by showSpinner and hideSpinner while a
     * submission is running.
     */
    private val spinner: ProgressSpinner = itemView.findViewById(R.id.card_survey_spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById(R.id.card_survey_spinner_frame)

    /**
     * Together with the main dispatcher, this job forms the holder's own coroutine context.
     * submitChoice launches in GlobalScope, so its work does not run under this job.
     */
    private var parentJob = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Styling is applied before the payload check, so a card that is still loading already has its
     * colours.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        // When getSurveyItem returns null, nothing more is drawn. The loader is asked to load data
        // for this card at the current adapter position instead.
        val surveyItem = Card.getSurveyItem(card)
        if (surveyItem == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            bindSurveyData(surveyItem, card)
        }
    }

    /**
     * A null feedback leaves the views as they are. Otherwise the analytics minor type is set
     * first, with an empty string as the last argument, and setMetadata runs before any feedback
     * field is read.
     */
    private fun bindSurveyData(feedback: Feedback?, card: ShadowCard) {
        if (feedback != null) {
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition,"").let {
                overrideAnalyticsTypeMinor(it)
            }
            feedback.setMetadata()
            // The image URL, title and prompt each change the view only when non-empty. An empty
            // value leaves whatever the view already shows. URLs are trimmed before Picasso loads
            // them.
            feedback.topLeftImageUrl.let {
                if (!it.isNullOrEmpty()) {
                    Picasso.get().load(it.trim()).into(topLeftImageView)
                }
            }

            feedback.topRightImageUrl.let {
                if (!it.isNullOrEmpty()) {
                    Picasso.get().load(it.trim()).into(topRightImageView)
                }
            }

            feedback.title.let {
                if (!it.isNullOrEmpty()) {
                    titleView.text = it
                }
            }

            feedback.prompt.let {
                if (!it.isNullOrEmpty()) {
                    descriptionView.text = it
                }
            }

            // Both containers are hidden and emptied before dispatching. This keeps widgets from
            // an earlier bind of this recycled holder from showing. Only the chosen builder
            // reveals a container, so a uiType outside the six cases leaves both hidden.
            hide(feedbackContainer1)
            hide(feedbackContainer2)
            feedbackContainer1.removeAllViews()
            feedbackContainer2.removeAllViews()

            when (feedback.uiType) {
                FeedbackUIType.ICONS -> {
                    setupIconView(feedback, card.style)
                }
                FeedbackUIType.MULTIPLECHOICE -> {
                    setupMultipleChoiceView(feedback, card.style)
                }
                FeedbackUIType.POLL -> {
                    setupPollView(feedback, card.style)
                }
                FeedbackUIType.SLIDER -> {
                    setupSliderView(feedback, card.style)
                }
                FeedbackUIType.STAR -> {
                    setupStarView(feedback, card.style)
                }
                FeedbackUIType.SQUARE -> {
                    setupSquareView(feedback, card.style)
                }
                else -> {}
            }
        }
    }

    /**
     * Each choice becomes one tile with an optional logo and a label, both tinted with the card's
     * secondary text colour. Clicking a tile recolours it as selected and submits its id. With a
     * null or empty choice list, the container stays hidden.
     */
    private fun setupSquareView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()

        feedback.choices?.let { choices ->
            if (choices.isNotEmpty()) {
                choices.forEach { choice ->
                    choice.setMetadata()

                    val choiceView = inflater.inflate(
                        AppR.layout.card_survey_square,
                        feedbackContainer1,
                        false
                    )

                    val logoImageView = choiceView.findViewById<ImageView>(R.id.square_logo)
                    val textView = choiceView.findViewById<TextView>(R.id.square_label)

                    choice.imageUrl.let {
                        if (!it.isNullOrEmpty()) {
                            show(logoImageView)
                            Picasso.get().load(it.trim()).into(logoImageView)

                            logoImageView.setColorFilter(style.getCardSecondaryTextColor(context))
                        } else {
                            hide(logoImageView)
                        }
                    }

                    choice.choice.let {
                        if (!it.isNullOrEmpty()) {
                            textView.text = it
                            textView.setTextColor(style.getCardSecondaryTextColor(context))
                        }
                    }

                    // The tile layout's background must be a GradientDrawable for this cast to
                    // succeed. It is reset to transparent so a tile starts unselected.
                    val background = choiceView.background as GradientDrawable
                    background.setColor(ContextCompat.getColor(context, AppR.color.transparent))
                    choiceView.background = background

                    // Each tile gets its own list, so a click submits the id of that tile's
                    // choice.
                    val selectedChoices = mutableListOf<String>()
                    choiceView.setOnClickListener {
                        DLog.v("Survey", "On Choice Click")
                        // On a click, the tile's fill becomes the tertiary colour, and the label
                        // and logo switch to the primary tint colour. The label also turns bold,
                        // all before the delayed submit.
                        val background = choiceView.background as GradientDrawable
                        background.setColor(style.getCardTertiaryTextColor(context))
                        choiceView.background = background
                        textView.setTextColor(style.getCardPrimaryTintTextColor(context))
                        textView.typeface = Typeface.DEFAULT_BOLD
                        logoImageView.setColorFilter(style.getCardPrimaryTintTextColor(context))
                        selectedChoices.add(choice.id)
                        submitChoice(feedback.id, selectedChoices)
                    }
                    feedbackContainer1.addView(choiceView)
                }
                show(feedbackContainer1)
            }
        }
    }

    /**
     * A single RatingBar stands for all choices, with one star per choice. The stars carry no
     * labels, but setMetadata still runs on each choice before the listener reads the ids.
     */
    private fun setupStarView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()

        feedback.choices?.let { choices ->
            if (choices.isNotEmpty()) {
                val choiceView = inflater.inflate(
                    AppR.layout.card_survey_star,
                    feedbackContainer1,
                    false
                )

                val ratingBar = choiceView.findViewById<RatingBar>(R.id.ratingBar)

                choices.forEach { choice ->
                    choice.setMetadata()
                }

                val selectedChoices = mutableListOf<String>()

                // With stepSize 1, ratings come in whole stars only. For example, 5 choices give 5
                // stars, and a rating of 3 maps to the choice at index 2 in
                // StarRatingChangeListener.
                ratingBar.numStars = choices.size
                ratingBar.stepSize = 1f
                // Only the third layer of the progress drawable is tinted with the tertiary
                // colour. The other layers keep their default look.
                var stars = ratingBar.progressDrawable as LayerDrawable
                stars.getDrawable(2)
                    .setColorFilter(style.getCardTertiaryTextColor(context), PorterDuff.Mode.SRC_ATOP)
                ratingBar.progressDrawable = stars

                // The listener shares this empty list and clears it before each submit, so only
                // the latest rating is sent.
                ratingBar.onRatingBarChangeListener = StarRatingChangeListener(feedback, selectedChoices, this)

                feedbackContainer1.addView(choiceView)

                show(feedbackContainer1)
            }
        }
    }

    /**
     * Builds a SeekBar with one step per choice and a row of equal-width labels underneath. The
     * answer is submitted when the drag ends, not while it moves.
     */
    private fun setupSliderView(feedback: Feedback, style: Style) {
        feedbackContainer2.removeAllViews()

        feedback.choices?.let { choices ->
            if (choices.isNotEmpty()) {
                val sliderView = inflater.inflate(
                    AppR.layout.card_survey_slider,
                    feedbackContainer1,
                    false
                )

                val seekBar = sliderView.findViewById<SeekBar>(R.id.seekBar)

                // The label strip's weightSum equals the choice count, and each label has width 0
                // and weight 1, so the labels split the width evenly. The margins of 40 left and
                // 10 right are raw pixels.
                val labelsLayout = LinearLayout(context)
                labelsLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                (labelsLayout.layoutParams as LinearLayout.LayoutParams).setMargins(40,0,10,0)
                labelsLayout.weightSum = choices.size.toFloat()

                // The bar starts at the first choice. With max set to size minus 1, each progress
                // value is a choice index; for example, 4 choices give positions 0 to 3.
                seekBar.setProgress(0)
                seekBar.max = choices.size - 1
                // The track is tinted with MULTIPLY and the thumb with SRC_IN, both using the
                // tertiary colour.
                seekBar.progressDrawable.setColorFilter(style.getCardTertiaryTextColor(context), PorterDuff.Mode.MULTIPLY)
                seekBar.thumb.setColorFilter(style.getCardTertiaryTextColor(context), PorterDuff.Mode.SRC_IN)
                choices.forEach { choice ->
                    choice.setMetadata()

                    var textLabel = TextView(context)
                    textLabel.layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f
                    )
                    textLabel.gravity = Gravity.CENTER
                    textLabel.text = choice.choice
                    labelsLayout.addView(textLabel)
                }

                val selectedChoices = mutableListOf<String>()

                // Keep the scrolling parent from taking over the slider's drag gestures
                seekBar.setOnTouchListener { v, event ->
                    val action: Int = event.action
                    when (action) {
                        MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(
                            true
                        )
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(
                            true
                        )
                    }
                    // The event goes to the SeekBar's own handler so dragging still moves the
                    // thumb. Returning true then consumes it, so no other listener sees it.
                    v.onTouchEvent(event)
                    true
                }

                // Only onStopTrackingTouch in this listener acts. It reads the final progress and
                // submits the matching choice.
                seekBar.setOnSeekBarChangeListener(SeekBarChangeListener(selectedChoices, feedback, seekBar, this))
                feedbackContainer2.addView(sliderView)
                feedbackContainer2.addView(labelsLayout)
                show(feedbackContainer2)
            }
        }
        show(feedbackContainer1)
    }

    /**
     * Each choice becomes a row with an image, a label and a hidden percentage. Clicking any row
     * reveals the result ratios of all rows and submits the clicked choice. The map from choice to
     * row view lets one click handler update every other row.
     */
    private fun setupPollView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()
        val choicesViewsMap = mutableMapOf<FeedbackChoice, View>()

        feedback.choices?.let { choices ->
            if (choices.isNotEmpty()) {
                choices.forEach { choice ->
                    choice.setMetadata()

                    val choiceView = inflater.inflate(
                        AppR.layout.card_survey_poll,
                        feedbackContainer1,
                        false
                    )

                    choicesViewsMap[choice] = choiceView

                    val imageview = choiceView.findViewById<ImageView>(R.id.poll_image_view)
                    val imageBackgroundView = choiceView.findViewById<View>(R.id.poll_image_background_view)
                    val guideLine = choiceView.findViewById<Guideline>(R.id.poll_image_guideline)
                    val textView = choiceView.findViewById<TextView>(R.id.poll_info_label1)
                    val percentView = choiceView.findViewById<TextView>(R.id.poll_info_label2)

                    // Percentages stay hidden until the user answers, so results are not shown
                    // before a vote.
                    hide(percentView)

                    choice.imageUrl.let {
                        if (!it.isNullOrEmpty()) {
                            Picasso.get().load(it.trim()).into(imageview)
                        }
                    }

                    choice.choice.let {
                        if (!it.isNullOrEmpty()) {
                            textView.text = it
                        }
                    }

                    val selectedChoices = mutableListOf<String>()
                    choiceView.setOnClickListener {
                        DLog.v("Survey", "On Choice Click")

                        // Reveal the results of every other choice
                        choicesViewsMap.forEach { entry ->
                            if (entry.value != choiceView) {
                                val ratio = entry.key.ratio
                                if (ratio != null) {
                                    // The ratio is scaled to a percent and printed without
                                    // exponent notation. For example, 0.25 gives 25.00, which
                                    // becomes "25". A ratio of 0.5 gives 50.0, which
                                    // stripTrailingZeros turns into 5E+1, and toPlainString prints
                                    // as "50".
                                    val percentage = ratio.multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString()
                                    entry.value.findViewById<TextView>(R.id.poll_info_label2).text = "${percentage}%"

                                    show(entry.value.findViewById<TextView>(R.id.poll_info_label2))
                                }
                                if (ratio != null && ratio != BigDecimal.ZERO) {
                                    val guideLine = entry.value.findViewById<Guideline>(R.id.poll_image_guideline)
                                    val param = guideLine.layoutParams as ConstraintLayout.LayoutParams
                                    // The guideline position falls as the ratio rises, scaled into
                                    // the range 0 to 0.8. For example, a ratio of 0.25 gives 0.6,
                                    // 0.5 gives 0.4, and 1 gives 0. Other rows get the secondary
                                    // colour behind the image.
                                    param.guidePercent = (1.0F - ratio.toFloat()) * 0.8f
                                    guideLine.layoutParams = param
                                    val imageBackgroundView = entry.value.findViewById<View>(R.id.poll_image_background_view)
                                    imageBackgroundView.setBackgroundColor(style.getCardSecondaryTextColor(context))
                                }
                            }
                        }

                        // The clicked row is marked with the tertiary colour and bold text on both
                        // labels. Its image background also takes the tertiary colour, unlike the
                        // secondary colour given to the other rows.
                        textView.setTextColor(style.getCardTertiaryTextColor(context))
                        textView.typeface = Typeface.DEFAULT_BOLD
                        percentView.setTextColor(style.getCardTertiaryTextColor(context))
                        percentView.typeface = Typeface.DEFAULT_BOLD

                        val ratio = choice.ratio

                        if (ratio !=null && ratio != BigDecimal.ZERO) {
                            val param = guideLine.layoutParams as ConstraintLayout.LayoutParams
                            param.guidePercent = (1.0F - ratio.toFloat()) * 0.8f
                            guideLine.layoutParams = param
                            imageBackgroundView.setBackgroundColor(style.getCardTertiaryTextColor(context))
                        }

                        if (ratio !=null) {
                            val percentage = ratio.multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString()
                            percentView.text = "${percentage}%"

                            show(percentView)
                        }

                            selectedChoices.add(choice.id)
                        submitChoice(feedback.id, selectedChoices)
                    }
                    feedbackContainer1.addView(choiceView)
                }
                show(feedbackContainer1)
            }
        }
    }

    /**
     * Lays choices out two per row in the vertical container. Each tile has an optional logo and a
     * label; clicking it highlights the tile and submits its id.
     */
    private fun setupMultipleChoiceView(feedback: Feedback, style: Style) {
        feedbackContainer2.removeAllViews()

        feedback.choices?.let { choices ->
            if (choices.isNotEmpty()) {
                // chunked(2) pairs the choices in order. For example, 5 choices give rows of 2, 2
                // and 1.
                val chunkedChoices = choices.chunked(2)
                if (chunkedChoices.isNotEmpty()) {
                    chunkedChoices.forEach { choiceRow ->
                        val layout = LinearLayout(context)
                        layout.orientation = LinearLayout.HORIZONTAL
                        // Each row has a weightSum of 2 and each tile a weight of 1, so a lone
                        // last tile takes half the width rather than stretching. The row margins
                        // of 10 above and below are raw pixels.
                        val param = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        param.setMargins(0, 10, 0, 10)

                        layout.layoutParams = param
                        layout.weightSum = 2f

                        choiceRow.forEach { choice ->
                            choice.setMetadata()

                            val choiceView = inflater.inflate(
                                AppR.layout.card_survey_multiple_choice,
                                feedbackContainer2,
                                false
                            )

                            val logoImageView = choiceView.findViewById<ImageView>(R.id.multiple_choice_logo)
                            val textView = choiceView.findViewById<TextView>(R.id.multiple_choice_label)
                            // The tile's params come from inflating against the vertical
                            // container. The cast works only while that container generates
                            // LinearLayout params, which the row then keeps when the tile is
                            // added.
                            var layoutParams = choiceView.layoutParams as LinearLayout.LayoutParams
                            layoutParams.weight = 1f

                            choice.imageUrl.let {
                                if (!it.isNullOrEmpty()) {
                                    show(logoImageView)
                                    Picasso.get().load(it.trim()).into(logoImageView)
                                }
                                else {
                                    hide(logoImageView)
                                }
                            }

                            choice.choice.let {
                                if (!it.isNullOrEmpty()) {
                                    textView.text = it
                                }
                            }

                            // The tile background is cleared to transparent here and filled with
                            // the tertiary colour on click, as in the square build.
                            val background = choiceView.background as GradientDrawable
                            background.setColor(ContextCompat.getColor(context, AppR.color.transparent))
                            choiceView.background = background

                            val selectedChoices = mutableListOf<String>()
                            choiceView.setOnClickListener {
                                DLog.v("Survey", "On Choice Click")
                                val background = choiceView.background as GradientDrawable
                                background.setColor(style.getCardTertiaryTextColor(context))
                                choiceView.background = background
                                textView.setTextColor(style.getCardPrimaryTintTextColor(context))
                                textView.typeface = Typeface.DEFAULT_BOLD
                                selectedChoices.add(choice.id)
                                submitChoice(feedback.id, selectedChoices)
                            }

                            layout.addView(choiceView)
                        }

                        feedbackContainer2.addView(layout)
                    }
                    show(feedbackContainer2)
                }
            }
        }
    }

    /**
     * Each choice becomes an icon with a label. A click bolds the label and colours it with the
     * tertiary colour, then submits that choice's id.
     */
    private fun setupIconView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()

        feedback.choices?.let { choices ->
            if (choices.isNotEmpty()) {
                choices.forEach { choice ->
                    choice.setMetadata()

                    val choiceView = inflater.inflate(
                            AppR.layout.card_survey_icon,
                            feedbackContainer1,
                            false
                    )

                    val logoImageView = choiceView.findViewById<ImageView>(R.id.icon_logo)
                    val textView = choiceView.findViewById<TextView>(R.id.icon_label)

                    // Unlike the square and multiple choice builds, the logo is never hidden here.
                    // A missing URL just skips the Picasso load.
                    choice.imageUrl.let {
                        if (!it.isNullOrEmpty()) {
                            Picasso.get().load(it.trim()).into(logoImageView)
                        }
                    }

                    choice.choice.let {
                        if (!it.isNullOrEmpty()) {
                            textView.text = it
                        }
                    }

                    val selectedChoices = mutableListOf<String>()
                    choiceView.setOnClickListener {
                        DLog.v("Survey", "On Choice Click")
                        textView.setTextColor(style.getCardTertiaryTextColor(context))
                        textView.typeface = Typeface.DEFAULT_BOLD
                        selectedChoices.add(choice.id)
                        submitChoice(feedback.id, selectedChoices)
                    }

                    feedbackContainer1.addView(choiceView)
                }
                show(feedbackContainer1)
            }
        }
    }

    /**
     * Submits the selected ids for a feedback on the main thread. It is public because the rating
     * and seek bar listeners call it. A FeedbackResponse records the feedback id through
     * SurveyManager, posts ForceRefreshCardsListEvent so the card list reloads, and hides the
     * spinner. A FeedbackAPIError hides the spinner and shows its title and message, with generic
     * fallbacks when they are null.
     */
    fun submitChoice(feedbackId: String, selectedChoices: MutableList<String>) {
        GlobalScope.launch(Dispatchers.Main) {
            // Short pause so the selection highlight is visible before submitting
            delay(750L)
            // The spinner appears only after the delay, so it covers the network call and not the
            // highlight pause.
            showSpinner()
            SurveyRequestUtil.submitSurveyFeedback(feedbackId, selectedChoices)?.let { feedbackResult ->
                DLog.v("Survey", "Submit choice response")
                if (feedbackResult is FeedbackResponse) {
                    DLog.v("Survey", "Update survey cards")
                    SurveyManager.getInstance()?.addFeedbacktoPrefs(feedbackId)
                    RxBus.getInstance().post(ForceRefreshCardsListEvent())
                    DLog.v("Survey", "Refresh survey cards")
                    hideSpinner()
                }
                else if (feedbackResult is FeedbackAPIError) {
                    hideSpinner()
                    popup?.showMessagePopup(
                        feedbackResult.mTitle ?: "Error",
                        feedbackResult.mMessage ?: "Error submitting feedback"
                    )
                }
            }
        }
    }

    /**
     * Shows the frame and starts the animation; hideSpinner reverses both.
     */
    private fun showSpinner() {
        show(spinnerContainer)
        spinner.startAnimation()
    }

    private fun hideSpinner() {
        hide(spinnerContainer)
        spinner.stopAnimation()
    }
}

/**
 * Maps a user rating to a choice and submits it. The holder is passed in, so the submission runs
 * through the same spinner and result handling as the other builds.
 */
private class StarRatingChangeListener(
    private val feedback: Feedback,
    private val selectedChoices: MutableList<String>,
    private val holder: CardSurveyG35ViewHolder
) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        val choices = feedback.choices ?: return
        // A rating of n stars selects the n-th choice
        val index = rating.toInt() - 1
        if (fromUser && index in choices.indices) {
            selectedChoices.clear()
            selectedChoices.add(choices[index].id)
            // A copy of the list is submitted, so clearing the shared list on the next rating does
            // not change the one already sent.
            holder.submitChoice(feedback.id, selectedChoices.toMutableList())
        }
    }
}

/**
 * Submits the choice under the slider thumb when the drag ends. onProgressChanged and
 * onStartTrackingTouch do nothing, so intermediate positions are never submitted.
 */
private class SeekBarChangeListener(
    private val selectedChoices: MutableList<String>,
    private val feedback: Feedback,
    private val seekBar: SeekBar,
    private val holder: CardSurveyG35ViewHolder
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
        val choices = feedback.choices ?: return
        // Progress is read from the captured SeekBar rather than the callback argument. Because
        // max is size minus 1, every position from 0 upward is a valid index into choices.
        val index = seekBar.progress
        if (index in choices.indices) {
            selectedChoices.clear()
            selectedChoices.add(choices[index].id)
            holder.submitChoice(feedback.id, selectedChoices.toMutableList())
        }
    }
}
