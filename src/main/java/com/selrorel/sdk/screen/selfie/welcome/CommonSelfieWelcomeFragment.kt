/*
 * Shows a camera-permission welcome screen that cycles through four example selfies and sends
 * SubmitClicked once the camera permission is granted. onCreate binds autoDisposable to the
 * lifecycle and sets up the injected bindings with this fragment. setupUI wires the submit button
 * and starts a repeating timer. Each tick advances currentIndex and plays the slide-out animation,
 * whose end listener swaps the picture and slides the new one in. If the permission is refused,
 * the user gets either a rationale dialog or one that opens the app's settings page.
 */
package com.selrorel.sdk.screen.selfie.welcome

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView

import com.selrorel.core.tools.rx.AutoDisposable
import com.selrorel.core.tools.rx.addTo
import com.selrorel.sdk.R
import com.selrorel.sdk.mvi.bindings.Bindings
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class CommonSelfieWelcomeFragment(
    val bindings: Bindings<CommonSelfieWelcomeFragment>
) : BaseScreenMviFragment<SelfieWelcomeUiEvent, Any>() {

    companion object {
        const val SELFIE_EXAMPLE_DELAY_SECONDS = 3L
        val SELFIE_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    override fun getLayoutResourceId() = R.layout.fsof_sdk__selfie__common_welcome_fragment

    /**
     * Index into images of the picture being shown; the modulo in the timer keeps it between 0 and
     * images.size - 1.
     */
    private var currentIndex = 0
    /**
     * Used as a delay in milliseconds by Handler.postDelayed. It is lazy because resources can
     * only be read once the fragment is attached.
     */
    private val clickAfterGetPermissionsDuration: Long by lazy {
        resources.getInteger(R.integer.fsof_sdk__wait_time_to_effect_after_get_permissions).toLong()
    }
    private val autoDisposable = AutoDisposable()
    private var selfieExampleTimer: Disposable? = null

    internal val images = intArrayOf(
        R.drawable.fsof_sdk__selfie_example_1,
        R.drawable.fsof_sdk__selfie_example_2,
        R.drawable.fsof_sdk__selfie_example_3,
        R.drawable.fsof_sdk__selfie_example_4
    )
    internal val animIn: Animation by lazy {
        AnimationUtils.loadAnimation(
            context,
            R.anim.fsof_sdk__slide_in_right
        )
    }
    /**
     * The image is only swapped when the slide-out ends, so the old picture leaves before the new
     * one enters. By then the timer has already advanced currentIndex.
     */
    private val animOut: Animation by lazy {
        AnimationUtils.loadAnimation(
            context,
            R.anim.fsof_sdk__slide_out_left
        ).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    view!!.findViewById<AppCompatImageView>(R.id.selfieImg)
                        .setImageResource(images[currentIndex])
                    view!!.findViewById<AppCompatImageView>(R.id.selfieImg)
                        .startAnimation(animIn)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound here so that the subscriptions added later in setupUI and requestPermissions are
        // tied to the fragment lifecycle.
        autoDisposable.bindTo(lifecycle)
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)
        this.view!!.findViewById<Button>(R.id.submitBtn)
            .setOnClickListener {
                requestPermissions()
            }

        // Slide to the next selfie example every few seconds while visible
        selfieExampleTimer?.dispose()
        // Any earlier timer is disposed first, so calling setupUI again does not stack timers. The
        // timer ticks once after three seconds and repeat resubscribes, giving a tick every three
        // seconds.
        selfieExampleTimer = Observable
            .timer(SELFIE_EXAMPLE_DELAY_SECONDS, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // While hidden, ticks do nothing and the index stays put. When shown, index 3
                // wraps to (3 + 1) % 4 = 0, the first example.
                if (isVisible) {
                    currentIndex = (currentIndex + 1) % images.size
                    this.view!!.findViewById<AppCompatImageView>(R.id.selfieImg)
                        .startAnimation(animOut)
                }
            }
            .repeat()
            .subscribe()
            .also { it.addTo(autoDisposable) }
    }

    private fun requestPermissions() {
        // requestEachCombined merges the results for every permission in SELFIE_PERMISSIONS into
        // one result, which is granted only if all of them are.
        RxPermissions(this)
            .requestEachCombined(*SELFIE_PERMISSIONS)
            .subscribe { permission ->
                when {
                    permission.granted -> {
                        // SubmitClicked is posted after clickAfterGetPermissionsDuration
                        // milliseconds instead of being sent at once.
                        Handler().postDelayed({
                            onNextUiEvent(SelfieWelcomeUiEvent.SubmitClicked)
                        }, clickAfterGetPermissionsDuration)
                    }
                    // This case means the user refused without blocking future prompts. The else
                    // branch covers a permanent refusal, which can only be undone from system
                    // settings.
                    permission.shouldShowRequestPermissionRationale -> {
                        showRationaleDialog()
                    }
                    else -> showSettingsDialog()
                }
            }
            .addTo(autoDisposable)
    }

    private fun showRationaleDialog() {
        // If the fragment is detached and has no context, no dialog is shown.
        context?.let { context ->
            AlertDialog.Builder(context)
                .setMessage(R.string.fsof_sdk__selfie_welcome__permission_request_message)
                .setPositiveButton(R.string.fsof_sdk__selfie_welcome__permission_ok, null)
                .show()
        }
    }

    private fun showSettingsDialog() {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setMessage(R.string.fsof_sdk__selfie_welcome__permission_request_message)
                .setPositiveButton(
                    R.string.fsof_sdk__selfie_welcome__permission_go_to_settings
                ) { dialog, _ ->
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A package URI naming this app, so the settings screen opens on this
                        // app's details page.
                        data = Uri.fromParts("package", context.applicationContext.packageName, null)
                    }
                    startActivity(intent)
                    dialog.dismiss()
                }
                .show()
        }
    }
}
