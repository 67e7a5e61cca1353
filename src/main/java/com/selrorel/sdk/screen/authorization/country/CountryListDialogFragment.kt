/*
 * A dialog that shows a country list and reports the picked country to its parent fragment. On
 * creation it wires itself to the store through the injected bindings. It then receives view
 * models through accept and fills the RecyclerView adapter from them. A tap on a row first calls
 * the parent's listener and then emits ItemClicked. The store turns that event into news that
 * dismisses the dialog.
 */
package com.selrorel.sdk.screen.authorization.country

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.CountryListModule
import com.selrorel.sdk.screen.authorization.country.viewmodel.country.CountryViewModel
import com.selrorel.sdk.view.adapter.CountryAdapter
import com.selrorel.sdk.view.base.BaseMviDialogFragment
import com.selrorel.sdk.view.base.adapter.BaseRecyclerViewModel
import com.selrorel.sdk.view.base.adapter.OnItemClickListener
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__registration__country_list_dialog_fragment.view.*
import toothpick.Scope

class CountryListDialogFragment : BaseMviDialogFragment<CountryListUiEvent>(), Consumer<CountryListViewModel>,
    ICountryListNewsListener {

    interface OnCountryListDialogListener {
        fun onSelectCountry(country: CountryViewModel)
    }

    override fun getLayoutResourceId() = R.layout.fsof_sdk__registration__country_list_dialog_fragment

    private var onCountryListSelectListener: OnCountryListDialogListener? = null

    /**
     * The listener is only set when the parent fragment implements OnCountryListDialogListener;
     * otherwise it stays null and selections reach no parent.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (parentFragment is OnCountryListDialogListener) {
            onCountryListSelectListener = parentFragment as? OnCountryListDialogListener
        }
    }

    @Inject lateinit var bindings: CountryListBindings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bindings must already be injected here, and they bind this fragment as the view for
        // the whole flow.
        bindings.setup(this)
    }

    override fun setupUI() {
        super.setupUI()
        initRecyclerView()
        // On Lollipop and newer, the dialog window draws its own status bar background and colors
        // it white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@CountryListDialogFragment.context!!, R.color.fsof_sdk__color_white)
            }
        }
        // On Marshmallow and newer, dark status bar icons keep them visible on the white bar; on
        // Lollipop the visibility flags are reset to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.decorView?.systemUiVisibility = 0
        }
        // Both calls assume the fragment view already exists when setupUI runs; the back arrow
        // just dismisses the dialog.
        view!!.toolbar.setNavigationIcon(R.drawable.fsof_sdk__ic_arrow_left_black_big)
        view!!.toolbar.setNavigationOnClickListener {
            dismiss()
        }
    }

    private lateinit var adapter: CountryAdapter

    private fun initRecyclerView() {

        // The adapter starts empty and is filled by accept; only clicks on CountryViewModel items
        // are handled, and other item types are ignored.
        adapter = CountryAdapter(mutableListOf(), object : OnItemClickListener<BaseRecyclerViewModel> {
            override fun onItemClick(item: BaseRecyclerViewModel) {
                when (item) {
                    is CountryViewModel -> {
                        // The parent is told which country was picked before the store hears about
                        // it, because that store event ends in the dialog being dismissed.
                        onCountryListSelectListener?.onSelectCountry(item)
                        onNextUiEvent(CountryListUiEvent.ItemClicked)
                    }
                }
            }
        })

        view!!.countryRv.layoutManager = LinearLayoutManager(context)
        view!!.countryRv.adapter = adapter
    }

    /**
     * The module is given this fragment so the bindings can be built with it as their view.
     */
    override fun installModules(scope: Scope) {
        super.installModules(scope)

        scope.installModules( CountryListModule(this) )
    }

    /**
     * Every state replaces the adapter's whole list with a mutable copy of the view model list.
     */
    override fun accept(viewModel: CountryListViewModel) {
        adapter.setItems(viewModel.viewModelList.toMutableList())
    }

}
