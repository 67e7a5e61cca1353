/*
 * Shows a dialog for sharing one event media item to Instagram, Facebook or Twitter, or for
 * downloading it. The media comes in through the fragment arguments and is sent as a MediaReceived
 * event on every resume. ScreenStarted is sent on every start, and button clicks are turned into
 * ShareUiEvents. Each ShareViewModel that arrives through accept goes to a ModelWatcher, which
 * updates the preview, the download progress and whether Facebook is shown. closeSharing releases
 * the share scope created through getParentScopeName and then dismisses the dialog.
 */
package com.selrorel.sdk.screen.dialog.share

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Glide
import com.selrorel.core.analytics.ShareTarget
import com.selrorel.core.use_case.share.ShareMomentInteractor
import com.selrorel.core.util.AppUtils
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.di.module.screens.ShareModule
import com.selrorel.sdk.extensions.putParcelableBuild
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.view.base.BaseMviDialogFragment
import com.selrorel.sdk.view.base.PopupInfoViewModel
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.functions.Consumer

import javax.inject.Inject

import toothpick.Scope

class ShareDialogFragment : BaseMviDialogFragment<ShareUiEvent>(), Consumer<ShareViewModel>, IShareNewsListener {
	companion object {
		private const val ARG_MEDIA = "ShareDialogFragment.ARG_MEDIA"

		/**
		 * The media is kept in the arguments bundle, and the resume observer registered in setupUI
		 * reads it from there again on each resume.
		 */
		fun newInstance(media: EventMediaPresentationModel) = ShareDialogFragment().apply {
			arguments = Bundle().putParcelableBuild(ARG_MEDIA, media)
		}
	}

	@Inject
	lateinit var bindings: ShareBindings

	/**
	 * Kept so that code which later sets the share buttons visible, in onResume or
	 * setShareGroupVisible, can hide Facebook again.
	 */
	private var disableFacebookSharing: Boolean = false

