/*
 * Runs a multi-page onboarding flow: it takes pages from a shared onboarding manager, shows each
 * one as a fragment chosen by page type, and keeps a bar or dot progress indicator in step. Page
 * fragments report button, skip and launch actions through listener callbacks. handleActions turns
 * those actions into URL launches, a push opt-in prompt and runtime permission requests.
 * Navigation then resumes from dialog buttons or from onRequestPermissionsResult. State that spans
 * these async steps lives in fields such as pageOnReturn, goToNextPage and endOnReturn, and in the
 * shared companion pageNumber. Ending the flow records the viewed version, runs queued
 * post-onboarding URLs with the context saved by createIntent, and finishes the activity.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.bus.events.FinishOnboardingEvent
import com.belravel.common.android.bus.events.OpenNextOnboardingPageEvent
import com.belravel.common.android.bus.events.PermissionAskedEvent
import com.belravel.common.android.bus.events.PermissionGrantedEvent
import com.belravel.common.android.location.events.LocationPermissionAskedEvent
import com.belravel.common.android.location.events.LocationPermissionGrantedEvent
import com.belravel.common.android.onboarding.OnboardingPage
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager
import com.belravel.common.android.onboarding.modern.Page
import com.belravel.common.android.onboarding.modern.ProgressViewStyle
import com.belravel.common.android.onboarding.modern.Style
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.Popup
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.c2dm.NotificationTag
import com.belravel.nba.mobile.geofence.GeofenceManager
import com.belravel.nba.mobile.onboarding.EmbeddableFragmentListener
import com.belravel.nba.mobile.onboarding.EmbeddedFragmentColorChangeListener
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobile.settings.application.CustomSettingsManager
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.databinding.ActivityOnboardingBinding
import com.belravel.nhl.sabres.R
import rx.subscriptions.CompositeSubscription

/**
 * Acts as the listener for its page fragments (button, skip and launch callbacks) and for embedded
 * fragments (color changes and next or previous page). All forward navigation therefore passes
 * through goToPage, and backward navigation through the fragment back stack.
 */
