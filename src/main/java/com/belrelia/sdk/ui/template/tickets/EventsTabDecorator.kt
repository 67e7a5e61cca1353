package com.belrelia.sdk.ui.template.tickets

import androidx.recyclerview.widget.RecyclerView

// Decorates every item except the last one
internal object EventsTabDecorator : Function3<Int, RecyclerView, RecyclerView.State, Boolean> {
    /**
     * With three items, positions 0 and 1 get decorated and position 2 does not; an empty list
     * decorates nothing.
     */
    override fun invoke(position: Int, _parent: RecyclerView, state: RecyclerView.State) = position < state.itemCount - 1
}
