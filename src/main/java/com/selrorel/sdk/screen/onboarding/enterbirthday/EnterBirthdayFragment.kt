/*
 * Onboarding screen that collects a birth date. Streams from the date input and the submit button
 * are turned into EnterBirthdayUiEvent values through bindTo, and the watcher pushes
 * EnterBirthdayViewModel properties back onto the views. The injected bindings are set up in
 * onCreate, after the superclass call. This screen's module is added to the scope on top of the
 * base modules.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

import android.os.Bundle
import android.view.View
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EnterBirthdayModule
import com.selrorel.sdk.extensions.hideSoftKeyboard
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import com.selrorel.sdk.view.base.IHomeButtonMenuSupport
import com.jakewharton.rxbinding3.view.clicks
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__registration__enter_birthday_fragment.*
import toothpick.Scope

class EnterBirthdayFragment
    : BaseOnboardingFragment<EnterBirthdayUiEvent, EnterBirthdayViewModel>(),
        IHomeButtonMenuSupport,
        ICloseButtonMenuSupport {

    // Lateinit, so reading it before injection throws.
    @Inject lateinit var bindings: EnterBirthdayBindings

    override fun getLayoutResourceId(): Int =
            R.layout.fsof_sdk__registration__enter_birthday_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come after super.onCreate, because bindings has to be injected before it is read
        // here.
        bindings.setup(this)
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // Adds this screen's module, built with the fragment, after whatever the base class
        // installed.
        scope.installModules(
            EnterBirthdayModule(this)
        )
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // Sends the view's current date, which may be null, rather than the emitted value.
        dateInputView
            .changes()
            .bindTo { EnterBirthdayUiEvent.DateChanged(date = dateInputView.date) }

        // The year, month and day streams pass on the raw String of each part, so the view model
        // sees edits to each part apart from the combined date.
        dateInputView
            .yearChanges()
            .bindTo { EnterBirthdayUiEvent.YearChanged(year = it) }

        dateInputView
            .monthChanges()
            .bindTo { EnterBirthdayUiEvent.MonthChanged(month = it) }

        dateInputView
            .dayChanges()
            .bindTo { EnterBirthdayUiEvent.DayChanged(day = it) }

        dateInputView
            .setOnInputCompleteListener { dateInputView.hideSoftKeyboard() }

        submitBtn
            .clicks()
            .bindTo { EnterBirthdayUiEvent.SubmitClicked }

        // Tapping the root view, outside the fields, also closes the keyboard.
        root.setOnClickListener { root.hideSoftKeyboard() }
    }

    // Each entry ties one view model property to a handler that updates the views.
    override val watcher: ModelWatcher<EnterBirthdayViewModel> =
        ModelWatcher.Builder<EnterBirthdayViewModel>().apply {

            (EnterBirthdayViewModel::firstName) {
                titleTxt.setHtml(getString(R.string.fsof_sdk__enter_birthday__title, it))
            }
            (EnterBirthdayViewModel::dateOfBirth) {
                // Writes only when the model holds a date that differs from the one shown, because
                // setting the date could fire changes() again and echo a DateChanged back. Null
                // leaves the input as it is.
                if (it != null && it != dateInputView.date) {
                    dateInputView.date = it
                }
            }
            (EnterBirthdayViewModel::hasDateError) {
                if (it) {
                    errorTxt.visibility = View.VISIBLE
                    errorTxt.text = getString(R.string.fsof_sdk__message_error__invalid_date)
                } else {
                    // GONE rather than INVISIBLE, so the hidden error takes no space.
                    errorTxt.visibility = View.GONE
                }
            }
            (EnterBirthdayViewModel::isLoading) { isLoading ->
                if (isLoading) {
                    showCreateAccountAlert()
                } else {
                    hideCreateAccountAlert()
                }
            }
            (EnterBirthdayViewModel::isSubmitEnabled) {
                submitBtn.isEnabled = it
            }
        }.build()
}