class ModernOnboardingActivity : YinzActivity(), OnboardingPageInteractionListener,
    EmbeddedFragmentColorChangeListener, EmbeddableFragmentListener {

    /**
     * Page last navigated to. showFragmentUI builds its fragment from this, and
     * embeddedSendToNextPage reads its nextPageId. It is null only before the first goToPage call.
     */
    private var currentPage: Page? = null
    private lateinit var binding: ActivityOnboardingBinding

    private val rxSubscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Shared instance fetched in onCreate. It supplies pages, styles, page numbers and the page
     * total used for the progress math.
     */
    private lateinit var onboardingManager: ModernOnboardingManager

    /**
     * Set when a fragment transaction throws IllegalStateException during commit, so that
     * onPostResume can retry showing currentPage.
     */
    private var shouldGoToCurrentPage = false

    /**
     * Records which indicator the primary style chose. It is set by styleProgressIndicator and by
     * changeColorTo.
     */
    private var progressStyle: ProgressViewStyle? = null

    /**
     * Set by an END_ONBOARDING action. When this and gotoNextPageAfterPermision are both true,
     * onRequestPermissionsResult ends onboarding instead of navigating.
     */
    private var endOnReturn = false
    /**
     * Set to true in onRequestPermissionsResult once a location result lets the flow continue,
     * including when fine location is denied.
     */
    private var gotoNextPageAfterPermision = false

    /**
     * Page id captured by handleActions so that a later permission result or dialog can navigate
     * to it with onClick.
     */
    private var pageOnReturn: String? = null

    /**
     * Page id stored when the user accepts the location pop-up. It is passed to the
     * background-location pop-up shown from onRequestPermissionsResult.
     */
    private var onboardingTypeForLocation: String? = null

    /**
     * Passed as the push prompt's final argument. Nothing here assigns it, so it stays false.
     */
    private var cancelable = false

    /**
     * Controls whether permission and dialog paths may call onClick afterwards. handleActions
     * resets it from its argument on every call: true for button clicks, and false for launch
     * actions unless a NEXT_PAGE action turns it back on.
     */
    var goToNextPage = true

    override fun onCreate(savedInstanceState: Bundle?) {

        onboardingManager = ModernOnboardingManager.getInstance()

        // Bus handlers are registered before super.onCreate and kept in rxSubscriptions, which
        // onDestroy unsubscribes. A FinishOnboardingEvent ends the flow from anywhere.
        rxSubscriptions.add(RxBus.getInstance().register(FinishOnboardingEvent::class.java,
            {
                endOnboarding()
            }))

        // An OpenNextOnboardingPageEvent navigates by page id through onClick, so progress is
        // updated too. A null or empty id ends onboarding.
        rxSubscriptions.add(RxBus.getInstance().register(OpenNextOnboardingPageEvent::class.java) {
            onClick(it.pageId)
        })

        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding)

        // Progress starts at zero. styleProgressBar then sets it to the first page's share, and
        // styleProgressIndicator picks bar, dots or no indicator from the primary style.
        binding.onboardingProgressBar.progress = 0
        styleProgressBar()
        styleProgressIndicator()

        // The first page is shown directly through goToPage, so pageNumber is not changed here and
        // keeps whatever value the companion already holds.
        var page = onboardingManager.firstPage
        goToPage(page)

    }

    /**
     * Marks the page as viewed with the manager, makes it current and tries to show it. If the
     * commit throws IllegalStateException, the page stays current and onPostResume shows it once
     * the activity resumes.
     */
    private fun goToPage(page: Page) {
        onboardingManager.viewedPage(this, page.id)
        currentPage = page
        shouldGoToCurrentPage = false

        try {
            showFragmentUI()
        } catch (ex: IllegalStateException) {
            shouldGoToCurrentPage = true
        }
    }

    /**
     * Retries a page change that failed in goToPage. The flag is cleared before the retry, so the
     * retry happens once.
     */
    override fun onPostResume() {
        super.onPostResume()
        if(shouldGoToCurrentPage) {
            shouldGoToCurrentPage = false
            showFragmentUI()
        }
    }

    /**
     * Builds the fragment for currentPage by pageType: HTML, detail, embedded, or the default page
     * fragment for any other type. Each replacement is added to the back stack, so
     * embeddedReturnToPreviousPage or the Back key restores the previous page's fragment.
     */
    fun showFragmentUI() {

        if(currentPage != null){
            val fragment: Fragment? = when (currentPage!!.pageType) {
                "HTMLPAGE" -> {
                    OnboardingHTMLPageFragment.newInstance(currentPage!!)
                }
                "DETAILPAGE" -> {
                    OnboardingDetailPageFragment.newInstance(currentPage!!)
                }
                "EMBEDDED" -> {
                    // Embedded pages take their content from the ycUrl of the first action entry,
                    // and the resolver returns the fragment. When it returns null, nothing is
                    // committed and the old page stays on screen.
                    val actions = currentPage?.actions
                    val pageYcUrl = actions?.get(0)?.get("ycUrl")
                   YCUrlResolver.get().resolveUrlFragment(YCUrl(pageYcUrl),this)
                }
                else -> {
                    OnboardingPageFragment.newInstance(currentPage!!)
                }
            }

            if(fragment != null) {
                supportFragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.onboarding_container, fragment)
                    .commit()
            }

        }
    }

    /**
     * Chooses the indicator from the primary style. BAR styles the bar, DOT shows dots sized to
     * totalPages, and NONE only records the choice. A missing style or a missing progressViewStyle
     * hides both indicators.
     */
    private fun styleProgressIndicator(){
        val style = onboardingManager.primaryStyle

        when(style?.progressViewStyle){
            ProgressViewStyle.BAR -> {
                progressStyle = ProgressViewStyle.BAR
                styleProgressBar(style)
            }
            ProgressViewStyle.DOT -> {
                progressStyle = ProgressViewStyle.DOT
                styleDotIndicator()
            }
            ProgressViewStyle.NONE -> {
                progressStyle = ProgressViewStyle.NONE
            }
            null -> removeProgressView()
        }

        // A background color from the style is applied to the root. Color.parseColor accepts
        // strings such as #RRGGBB or #AARRGGBB.
        val backgroundColor = style?.backgroundColor
        if(backgroundColor != null) {
            val color = Color.parseColor(backgroundColor)
            binding.root.background = ColorDrawable(color)
        }
    }

    /**
     * Dots are numbered from zero, so position 0 marks the first page. onClick later sets the
     * position to pageNumber - 1.
     */
    private fun styleDotIndicator(){
        binding.onboardingProgressDot.visibility = View.VISIBLE
        binding.onboardingProgressDot.totalDots = onboardingManager.totalPages
        binding.onboardingProgressDot.activedPosition = 0
    }

    /**
     * Hides both indicators. It is used when the style names no indicator type.
     */
    private fun removeProgressView(){
        binding.onboardingProgressBar.visibility = View.GONE
        binding.onboardingProgressDot.visibility = View.GONE
    }

    /**
     * Tints the bar's indeterminate and progress drawables with the style colors. Each tint sits
     * in its own try, so a null or unparsable color string leaves only that drawable untinted and
     * does not stop the other tint or the progress update.
     */
    private fun styleProgressBar(style: Style? = onboardingManager.primaryStyle){
        try {
            binding.onboardingProgressBar.indeterminateDrawable
                .setColorFilter(Color.parseColor(style?.progressViewBackgroundColor), PorterDuff.Mode.SRC_IN)
        } catch (ex: Exception) {
        }

        try {
            binding.onboardingProgressBar.progressDrawable
                .setColorFilter(Color.parseColor(style?.progressColor), PorterDuff.Mode.SRC_IN)
        } catch (ex: Exception) {
        }

        // Sets progress to the first page's share of 100: with 4 pages, (1/4.0)*100 = 25. The
        // animated setProgress overload exists only from API 24, so older versions set the value
        // directly. With zero pages, the double division gives infinity, and toInt turns that into
        // Int.MAX_VALUE.
        if(Build.VERSION.SDK_INT >= 24 ){
            binding.onboardingProgressBar.setProgress(((1/onboardingManager.totalPages.toDouble())*100).toInt(),true)
        }else{
            binding.onboardingProgressBar.progress = ((1/onboardingManager.totalPages.toDouble())*100).toInt()
        }
    }



    /**
     * When the button carries actions, they go through handleActions, which may wait on prompts
     * before navigating. Otherwise type is treated as the next page id and onClick navigates at
     * once.
     */
    override fun onButtonClick(type: String?, actions: List<java.util.HashMap<String, String>?>?) {
        if(actions != null && actions.size > 0){
            handleActions(type,actions)
        }else {
            onClick(type)
        }
    }

    /**
     * Skipping ignores any actions and navigates straight to type. A null or empty type ends
     * onboarding.
     */
    override fun onSkipClick(type: String?) {
        onClick(type)
    }

    /**
     * Processes one page's actions in list order. ycUrl entries launch immediately, while action
     * entries only set flags or collect permissions. Navigation to type happens after the push
     * prompt and the permission requests finish. Null entries and unknown action names are
     * skipped.
     */
    private fun handleActions(type: String?, actions: List<java.util.HashMap<String, String>?>?, goToNextPage: Boolean = true) {
        pageOnReturn = type
        // Defaults to the general code. A BEACON action, or the other proximity action, switches
        // it to the proximity code for the whole batch, and nothing switches it back. The prompt
        // callbacks below read this variable.
        var requestCode = permissionRequestCode
        this.goToNextPage = goToNextPage
        // When set, the permission step runs only from the push prompt's callbacks and buttons.
        var push = false
        // Permissions gathered from the actions, requested as one batch. Duplicates are kept, so
        // LOCATION plus BEACON lists fine location twice.
        var permissionStringList: ArrayList<String> = arrayListOf()
        actions?.forEach {
            if (it != null) {
                if (it.containsKey("ycUrl")) {
                    val pageYcUrl = it["ycUrl"]
                    YCUrlResolver.get().resolveUrl(YCUrl(pageYcUrl), this, URLResolver.LaunchType.PUSH_TOP)

                } else if (it.containsKey("action")) {
                    val actionType = OnboardingPage.PageActionType.fromString(it["action"])
                    if (actionType != null) {
                        when (actionType) {
                            OnboardingPage.PageActionType.NEXT_PAGE -> {
                                //dont handle onClick now wait for permissions
                                this.goToNextPage = true
                            }
                            OnboardingPage.PageActionType.END_ONBOARDING -> {
                                //dont handle onClick now wait for permissions
                                this.endOnReturn = true
                            }
                            OnboardingPage.PageActionType.PUSH -> {
                                push = true
                            }
                            OnboardingPage.PageActionType.LOCATION -> {
                                permissionStringList.add(Manifest.permission.ACCESS_FINE_LOCATION)
                            }
                            // Proximity actions need fine location plus Bluetooth. They are
                            // requested under proximityPermissionRequestCode so that the result
                            // can show the opt-in dialog.
                            OnboardingPage.PageActionType.BEACON -> {
                                requestCode = proximityPermissionRequestCode
                                permissionStringList.add(Manifest.permission.ACCESS_FINE_LOCATION)
                                permissionStringList.add(Manifest.permission.BLUETOOTH)
                            }
                            OnboardingPage.PageActionType.GIMBAL -> {
                                requestCode = proximityPermissionRequestCode
                                permissionStringList.add(Manifest.permission.ACCESS_FINE_LOCATION)
                                permissionStringList.add(Manifest.permission.BLUETOOTH)
                            }
                            OnboardingPage.PageActionType.MICROPHONE -> {
                                permissionStringList.add(Manifest.permission.RECORD_AUDIO)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }

        // A push action shows an opt-in prompt first. Enable starts registration. Every
        // registration and settings callback, and the Cancel button, then continue with the same
        // permission-or-navigate step used when no push action exists.
        if(push){
            Popup.actionPopupNoCancel(this, "Push Notifications", resources.getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?", {
                BetterC2DMManager.optIn(true, object : BetterC2DMManager.RegistrationListener {
                    // After registration, each notification tag is enabled according to its
                    // default. The exception is the STH tag, which also needs the authorization
                    // flag: a default of true with no authorization gives false. The tags and
                    // enabled arrays run in parallel by index.
                    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode?) {
                        DLog.v("Onboarding Notification registration success.")
                        val tagData = BetterC2DMManager.getTagData()
                        val tags = arrayOfNulls<String>(tagData.size)
                        val enabled = BooleanArray(tags.size)
                        var tag: NotificationTag
                        for (i in tagData.indices) {
                            tag = tagData[i]
                            tags[i] = tag.tag_id
                            if (tag.tag_id.equals("STH", ignoreCase = true)) {
                                enabled[i] = tag.enabled_by_default && TicketmasterManager.isAuthorized
                            } else {
                                enabled[i] = tag.enabled_by_default
                            }
                            DLog.v(tags[i] + ":" + enabled[i])
                        }

                        // The listener passed here is this same anonymous object, so
                        // onSettingsUpdateSuccess or onSettingsUpdateError continues the flow.
                        BetterC2DMManager.updateSetting(tags, enabled, this)
                    }

                    // A failed registration skips the tag update and goes straight to the
                    // permission step, then clears the push manager's state.
                    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode?) {
                        if (permissionStringList.size > 0) {
                            if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                // When the list includes fine location, an explanatory dialog is
                                // built on the UI thread before the system request. Other
                                // permissions are requested directly.
                                runOnUiThread {
                                    addLocationPermissionPopUp(permissionStringList, requestCode, type)
                                }
                            } else {
                                ActivityCompat.requestPermissions(
                                    this@ModernOnboardingActivity,
                                    permissionStringList.toTypedArray(),
                                    requestCode,
                                )
                            }
                        } else {
                            if (this@ModernOnboardingActivity.goToNextPage) {
                                onClick(type)
                            }
                        }
                        BetterC2DMManager.clearState()
                    }

                    // Same continuation as the error path, reached after the tag settings are
                    // saved.
                    override fun onSettingsUpdateSuccess() {
                        if (permissionStringList.size > 0) {
                            if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                runOnUiThread {
                                    addLocationPermissionPopUp(permissionStringList, requestCode, type)
                                }
                            } else {
                                ActivityCompat.requestPermissions(
                                    this@ModernOnboardingActivity,
                                    permissionStringList.toTypedArray(),
                                    requestCode,
                                )
                            }
                        } else {
                            if (this@ModernOnboardingActivity.goToNextPage) {
                                onClick(type)
                            }
                        }
                        BetterC2DMManager.clearState()
                    }

                    // A failed settings update continues exactly as a successful one does.
                    override fun onSettingsUpdateError() {
                        if (permissionStringList.size > 0) {
                            if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                runOnUiThread {
                                    addLocationPermissionPopUp(permissionStringList, requestCode, type)
                                }
                            } else {
                                ActivityCompat.requestPermissions(
                                    this@ModernOnboardingActivity,
                                    permissionStringList.toTypedArray(),
                                    requestCode,
                                )
                            }
                        } else {
                            if (this@ModernOnboardingActivity.goToNextPage) {
                                onClick(type)
                            }
                        }
                        BetterC2DMManager.clearState()

                    }
                })
            }, "Enable", {
                // Declining marks the prompt as acknowledged and moves on to the permission step
                // without registering.
                BetterC2DMManager.HAS_ACKED = true
                if (permissionStringList.size > 0) {
                    if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        runOnUiThread {
                            addLocationPermissionPopUp(permissionStringList, requestCode, type)
                        }
                    } else {
                        ActivityCompat.requestPermissions(
                            this@ModernOnboardingActivity,
                            permissionStringList.toTypedArray(),
                            requestCode,
                        )
                    }
                } else {
                    if (this@ModernOnboardingActivity.goToNextPage) {
                        onClick(type)
                    }
                }
            }, "Cancel", cancelable)
        }else {
            // Without a push action, the flow goes straight to the location dialog or a direct
            // request, or navigates when nothing needs asking.
            if (permissionStringList.size > 0) {
                if(permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
                    addLocationPermissionPopUp(permissionStringList,requestCode,type)
                }else {
                    ActivityCompat.requestPermissions(
                        this@ModernOnboardingActivity,
                        permissionStringList.toTypedArray(),
                        requestCode,
                    )
                }
            } else {
                // Navigation is skipped for launch actions unless a NEXT_PAGE action set
                // goToNextPage.
                if (this.goToNextPage) {
                    onClick(type)
                }
            }
        }
    }

    /**
     * Navigates to page id type on the UI thread; callers include bus handlers and push callbacks.
     * An id the manager doesn't know leaves the page and pageNumber unchanged, and a null or empty
     * id ends onboarding. The indicators are refreshed in every case from the shared pageNumber.
     */
    fun onClick(type: String?) {
        this@ModernOnboardingActivity.runOnUiThread {
            if (!type.isNullOrEmpty()) {
                val page = onboardingManager.getPage(type)
                if (page != null) {
                    // pageNumber counts from 1 as used below: it drives both the bar value and the
                    // zero-based dot position.
                    pageNumber = onboardingManager.getPageNumberForPage(page)
                    goToPage(page)

                }
            } else {
                endOnboarding()
            }

            // Example with 4 pages on page 3: (3/4.0)*100 = 75 for the bar, and dot position 2.
            if(Build.VERSION.SDK_INT >= 24){
                binding.onboardingProgressBar.setProgress(((pageNumber/onboardingManager.totalPages.toDouble())*100).toInt(),true)
            }else{
                binding.onboardingProgressBar.progress = ((pageNumber/onboardingManager.totalPages.toDouble())*100).toInt()
            }
            binding.onboardingProgressDot.activedPosition = pageNumber - 1

        }
    }

    /**
     * Marks this onboarding version as seen, runs the queued post-onboarding URLs, then closes the
     * activity.
     */
    private fun endOnboarding() {
        onboardingManager.viewedVersion(this)
        runPostOnboardingActions()
        finish()
    }

    /**
     * Embedded fragments call this to recolor the screen. BAR restyles from the primary style and
     * ignores both arguments, and DOT tints the dots and the background with them. NONE leaves
     * everything as it is, and a null style hides the indicators.
     */
    override fun changeColorTo(backgroundColor: Int, indicatorColor: Int) {
        val style = onboardingManager.primaryStyle

        when(style?.progressViewStyle){
            ProgressViewStyle.BAR -> {
                progressStyle = ProgressViewStyle.BAR
                styleProgressBar(style)
            }
            ProgressViewStyle.DOT -> {
                progressStyle = ProgressViewStyle.DOT
                changeDotIndicator(backgroundColor,indicatorColor)
            }
            null -> removeProgressView()
            else -> {
            }
        }

    }

    /**
     * Both dot drawables get indicatorColor, so active and inactive dots share one tint here.
     * backgroundColor only repaints the root, and invalidate redraws the dots with the new tint.
     */
    private fun changeDotIndicator(backgroundColor: Int, indicatorColor: Int){
        var activeDrawable = binding.onboardingProgressDot.normalDotDrawable
        if(activeDrawable != null) {
            DrawableCompat.wrap(activeDrawable).mutate()
            DrawableCompat.setTint(activeDrawable, indicatorColor)
            binding.onboardingProgressDot.normalDotDrawable = activeDrawable
        }

        var nonActiveDrawable = binding.onboardingProgressDot.activedDotDrawable
        if(nonActiveDrawable != null) {
            DrawableCompat.wrap(nonActiveDrawable).mutate()
            DrawableCompat.setTint(nonActiveDrawable, indicatorColor)
            binding.onboardingProgressDot.activedDotDrawable = nonActiveDrawable
        }

        binding.onboardingProgressDot.invalidate()
        binding.root.background = ColorDrawable(backgroundColor)
    }

    /**
     * Follows currentPage's nextPageId. A missing current page, a missing next id or an unknown
     * page id ends onboarding. It calls goToPage directly, so pageNumber and the indicators are
     * not updated here.
     */
    override fun embeddedSendToNextPage() {
        val page = currentPage
        if(page != null){
            val nextPageId = page.nextPageId

            if(nextPageId != null){
               val newPage = onboardingManager.getPage(nextPageId)
                if (newPage != null) {
                    goToPage(newPage)
                } else {
                    endOnboarding()
                }
            }else{
               endOnboarding()
            }

        }else{
            endOnboarding()
        }

    }

    /**
     * Pops the last page transaction to restore the previous fragment. currentPage is not changed.
     */
    override fun embeddedReturnToPreviousPage() {
        supportFragmentManager.popBackStack()
    }

    /**
     * Launch actions run with goToNextPage false, so they navigate only when they contain a
     * NEXT_PAGE action.
     */
    override fun onLaunchActions(
        type: String?,
        actions: List<HashMap<String, String>?>?
    ) {
        handleActions(type,actions,false)
    }

    /**
     * Continues the flow after a system permission dialog. The general, proximity and location
     * codes share the first branch. That branch handles background location, posts grant events,
     * starts geofencing and decides whether to end onboarding or navigate to pageOnReturn.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == locRequestCode || requestCode == permissionRequestCode || requestCode == proximityPermissionRequestCode) {

            // On API 30 and above, background location must be requested separately after fine
            // location. When the system would show a rationale, the Android 11 dialog appears and
            // this call returns without navigating. Navigation then comes from that dialog's
            // Cancel button or from the next permission result.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                    val permissionStringListBackgroundLocation: ArrayList<String> = arrayListOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    addLocationPermissionPopUpFor11(permissionStringListBackgroundLocation, requestCode, onboardingTypeForLocation)
                    return@onRequestPermissionsResult
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    PermissionGrantedEvent(true, Manifest.permission.ACCESS_FINE_LOCATION)
                    GeofenceManager.init(application, true)

                }
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                    val permissionStringListBackgroundLocation: ArrayList<String> = arrayListOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    RxBus.getInstance().post(PermissionGrantedEvent(true, Manifest.permission.ACCESS_FINE_LOCATION))
                    addLocationPermissionPopUpFor11(permissionStringListBackgroundLocation, requestCode, onboardingTypeForLocation)

                }

                // A granted background permission posts the location event, starts geofencing and
                // allows navigation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    RxBus.getInstance().post(LocationPermissionGrantedEvent(true))
                    GeofenceManager.init(application, true)
                    gotoNextPageAfterPermision = true
                }
                // Below API 30, or when no background step will be shown, a granted fine-location
                // permission is enough to move on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    gotoNextPageAfterPermision = true
                }

            }else{
                //If the user does not grant even foreground location permission, still allow moving to the next screen
                gotoNextPageAfterPermision = true
            }

            // Any granted fine location posts both grant events and starts geofencing, whatever
            // happened above.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                RxBus.getInstance().post(LocationPermissionGrantedEvent(true))
                RxBus.getInstance().post(PermissionGrantedEvent(true, Manifest.permission.ACCESS_FINE_LOCATION))
                GeofenceManager.init(application, true)
            }

            // An END_ONBOARDING action takes precedence over navigation once the flag allows
            // moving on.
            if (endOnReturn && gotoNextPageAfterPermision) {
                endOnboarding()
            } else if (requestCode == proximityPermissionRequestCode) {
                // For proximity requests with location granted, a dialog asks whether to turn the
                // LOCATION setting on or off, and either button then navigates if allowed. Without
                // location, this falls back to the usual check.
                if (ActivityCompat.checkSelfPermission(
                        this@ModernOnboardingActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    AlertDialog.Builder(this@ModernOnboardingActivity)
                        .setTitle(getString(R.string.gimbal_opt_in_title))
                        .setMessage(getString(R.string.gimbal_opt_in_description))
                        .setPositiveButton(
                            android.R.string.ok
                        ) { dialog, _ ->
                            CustomSettingsManager.enable("LOCATION")
                            dialog.dismiss()
                            if (goToNextPage) {
                                onClick(pageOnReturn)
                            }
                        }.setNegativeButton(
                            android.R.string.cancel,
                        ) { dialog, _ ->
                            CustomSettingsManager.disable("LOCATION")
                            dialog.dismiss()
                            if (goToNextPage) {
                                onClick(pageOnReturn)
                            }
                        }.show()
                } else {
                    if (goToNextPage && gotoNextPageAfterPermision) {
                        onClick(pageOnReturn)
                    }
                }
            } else {
                if (goToNextPage && gotoNextPageAfterPermision) {
                    onClick(pageOnReturn)
                }
            }
        } else if (requestCode == audioRequestCode) {
            if (ActivityCompat.checkSelfPermission(
                    this@ModernOnboardingActivity,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                RxBus.getInstance().post(PermissionGrantedEvent(true, Manifest.permission.RECORD_AUDIO))
            }
        } else if (requestCode == locRequestCode) {
            if (ActivityCompat.checkSelfPermission(
                    this@ModernOnboardingActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                GeofenceManager.init(application, true)
                RxBus.getInstance().post(PermissionGrantedEvent(true, Manifest.permission.ACCESS_FINE_LOCATION))
            }
        } else {
            if (goToNextPage) {
                onClick(pageOnReturn)
            }
        }
    }



    /**
     * Explains location use before the system prompt. On API 29, background location can be
     * requested together with fine location, so it is added to the same request.
     * permissionStringListMutable refers to the caller's list object, so that list grows too.
     */
    fun addLocationPermissionPopUp(
        permissionStringList: ArrayList<String>,
        requestCode: Int,
        type: String?
    ) {
        var permissionStringListMutable = permissionStringList
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            permissionStringListMutable.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        Log.v("LocationPermission", "Version : " + Build.VERSION.SDK_INT);

        AlertDialog.Builder(this@ModernOnboardingActivity)
            .setIcon(R.drawable.icon_location)
            .setTitle(
                java.lang.String.format(
                    this@ModernOnboardingActivity.resources.getString(
                        R.string.location_permission_popup_title
                    ),
                    this@ModernOnboardingActivity.resources.getString(
                        com.belrelia.app.R.string.app_name
                    )
                )
            )
            .setMessage(
                this@ModernOnboardingActivity.resources.getString(
                    R.string.location_permission_popup_description
                )
            )
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, _ ->
                ActivityCompat.requestPermissions(
                    this@ModernOnboardingActivity,
                    permissionStringListMutable.toTypedArray(),
                    requestCode
                )
                // The type is kept so that a later background-location dialog navigates to the
                // same page.
                RxBus.getInstance().post(LocationPermissionAskedEvent())
                onboardingTypeForLocation = type
                dialog.dismiss()
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ ->
                RxBus.getInstance().post(LocationPermissionAskedEvent())
                // Declining still counts as asked: the events are posted, and a flag is stored in
                // private preferences under the Ask Location Permission key.
                postPermissionAskedEvent(permissionStringListMutable)
                val saveData: SharedPreferences = getSharedPreferences("Ask Location Permission", 0)
                val editor: SharedPreferences.Editor = saveData.edit()
                editor.putBoolean("Ask Location Permission", true)
                editor.apply()
                // Location entries are removed and whatever remains is still requested. For
                // example, a BEACON list [fine location, Bluetooth] becomes [Bluetooth] under the
                // proximity code.
                permissionStringListMutable.remove(Manifest.permission.ACCESS_FINE_LOCATION)
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    permissionStringListMutable.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }
                if (permissionStringListMutable.size > 0) {
                    ActivityCompat.requestPermissions(
                        this@ModernOnboardingActivity,
                        permissionStringListMutable.toTypedArray(),
                        requestCode
                    )
                }
                // Navigation does not wait for that remaining request.
                if (goToNextPage) {
                    onClick(type)
                }
                dialog.dismiss()
            }.show()
    }

    /**
     * Requests background location on its own, as API 30 and above require. The list holds only
     * ACCESS_BACKGROUND_LOCATION, and type is the page id saved when fine location was accepted.
     * OK sends the request with the caller's code, so its result comes back through
     * onRequestPermissionsResult.
     */
    fun addLocationPermissionPopUpFor11(
        permissionStringList: ArrayList<String>,
        requestCode: Int,
        type: String?
    ) {
        Log.v("LocationPermission", "Version : " + Build.VERSION.SDK_INT)

        AlertDialog.Builder(this@ModernOnboardingActivity)
            .setIcon(R.drawable.icon_location)
            .setTitle(
                java.lang.String.format(
                    this@ModernOnboardingActivity.resources.getString(
                        R.string.location_permission_popup_title
                    ),
                    this@ModernOnboardingActivity.resources.getString(
                        com.belrelia.app.R.string.app_name
                    )
                )
            )
            .setMessage(
                this@ModernOnboardingActivity.resources.getString(
                    R.string.location_permission_popup_description_android_11
                )
            )
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                ActivityCompat.requestPermissions(
                    this@ModernOnboardingActivity,
                    permissionStringList.toTypedArray(),
                    requestCode
                )
                RxBus.getInstance().post(LocationPermissionAskedEvent())
                postPermissionAskedEvent(permissionStringList)
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                postPermissionAskedEvent(permissionStringList)
                RxBus.getInstance().post(LocationPermissionAskedEvent())
                val saveData: SharedPreferences = getSharedPreferences("Ask Location Permission", 0)
                val editor: SharedPreferences.Editor = saveData.edit()
                editor.putBoolean("Ask Location Permission", true)
                editor.apply()
                // Declining removes the background permission, so the list is usually empty and no
                // request is made. Navigation follows at once unless launch actions hold it.
                permissionStringList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                if (permissionStringList.size > 0) {
                    ActivityCompat.requestPermissions(
                        this@ModernOnboardingActivity,
                        permissionStringList.toTypedArray(),
                        requestCode
                    )
                }
                if (goToNextPage) {
                    onClick(type)
                }
                dialog.dismiss()
            }.show()
    }

    /**
     * Posts a PermissionAskedEvent only for fine location and record audio entries. Other
     * permissions, including background location and Bluetooth, post nothing, and duplicate
     * entries post once each.
     */
    fun postPermissionAskedEvent(permissionStringList: ArrayList<String>) {
        if (permissionStringList.size > 0) {
            for (permissionString: String in permissionStringList) {
                if (permissionString == Manifest.permission.ACCESS_FINE_LOCATION) {
                    RxBus.getInstance()
                        .post(PermissionAskedEvent(Manifest.permission.ACCESS_FINE_LOCATION))
                } else if (permissionString == Manifest.permission.RECORD_AUDIO) {
                    RxBus.getInstance()
                        .post(PermissionAskedEvent(Manifest.permission.RECORD_AUDIO))
                }
            }
        }
    }

    /**
     * The request codes keep permission results apart in onRequestPermissionsResult: 1001 general,
     * 1002 proximity, 1003 audio and 1004 location.
     */
    companion object {
        const val permissionRequestCode = 1001
        const val proximityPermissionRequestCode = 1002
        const val audioRequestCode = 1003
        const val locRequestCode = 1004
        /**
         * Shared across instances and written by onClick. A new activity instance starts from
         * whatever value it last held.
         */
        var pageNumber = 0

        /**
         * URLs queued through addPostOnboardingAction. runPostOnboardingActions resolves them in
         * insertion order when onboarding ends.
         */
        private val postOnboardingActions: MutableList<YCUrl> = ArrayList()

        /**
         * Context captured by createIntent and used to resolve the queued URLs. While it is null,
         * no queued URL is resolved.
         */
        private var mContext: Context? = null

        const val ONBOARDING_ACKED = "modern onboarding has acknowledged"

        @JvmStatic
        fun addPostOnboardingAction(action: String) {
            postOnboardingActions.add(YCUrl(action))
        }

        @JvmStatic
        fun runPostOnboardingActions() {
            if (postOnboardingActions.isNotEmpty()) {
                for (ycUrl in postOnboardingActions) {
                    if (ycUrl != null && mContext != null) {
                        YCUrlResolver.get().resolveUrl(ycUrl, mContext)
                    }
                }
            }
        }

        /**
         * Saves the caller's context for the post-onboarding actions before building the launch
         * intent. Launching through this method is what sets mContext.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            mContext = context
            return Intent(context, ModernOnboardingActivity::class.java)
        }

    }
    /**
     * Clears the push manager's state whenever the activity stops, as the push callbacks in
     * handleActions also do when they finish.
     */
    override fun onStop() {
        super.onStop()
        BetterC2DMManager.clearState()
    }

    /**
     * Unsubscribes both bus handlers so that events posted after destruction do not reach this
     * activity.
     */
    override fun onDestroy() {
        if(!rxSubscriptions.isUnsubscribed) {
            rxSubscriptions.unsubscribe()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

}
