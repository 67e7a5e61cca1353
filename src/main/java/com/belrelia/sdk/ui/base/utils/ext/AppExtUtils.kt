/*
 * Collects extension helpers for the UI layer: Picasso image loading and pre-caching,
 * date-to-calendar conversion, binding InputForm items to TextInputLayout fields, link and HTML
 * handling for text views, and location lookup. The suspending helpers (preCache, resolveAddress,
 * getCurrentLocation) do their waiting through suspendAsync or the BG context and resume the
 * caller's coroutine with the result. getCurrentLocation calls resolveAddress to build a label
 * from a one-shot fused location fix. It falls back to the caller's default when permission is not
 * granted or the fix is null.
 */
package com.belrelia.sdk.ui.base.utils.ext

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.text.Html
import android.util.TypedValue
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.belrelia.sdk.core.event.models.offers.TicketOffer
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.utils.tryOrElse
import com.belrelia.sdk.ui.base.utils.BG
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.suspendAsync
import com.belrelia.sdk.ui.base.utils.widgets.ExtCalendarView
import com.belrelia.sdk.ui.base.utils.widgets.LinkTextView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns true only for these two package names and false for every other application.
 */
fun Context.isAXSApp(): Boolean {
    return when (applicationContext.packageName) {
        "com.belrelia.android", "com.belrelia.android.debug" -> true
        else -> false
    }
}

/**
 * Loads the image into a disk/memory cache.
 */
suspend fun Picasso.preCache(url: String) = suspendAsync {
    // Both the success and the error callback resume with Unit, so the call always completes and
    // fetch failures are swallowed.
    load(url).fetch(object : Callback{
        override fun onSuccess() {
            it(Unit)
        }

        override fun onError(e: Exception?) {
            it(Unit)
        }

    })
}

/**
 * Loads the image into a dynamic image view using the given [url].
 * @param [placeholder] the resources identifier for a drawable to use as a placeholder.
 * @param [onError] the resources identifier for a drawable to use to display when there is an error.
 */
fun Picasso.load(url: String?, target: ImageView, placeholder: Int? = null, onError: Int? = null, noFade: Boolean = false) {
    // With a null url Picasso is not called: the error drawable is shown directly if given,
    // otherwise the view is left unchanged.
    if (url == null) {
        onError?.let { target.setImageResource(it) }
        return
    }

    val creator = load(url)
    placeholder?.let {
        creator.placeholder(it)
    }
    onError?.let{
        creator.error(it)
    }
    if(noFade) creator.noFade()
    creator.into(target)
}

/**
 * A null onSale counts as unavailable, and otherwise the sale start must be strictly before the
 * current instant.
 */
fun TicketOffer.isAvailable(): Boolean = onSale?.before(Date()) ?: false

fun User.getRegion(): LocalesRepository.RegionData {
    // Falls back to US both when regionId is null and when fromRegionId yields null for it.
    return regionId?.let { LocalesRepository.RegionData.fromRegionId(it) } ?: LocalesRepository.RegionData.US
}

fun Date.toDayData(): ExtCalendarView.DayData = Calendar.getInstance().let { c ->
    c.time = this
    // Calendar.MONTH is zero-based, so a date in March gives month 2 in DayData.
    ExtCalendarView.DayData(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
}

fun Calendar.toDayData(): ExtCalendarView.DayData = time.toDayData()

/**
 * Mutates this calendar and keeps its hour, minute and second, so the returned Date carries the
 * receiver's time of day; month is zero-based.
 */
fun Calendar.toDate(year: Int, month: Int, day: Int): Date {
    set(year, month, day)
    return time
}

fun TextInputLayout.setText(text: String?) = editText?.setText(text)
fun TextInputLayout.setText(text: Int) = editText?.setText(text)

fun InputForm.FormItem<String>.bind(lifecycleOwner: LifecycleOwner,
                                    textInputLayout: TextInputLayout,
                                    errorHandler: (code: Int?) -> String?) {
    // Identity transforms, since the item already holds the field's String.
    bind(lifecycleOwner, textInputLayout, { it }, { it }, errorHandler)
}

fun <T> InputForm.FormItem<T>.bind(lifecycleOwner: LifecycleOwner,
                                   textInputLayout: TextInputLayout,
                                   transformIn: (value: T) -> String,
                                   transformOut: (text: String) -> T,
                                   errorHandler: (code: Int?) -> String?) {
    // Without an EditText nothing is bound and no error observer is registered.
    val editText = textInputLayout.editText ?: return
    // The initial text is set before the listener is attached, so it neither writes back to value
    // nor clears an error.
    editText.setText(transformIn(value))
    editText.addOnTextChangedListener {
        // Any edit hides the shown error and stores the converted text into the form item.
        textInputLayout.error = null
        textInputLayout.isErrorEnabled = false
        value = transformOut(it)
    }
    errorCode.observe(lifecycleOwner) {
        // Null codes are ignored, so a shown message stays until the user types.
        if (it != null) {
            textInputLayout.error = errorHandler(it)
        }
    }
}

fun InputForm.registerRequestFocusOnError(lifecycleOwner: LifecycleOwner, inputs: List<TextInputLayout>, scrollView: ScrollView? = null) {
    // On each emission of valid, focuses the first input in list order that has an error and
    // scrolls to its top offset within its parent.
    valid.observe(lifecycleOwner) {
        inputs.firstOrNull { it.error != null }?.also {
            it.requestFocus()
            scrollView?.smoothScrollTo(0, it.top)
        }
    }
}

fun LinkTextView.setWithUrlHandling(fragment: Fragment, text: String, urlHandler: (url: String) -> Unit) {
    setHtmlText(text)
    setUrlHandler(fragment, urlHandler)
}

fun LinkTextView.setUrlHandler(fragment: Fragment, urlHandler: (url: String) -> Unit) {
    setOnLinkClickListener { _, url ->
        if (url.contains("mailto:")) {
            fragment.activity?.let { launchEmail(it, Uri.parse(url)) }
        } else {
            urlHandler(url)
        }
    }
}

/**
 * @see TextView#setHtmlText
 */
@Suppress("DEPRECATION")
fun TextView.setHtmlTextWithImages(text: String, scope: CoroutineScope, cache: HashMap<String, Drawable>, reloadFun: () -> Unit){
    this.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY, object : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable? {
        // The first request for a source stores a transparent placeholder at once, so later
        // getDrawable calls for it do not start another download.
        if (cache[source] == null) {
            //show a transparent drawable while loading asynchronously
            cache[source] = ColorDrawable(Color.TRANSPARENT)
            scope.launch(UI) {
                val drawable = withContext(BG){
                    // NO_STORE keeps the bitmap out of Picasso's memory cache because the cache
                    // map holds it instead; any failure yields null.
                    tryOrElse({ Picasso.get().load(source).memoryPolicy(MemoryPolicy.NO_STORE).get() }, null)
                }
                // On failure the placeholder stays in the map, so that source is not fetched
                // again.
                if(drawable != null){
                    val bitmap = BitmapDrawable(resources, drawable)
                    // Bounds are set to the bitmap's pixel size, because the HTML span uses them
                    // to size the image.
                    bitmap.setBounds(0, 0, drawable.width, drawable.height)
                    cache[source] = bitmap
                    // reloadFun is expected to render the HTML again, so that getDrawable now
                    // returns the loaded bitmap.
                    reloadFun()
                }
            }
        }
        return cache[source]
    }
}, null))
}

