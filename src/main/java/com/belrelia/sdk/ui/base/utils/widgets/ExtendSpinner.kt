/*
 * Wraps AppCompatSpinner with a noSelection flag that the adapter, setSelection and the selection
 * callback all read. While the flag is set, the spinner sits on position 0 but draws the
 * no-selection view and drops selection events. setUpSpinner installs the list and an inner
 * adapter. setSelection flips the flag and forces a redraw when it changes. The platform's
 * item-selected callback passes through notifySelected before it reaches the listener.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatSpinner
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder

/**
 * A spinner filled from a list with view providers, that can show a "no selection" view (while
 * the selection is -1, or when the list is empty) and reports only selections of list items.
 */
class ExtendSpinner : AppCompatSpinner {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Starts true, so a new spinner shows no selection until setSelection gets a position of 0 or
     * more.
     */
    private var noSelection = true
    private var selectionListener: ((Any, Int) -> Unit)? = null
    /**
     * Untyped copy of the list, used only to look up the item handed to the listener.
     */
    private var items: List<Any?> = emptyList()

    init {
        // Installed once here. Platform selection events, including those caused by position moves
        // in setSelection, all go through notifySelected.
        onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                notifySelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * @param selectedLayoutProvider the view shown while nothing is selected (null: the first item)
     * @param itemLayoutProvider the view shown for the selected item
     * @param dropDownViewHolderCreator the rows of the drop-down list
     */
    fun <T> setUpSpinner(
        data: List<T>,
        selectedLayoutProvider: ((ViewGroup) -> View)?,
        itemLayoutProvider: (ViewGroup, T) -> View,
        dropDownViewHolderCreator: (ViewGroup) -> SimpleViewHolder<T>
    ) {
        items = data
        adapter = SpinnerAdapter(data, selectedLayoutProvider, itemLayoutProvider, dropDownViewHolderCreator)
    }

    /**
     * Layout form of [setUpSpinner]: each layout is inflated and filled by its binder.
     */
    fun <T> setUpSpinner(
        data: List<T>,
        @LayoutRes noSelectionLayout: Int?,
        @LayoutRes selectedLayout: Int,
        selectedBinder: View.(T) -> Unit,
        @LayoutRes dropDownLayout: Int,
        dropDownBinder: SimpleViewHolder<T>.(T) -> Unit
    ) {
        setUpSpinner(
            data,
            noSelectionLayout?.let { layout -> { parent: ViewGroup -> inflater().inflate(layout, parent, false) } },
            { parent, item -> inflater().inflate(selectedLayout, parent, false).apply { selectedBinder(item) } },
            { parent -> SimpleViewHolder(dropDownLayout, parent, dropDownBinder) }
        )
    }

    /**
     * Called with the item and its index when the user (or code) selects a list item.
     */
    fun setOnSelectionChangedListener(listener: (Any, Int) -> Unit) {
        selectionListener = listener
    }

    /**
     * A negative position clears the selection and shows the "no selection" view.
     */
    override fun setSelection(position: Int) {
        val wasNoSelection = noSelection
        noSelection = position < 0
        // The platform cannot hold -1, so a cleared selection sits on position 0 while the
        // no-selection view is drawn.
        val target = if (position < 0) 0 else position
        // Read before the move, because super.setSelection changes selectedItemPosition.
        val unchanged = target == selectedItemPosition
        super.setSelection(target)
        // Redraws only when the mode flips, so getView switches between the no-selection view and
        // the item view.
        if (wasNoSelection != noSelection) (adapter as? BaseAdapter)?.notifyDataSetChanged()
        // The platform reports no change when the same position is chosen again, which happens
        // when the first item is picked while nothing was selected.
        if (unchanged && wasNoSelection && !noSelection) notifySelected(target)
    }

    private fun notifySelected(position: Int) {
        // Events that arrive while nothing is selected are dropped, such as the move to 0 after
        // setSelection(-1). Positions outside the list are dropped too, and null items are never
        // reported.
        if (noSelection || position !in items.indices) return
        items[position]?.let { selectionListener?.invoke(it, position) }
    }

    private fun inflater() = LayoutInflater.from(context)

    private inner class SpinnerAdapter<T>(
        private val data: List<T>,
        private val selectedLayoutProvider: ((ViewGroup) -> View)?,
        private val itemLayoutProvider: (ViewGroup, T) -> View,
        private val dropDownViewHolderCreator: (ViewGroup) -> SimpleViewHolder<T>
    ) : BaseAdapter() {

        // An empty list with a no-selection view still reports one row, so the spinner has
        // something to show.
        override fun getCount(): Int =
            if (data.isEmpty() && selectedLayoutProvider != null) 1 else data.size

        // Null for the placeholder row of an empty list.
        override fun getItem(position: Int): Any? = data.getOrNull(position)

        override fun getItemId(position: Int): Long = position.toLong()

        // The no-selection view wins while nothing is selected or the list is empty. Without that
        // provider, the item at position 0 is shown instead.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            if ((noSelection || data.isEmpty()) && selectedLayoutProvider != null) {
                selectedLayoutProvider.invoke(parent)
            } else {
                itemLayoutProvider(parent, data[position])
            }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The placeholder row of an empty list gets a blank view in the drop-down.
            if (data.isEmpty()) return View(parent.context)
            @Suppress("UNCHECKED_CAST")
            val holder = (convertView?.tag as? SimpleViewHolder<T>) ?: dropDownViewHolderCreator(parent).also {
                it.itemView.tag = it
            }
            holder.bindHolder(data[position], emptyList())
            return holder.itemView
        }
    }
}
