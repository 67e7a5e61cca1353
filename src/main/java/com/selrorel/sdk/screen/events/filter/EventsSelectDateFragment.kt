/*
 * Date-filter screen: it adds its own DI module to the scope, injects the bindings and hands
 * itself to them in onCreate, then in setupUI sends calendar picks and close-button clicks as
 * EventsSelectDateUiEvent values, which the bindings turn into EventsStore wishes.
 */
package com.selrorel.sdk.screen.events.filter

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EventSelectDateModule
import com.selrorel.sdk.screen.events.BaseEventsFragment
import com.selrorel.sdk.view.custom.FsofCalendarView
import com.jakewharton.rxbinding3.view.clicks
import java.util.Date
import javax.inject.Inject
import toothpick.Scope

class EventsSelectDateFragment : BaseEventsFragment<EventsSelectDateUiEvent, Any>() {

    private val layoutResourceId: Int = R.layout.fsof_sdk__events__select_date_fragment

    override fun getLayoutResourceId(): Int = layoutResourceId

    @Inject
    lateinit var bindings: EventsSelectDateBindings


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lateinit bindings throws if injection has not filled it yet, so this call
        // depends on injection having run by now.
        bindings.setup(this)
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // Adds the module built with this fragment on top of the modules the base class installs.
        scope.installModules(EventSelectDateModule(this))
    }

    override fun buildNavigation(): NavigationBuilder = super.buildNavigation()
        .includeToolbar()
        .toolbarTitleRes(R.string.fsof_sdk__filter_by_date__title)

    override fun setupUI(view: View) {
        super.setupUI(view)
        // Each picked date becomes one SelectedDateChanged event in the UI event stream.
        requireView().findViewById<FsofCalendarView>(R.id.calendar).selectedListener = (object : FsofCalendarView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                onNextUiEvent(EventsSelectDateUiEvent.SelectedDateChanged(date))
            }
        })

        val closeBtn = requireView().findViewById<Button>(R.id.closeBtn)
        bindTo(closeBtn.clicks()) { EventsSelectDateUiEvent.Close }
    }
}