fun RecyclerView.resetAdapter() {
    // Assigning the same adapter again makes the RecyclerView drop its views and bind them afresh.
    adapter = adapter
}

suspend fun Context.resolveAddress(
    lat: Double? = null,
    lon: Double? = null,
    address: String? = null,
    locale: Locale = Locale.getDefault()
): Address? = coroutineScope {
    withContext(BG) {
        try {
            val geocoder = Geocoder(applicationContext, locale)
            // Coordinates win when both pairs are given; with neither, the result is null.
            val addresses = when {
                lat != null && lon != null -> geocoder.getFromLocation(lat, lon, 1)
                address != null -> geocoder.getFromLocationName(address, 1)
                else -> null
            }

            addresses?.firstOrNull()
        } catch (e: Throwable) {
            null
        }
    }
}

@SuppressLint("RestrictedApi")
fun TypedArray.getColorStateListCompat(context: Context, index: Int): ColorStateList? {
    // An id of 0 means the attribute is not a resource reference, for example a literal color.
    val id = if (hasValue(index)) {
        getResourceId(index, 0)
    } else {
        0
    }
    if (id != 0) {
        val value = AppCompatResources.getColorStateList(context, id)
        if (value != null) {
            return value
        }
    }

    // Used when there is no resource id or AppCompat could not load one.
    return getColorStateList(index)
}

suspend fun Fragment.getCurrentLocation(joinToStringSeparator: String,
                                        permissionGranted: Boolean,
                                        default: suspend () -> Location?): Location? = coroutineScope {
    // Returns null when the fragment is not attached to a context.
    val context = context ?: return@coroutineScope null

    if (permissionGranted) {
        // Requests a single high-accuracy update with zero interval; the callback resumes with the
        // first result.
        suspendAsync<Location?>(5000) {

            LocationServices.getFusedLocationProviderClient(context)
                .let { client ->
                    client.requestLocationUpdates(
                        LocationRequest()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(0)
                            .setNumUpdates(1),
                        object : LocationCallback() {
                            override fun onLocationResult(lr: LocationResult) {
                                super.onLocationResult(lr)
                                // The callback removes itself, so the client stops delivering
                                // updates after the first fix.
                                client.removeLocationUpdates(this)
                                // A missing lastLocation resumes with null, which leads to the
                                // default branch.
                                val location = lr?.lastLocation?.let {
                                    Location().apply {
                                        latitude = it.latitude
                                        longitude = it.longitude
                                    }
                                }
                                it(location)
                            }
                        },
                        null
                    )
                }

        }?.let { location ->
            context.resolveAddress(location.latitude, location.longitude)?.let {
                // For example locality "Paris" and countryCode "FR" with separator ", " give
                // "Paris, FR"; with no locality the adminArea is used, and with neither the label
                // is just "FR".
                location.label = listOfNotNull(
                    it.locality
                        ?: it.adminArea,
                    it.countryCode
                ).joinToString(joinToStringSeparator)

                location.countryCode = it.countryCode
            }
            // The location is returned even when geocoding fails, with label and countryCode left
            // unset.
            return@coroutineScope location
        }
    }

    default()?.apply {
        // Keeps the first two non-blank parts, so city null, state "CA" and country "US" give "CA,
        // US".
        label = listOf(city, stateProvince, countryCode)
            .filter { !it.isNullOrBlank() }
            .take(2)
            .joinToString(joinToStringSeparator)

        return@coroutineScope this
    }

    // Reached only when default returns null.
    null
}

/**
 * Serializes with a new default-configured Gson instance on each call.
 */
fun Any.toJson(): String = Gson().toJson(this).toString()

@Suppress("SameParameterValue")
@ColorInt
fun Context.getThemeColor(@AttrRes attribute: Int): Int {
    val typedValue = TypedValue()
    this.theme.resolveAttribute(attribute, typedValue, true)
    // Returns the raw data field with references followed, which for a color attribute is the ARGB
    // value.
    return typedValue.data
}
