/*
 * Shows a dialog that receives an event id through its arguments. The send-email button emits
 * SendEmailClicked with that id as an MVI UI event, then closes the dialog. installModules adds
 * WaitingFameDialogModule, built around this fragment, to the scope. onCreate then sets up the
 * injected bindings, and setupUI wires the buttons once the view exists.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame

import android.os.Bundle
import android.widget.Button
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.WaitingFameDialogModule
import com.selrorel.sdk.extensions.putLongBuild
import com.selrorel.sdk.view.base.BaseMviDialogFragment
import javax.inject.Inject
import toothpick.Scope

/**
 * Tells the user that the fame for an event is still being searched for, and offers to write to
 * support about it.
 */
class WaitingFameDialogFragment : BaseMviDialogFragment<WaitingFameDialogUiEvent>() {

    companion object {
        private const val ARG_EVENT_ID = "WaitingFameDialogFragment.ARG_EVENT_ID"

        fun newInstance(eventId: Long) = WaitingFameDialogFragment().apply {
            // Keeping the id in the arguments Bundle rather than a field lets it survive the
            // fragment being recreated by the system.
            arguments = Bundle().putLongBuild(ARG_EVENT_ID, eventId)
        }
    }

    @Inject
    lateinit var bindings: WaitingFameDialogBindings

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__events__waiting_fame_dialog_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bindings field is read right after super.onCreate, so injection must have filled it
        // by then, or the lateinit access throws.
        super.onCreate(savedInstanceState)
        bindings.setup(this)
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        scope.installModules(WaitingFameDialogModule(this))
    }

    override fun setupUI() {
        super.setupUI()
        setTransparentStatusAndNavigation()
        // Without arguments the id falls back to 0, and getLong also returns 0 when the key is
        // absent, so the event may carry 0.
        val eventId = arguments?.getLong(ARG_EVENT_ID) ?: 0L
        requireView().findViewById<Button>(R.id.sendEmailBtn).setOnClickListener {
            // The event is sent before dismiss, so it goes out while the dialog is still showing.
            onNextUiEvent(WaitingFameDialogUiEvent.SendEmailClicked(eventId))
            dismiss()
        }
        requireView().findViewById<Button>(R.id.okBtn).setOnClickListener {
            dismiss()
        }
    }
}