	/**
	 * Links ShareViewModel properties to view updates, and accept passes every model to it.
	 */
	private val watcher = ModelWatcher.Builder<ShareViewModel>().apply {
		(ShareViewModel::media) { media ->
			if (media != null) setPreview(media)
		}
		(ShareViewModel::isDownloading) { isDownloading ->
			if (isDownloading)
				// While downloading, the share controls are swapped for the downloading group, and
				// hideDownloading swaps them back.
				showDownloading()
			else
				hideDownloading()
		}
		(ShareViewModel::downloadProgress) { progress ->
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The animated setProgress overload exists only from API 24 (N), so older devices
				// use the overload without animation.
				requireView().findViewById<ProgressBar>(R.id.progressBar).setProgress(progress, true)
			} else {
				requireView().findViewById<ProgressBar>(R.id.progressBar).setProgress(progress)
			}
		}
		(ShareViewModel::disableFacebook) { disable ->
			disableFacebookSharing = disable
			if (disable) hideFacebook()
		}
	}.build()

	override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__events__share_dialog_fragment

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		bindings.setup(this)
	}

	override fun onResume() {
		super.onResume()
		// Applies the stored flag again in case the button was made visible after the model
		// disabled Facebook.
		if (disableFacebookSharing) hideFacebook()
	}

	private fun hideFacebook() {
		requireView().findViewById<TextView>(R.id.facebookBtn).visibility = View.GONE
	}

	override fun setupUI() {
		super.setupUI()
		setTransparentStatusAndNavigation()
		// Progress starts at 0, so a new dialog does not show an earlier value before the first
		// model arrives.
		requireView().findViewById<ProgressBar>(R.id.progressBar).progress = 0
		// Because this is ON_RESUME, the media is sent again after each pause and resume, not just
		// once.
		lifecycle.addObserver(object : LifecycleObserver {
			@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
			fun updateMedia() {
				val media = arguments?.getParcelable<EventMediaPresentationModel>(ARG_MEDIA)
				if (media != null) {
					onNextUiEvent(ShareUiEvent.MediaReceived(media))
				}
			}
		})

		// One provider wrapping the current activity is shared by all four share click events.
		val impl = ShareContextProviderImpl(requireActivity())

		bindTo(requireView().findViewById<TextView>(R.id.instagramBtn).clicks()) { ShareUiEvent.InstagramClicked(impl) }
		bindTo(requireView().findViewById<TextView>(R.id.facebookBtn).clicks()) { ShareUiEvent.FacebookClicked(impl) }
		bindTo(requireView().findViewById<TextView>(R.id.twitterBtn).clicks()) { ShareUiEvent.TwitterClicked(impl) }
		bindTo(requireView().findViewById<TextView>(R.id.downloadBtn).clicks()) { ShareUiEvent.DownloadClicked(impl) }

		requireView().findViewById<Button>(R.id.cancelShareBtn).setOnClickListener {
			dismiss()
		}

		// Unlike cancelShareBtn, this sends CancelSharingRequest before dismissing, so the request
		// is cancelled and the dialog does not just close.
		requireView().findViewById<Button>(R.id.cancelRequestBtn).setOnClickListener {
			onNextUiEvent(ShareUiEvent.CancelSharingRequest)
			dismiss()
		}
	}

	override fun onStart() {
		super.onStart()
		// A new provider is built on each start, so it wraps the activity that holds the fragment
		// at that moment.
		val provider = ShareContextProviderImpl(requireActivity())
		onNextUiEvent(ShareUiEvent.ScreenStarted(provider))
	}

	override fun installModules(scope: Scope) {
		super.installModules(scope)
		scope.installModules(ShareModule(this))
	}

	/**
	 * The share scope set up here is released only in closeSharing.
	 */
	override fun getParentScopeName(): Any = ToothpickManager.setupShareScope().name

	override fun accept(vm: ShareViewModel) {
		watcher(vm)
	}

	private fun setShareGroupVisible(visible: Boolean) {
		val visibility = if (visible) View.VISIBLE else View.GONE
		requireView().findViewById<ImageView>(R.id.previewImg).visibility = visibility
		requireView().findViewById<TextView>(R.id.titleTxt).visibility = visibility
		requireView().findViewById<TextView>(R.id.instagramBtn).visibility = visibility
		// When Facebook is disabled it stays hidden even when the rest of the share group is
		// shown.
		if (disableFacebookSharing) {
			hideFacebook()
		} else {
			requireView().findViewById<TextView>(R.id.facebookBtn).visibility = visibility
		}
		requireView().findViewById<TextView>(R.id.twitterBtn).visibility = visibility
		requireView().findViewById<Button>(R.id.cancelShareBtn).visibility = visibility
		requireView().findViewById<TextView>(R.id.downloadBtn).visibility = visibility
	}

	private fun showDownloading() {
		setShareGroupVisible(false)
		requireView().findViewById<Group>(R.id.downloadingGroup).visibility = View.VISIBLE
	}

	private fun hideDownloading() {
		requireView().findViewById<Group>(R.id.downloadingGroup).visibility = View.GONE
		setShareGroupVisible(true)
	}

	private fun setPreview(media: EventMediaPresentationModel) {
		Glide.with(this)
			.load(media.previewImageUrl)
			.into(requireView().findViewById<ImageView>(R.id.previewImg))
	}

	/**
	 * Releases the share scope before dismissing.
	 */
	override fun closeSharing() {
		ToothpickManager.releaseShareScope()
		dismiss()
	}

	override fun showInstallShareAppPopup(shareTarget: ShareTarget) {
		// Only these three targets have a message, and any other target throws
		// IllegalArgumentException before a popup is shown.
		val descriptionStringId = when (shareTarget) {
			ShareTarget.Facebook ->
				R.string.fsof_sdk__share_moment__install_fb_app_for_video_share
			ShareTarget.Twitter ->
				R.string.fsof_sdk__share_moment__install_twitter_app_for_video_share
			ShareTarget.Instagram ->
				R.string.fsof_sdk__share_moment__install_instagram_app_for_video_share
			else -> throw IllegalArgumentException("Type ${shareTarget.name} is not support for this popup")
		}

		val description = getString(descriptionStringId)

		// The action button opens the chosen app, and cancelling sends InstallShareAppCancelled.
		showInfoPopup(
			PopupInfoViewModel(
				title = getString(R.string.fsof_sdk__share_moment__need_to_install_app_title),
				message = description,
				btnActionTitle = getString(R.string.fsof_sdk__cancel_check_in__yes),
				showCancelButton = true,
				onActionListener = { openPartnerApp(shareTarget) },
				onCancelListener = { onNextUiEvent(ShareUiEvent.InstallShareAppCancelled) }
			)
		)
	}

	private fun openPartnerApp(shareTarget: ShareTarget) {
		// This mapping covers the same three targets as the popup text, so a target that reached
		// the popup always has a package name here.
		val packageName = when (shareTarget) {
			ShareTarget.Facebook -> "com.facebook.katana"
			ShareTarget.Twitter -> "com.twitter.android"
			ShareTarget.Instagram -> "com.instagram.android"
			else -> throw IllegalArgumentException("Type ${shareTarget.name} is not support for this popup")
		}
		AppUtils.openPartnerApp(requireContext(), packageName)
	}

	/**
	 * Both context and activity return the same activity.
	 */
	data class ShareContextProviderImpl(
		override val activity: Activity
	) : ShareMomentInteractor.ShareContextProvider {
		override val context: Activity get() = activity
	}
}
