/*
 * Puts one QR page per user into a ViewPager2 through a simple adapter fed by
 * AXSMobileIdViewModel. Setters may run before or after init: they keep values in fields, push
 * them to the model once it exists, and show pushes them again. show then wires the adapter and
 * refreshes after each reload. It also starts a coroutine timer on the UI dispatcher, whose ticks
 * report seconds left and whose period redraws the pages; onDestroy stops the timer.
 */
package com.belrelia.sdk.ui.template.mobileid

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.CoroutineTimer
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.base.utils.adapters.SimpleRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.template.tickets.AXSBaseComponentView
import kotlin.reflect.KClass

/**
 * Pager of Mobile ID QR codes, one page per linked Flash user (or only the user chosen with
 * [showOnly]). The codes hold the current time, so they are drawn again every
 * [BARCODE_REFRESH_PERIOD]; a timer tick reports the seconds left to the next refresh. Tapping a
 * code reloads that user (unless manual refresh is off). A user who has not accepted the covid
 * agreement gets the notice instead of the code.
 */
class AXSMobileIdView : AXSBaseComponentView<AXSMobileIdViewModel> {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.inflate(R.layout.axs_widget_mobile_id, this, true)
    }

    override val modelClass: KClass<AXSMobileIdViewModel> = AXSMobileIdViewModel::class

    val barcodesViewPager: ViewPager2
        get() = findViewById(R.id.axsMobileIdBarcodesPager)

    /**
     * Number of barcode pages shown.
     */
    val itemsCount: Int
        get() = adapter.itemCount

    /**
     * Each user maps to a Long taken from memberId, or 0 when that is null; every page is built as
     * a BarcodeHolder.
     */
    private val adapter = SimpleRecyclerViewAdapter<User>(emptyList(), { memberId ?: 0L }, { BarcodeHolder(it) })

    private val timer = CoroutineTimer(TIMER_TICK, BARCODE_REFRESH_PERIOD)

    private var manualRefreshEnabled = true
    private var onRefresh: ((AXSMobileIdView) -> Unit)? = null
    private var onReload: ((Boolean) -> Unit)? = null
    private var onTimerTick: ((Int) -> Unit)? = null
    private var onNavigateToWebPage: ((String) -> Unit)? = null

    private var showOnly: ShowOnlyFilter? = null
    /**
     * The member, mobile and region ids are kept twice: once as the filter given to the model, and
     * once as the triple used to set the default user.
     */
    private var showOnlyUser: Triple<Long, Long, String>? = null
    /**
     * Null means never set, and in that case show leaves the model's own setting as it is.
     */
    private var covidNoticeEnabled: Boolean? = null

    var fakeBarcodeEnabled: Boolean = false
        set(value) {
            field = value
            // Before init there is no model, so the value waits in the field until show passes it
            // on.
            if (isModelReady()) {
                model.isFakeBarcodeEnabled = value
                // Every page is rebound, so the fake image and the real code swap at once.
                adapter.notifyDataSetChanged()
            }
        }

    fun init(fragment: Fragment): AXSMobileIdView {
        initFragment(fragment, AXSMobileIdViewModel())
        return this
    }

    fun init(activity: AppCompatActivity): AXSMobileIdView {
        initActivity(activity, AXSMobileIdViewModel())
        return this
    }

    fun setManualRefreshEnabled(enabled: Boolean) = apply { manualRefreshEnabled = enabled }

    fun setCovidNoticeEnabled(enabled: Boolean) = apply {
        covidNoticeEnabled = enabled
        if (isModelReady()) model.covidNoticeEnabled = enabled
    }

    /**
     * Called with this view each time the pages are filled again.
     */
    fun setOnRefreshListener(listener: (AXSMobileIdView) -> Unit) = apply { onRefresh = listener }

    /**
     * Called with the outcome of each reload started by tapping a code.
     */
    fun setOnReloadListener(listener: (Boolean) -> Unit) = apply { onReload = listener }

    /**
     * Called every second with the seconds left until the codes are drawn again.
     */
    fun setOnTimerTickListener(listener: (Int) -> Unit) = apply { onTimerTick = listener }

    fun onNavigateToWebPage(listener: ((String) -> Unit)?) = apply { onNavigateToWebPage = listener }

    /**
     * Shows only the given member's code; when that member is not linked, it is shown anyway.
     */
    fun showOnly(memberId: Long, mobileId: Long, regionId: String) = apply {
        showOnly = ShowOnlyFilter(memberId, mobileId, regionId)
        showOnlyUser = Triple(memberId, mobileId, regionId)
        if (isModelReady()) applyFilter()
    }

    override fun show() {
        super.show()
        // Values set before init reach the model here, and the filter is applied before the first
        // refresh reads the barcode data.
        model.isFakeBarcodeEnabled = fakeBarcodeEnabled
        covidNoticeEnabled?.let { model.covidNoticeEnabled = it }
        applyFilter()

        barcodesViewPager.adapter = adapter
        // Each finished reload reports whether data came back, then fills the pages again; states
        // that are still loading are skipped.
        model.updateStatus.observeLater(this) { state ->
            if (!state.isLoading) {
                onReload?.invoke(state.data != null)
                refresh()
            }
        }
        refresh()

        timer.onTick {
            // The period minus timer.getTime(), divided by the tick, in ms; for example, 12000
            // gives (30000 - 12000) / 1000 = 18.
            val left = (BARCODE_REFRESH_PERIOD - timer.getTime()) / TIMER_TICK
            onTimerTick?.invoke(left.toInt())
        }.onPeriod {
            // Rebinding every page calls getBarcode again for each user.
            adapter.notifyDataSetChanged()
        }
        timer.start(scope, UI)
        // Reports the full 30 seconds at start, before any tick has run.
        onTimerTick?.invoke((BARCODE_REFRESH_PERIOD / TIMER_TICK).toInt())
    }

    override fun onDestroy() {
        timer.stop()
        super.onDestroy()
    }

    /**
     * Fills the pages again from the linked users.
     */
    fun refresh() {
        adapter.setData(model.getBarcodesData())
        adapter.notifyDataSetChanged()
        onRefresh?.invoke(this)
    }

    private fun applyFilter() {
        model.setUserFilter(showOnly)
        // setDefaultUser runs only once showOnly has been called; before that, a null filter is
        // passed and nothing else.
        showOnlyUser?.let { (memberId, mobileId, regionId) -> model.setDefaultUser(memberId, mobileId, regionId) }
    }

    /**
     * Reading model before init throws UninitializedPropertyAccessException, which this turns into
     * false.
     */
    private fun isModelReady() = try {
        model
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    inner class BarcodeHolder(parent: ViewGroup) : SimpleViewHolder<User>(R.layout.axs_mobile_id_barcode_item, parent) {
        val owner: AXSMobileIdView
            get() = this@AXSMobileIdView

        private val image = itemView.findViewById<ImageView>(R.id.axsMobileIdBarcodeImage)
        private val progress = itemView.findViewById<ProgressBar>(R.id.axsMobileIdBarcodeProgress)
        private val notice = itemView.findViewById<TextView>(R.id.axsMobileIdBarcodeCovidNotice)

        init {
            // The listener is attached when the holder is built, so turning manual refresh off
            // later affects only pages created afterwards.
            if (manualRefreshEnabled) image.setOnClickListener(BarcodeHolderClickListener(this))
            notice.setOnClickListener {
                // A holder that has not been bound has no user, so the tap is ignored.
                val user = itemData ?: return@setOnClickListener
                // The alert gets two callbacks: one fills the pages again, and the other closes
                // its dialog and passes the URL on.
                model.covidManager.showAlert(
                    context,
                    user,
                    { refresh() },
                    { dialog, url ->
                        dialog.dismiss()
                        onNavigateToWebPage?.invoke(url)
                    }
                )
            }
        }

        override fun bind(item: User) {
            super.bind(item)
            // A user who needs the agreement sees the notice and an empty image; otherwise the
            // page shows the fake image or the model's bitmap.
            val needsAgreement = model.shouldShowCovidAgreement(item)
            notice.makeVisibleOrGone(needsAgreement)
            image.makeVisibleOrGone(!needsAgreement)
            // The spinner shows on every page while any reload is running, not only on the page
            // that was tapped.
            progress.makeVisibleOrGone(model.updateStatus.isLoading)
            when {
                needsAgreement -> image.setImageDrawable(null)
                model.isFakeBarcodeEnabled -> image.setImageResource(R.drawable.axs_invalid_barcode)
                else -> image.setImageBitmap(model.getBarcode(item))
            }
        }
    }

    companion object {
        private const val TIMER_TICK = 1000L
        private const val BARCODE_REFRESH_PERIOD = 30_000L
    }
}
