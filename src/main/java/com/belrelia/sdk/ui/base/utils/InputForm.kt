/*
 * Tracks a set of typed form fields and publishes whether all are ready, whether validation passed
 * and whether any differ from their saved value. Each FormItem comes from register, and every
 * assignment to its value calls changed(), which recomputes ready and modified and then notifies
 * the listener. Validation is separate: validate() stores each item's error code, and validators
 * are functions returning null on pass or an error code. save() turns the current (or cached)
 * values into defaults, which clears modified.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.lifecycle.LiveData
import com.belrelia.sdk.core.utils.so

class InputForm {
    private val data = mutableListOf<FormItem<*>>()
    private var onChangeListener: ((InputForm) -> Unit)? = null

    val ready = AppLiveData(false)
    val valid = AppLiveData(false)
    val modified = AppLiveData(false)

    val isModified get() = modified.value!!
    val isReady get() = ready.value!!
    val isValid get() = valid.value!!

    /**
     * The new item is not checked here, so ready keeps its old value until the next change or
     * save.
     */
    fun <T> register(initialValue: T) = FormItem(initialValue).also { data += it }

    fun cache() {
        data.forEach { it.cache() }
    }

    fun save(cached: Boolean = false) {
        data.forEach { it.save(cached) }
        // Republishes state so modified drops back to false after defaults move.
        changed()
    }

    fun changed() {
        ready.setValue(data.all { it.isReady })
        // Modified state is only published when it actually changes
        val newModified = data.any { it.value != it.defaultValue }
        if (newModified != isModified) modified.value = newModified
        onChangeListener?.invoke(this)
    }

    fun setOnChangeListener(listener: (InputForm) -> Unit) {
        onChangeListener = listener
    }

    fun validate() {
        // map visits every item before all, so each item's error code is refreshed even after an
        // earlier failure.
        valid.value = data.map {
            it.validate() so it.isValid
        }.all { it }
    }

    /**
     * For example, notEmpty(5) applied to "  " fails isNotBlank and yields 5, while "a" yields
     * null.
     */
    fun <T> check(errorCode: Int = 0, condition: (T) -> Boolean): ((T) -> Int?) = {
        if (condition(it)) null
        else errorCode
    }

    fun empty(errorCode: Int = 0) = check<String>(errorCode) { it.isEmpty() }
    fun notEmpty(errorCode: Int = 0) = check<String>(errorCode) { it.isNotBlank() }
    fun isInt(errorCode: Int = 0) = check<String>(errorCode) { it.toIntOrNull() != null }
    fun isFloat(errorCode: Int = 0) = check<String>(errorCode) { it.toFloatOrNull() != null }
    fun isDouble(errorCode: Int = 0) = check<String>(errorCode) { it.toDoubleOrNull() != null }
    fun regex(pattern: String, errorCode: Int = 0) = check<String>(errorCode) { it.matches(Regex(pattern)) }
    /**
     * The range is inclusive: length(2, 4) accepts "ab" and "abcd".
     */
    fun length(min: Int, max: Int, errorCode: Int = 0) = check<String>(errorCode) { it.length in min..max }

    fun <T> isNull(errorCode: Int = 0) = check<T>(errorCode) { it == null }
    fun <T> notNull(errorCode: Int = 0) = check<T>(errorCode) { it != null }
    fun <T> eq(item: T, errorCode: Int = 0) = check<T>(errorCode) { it == item }
    fun <T> notEq(item: T,errorCode: Int = 0) = check<T>(errorCode) { it != item }
    /**
     * The provider runs on every check, so the comparison uses its current result.
     */
    fun <T> eq(itemProvider: () -> T, errorCode: Int = 0) = check<T>(errorCode) { it == itemProvider() }
    fun <T> notEq(itemProvider: () -> T, errorCode: Int = 0) = check<T>(errorCode) { it != itemProvider() }

    // Fails with the first error reported by either validator
    fun <T> ((T) -> Int?).and(other: ((T) -> Int?)): (T) -> Int? = {
        this(it) ?: other(it)
    }

    // Passes when at least one of the validators passes
    fun <T> ((T) -> Int?).or(other: ((T) -> Int?)): (T) -> Int? = {
        val result = this(it)
        if (result == null || other(it) == null) null
        else result
    }

    inner class FormItem<T>(value: T) {
        private var readyCheck: ((T) -> Int?)? = null
        private var validCheck: ((T) -> Int?)? = null
        /**
         * Exposed read-only; validate casts it back to write the code.
         */
        val errorCode: LiveData<Int?> = AppLiveData<Int?>(null).asImmutable()

        var value = value
            set(value) {
                field = value
                changed()
            }
        var defaultValue: T = value
        var cachedValue: T = value

        /**
         * An item with no requirement is always ready.
         */
        val isReady get() = readyCheck?.invoke(value) == null
        /**
         * Reflects the last validate() call, not the current value.
         */
        val isValid get() = errorCode.value == null

        fun init(value: T) {
            // Set before value so the changed() call already sees the item as unmodified.
            defaultValue = value
            this@FormItem.value = value
        }

        fun save(cached: Boolean = false) {
            // Does not call changed(); InputForm.save does that after all items.
            defaultValue = if (cached) cachedValue else value
        }

        fun cache() {
            cachedValue = value
        }

        internal fun validate() {
            (errorCode as AppLiveData<Int?>).value = validCheck?.invoke(value)
        }

        /**
         * Run with the form as receiver so the check helpers are in scope; a later call replaces
         * the validator.
         */
        fun validateBy(validatorBuilder: InputForm.() -> ((T) -> Int?)) = apply {
            validCheck = validatorBuilder(this@InputForm)
        }

        fun require(requirementBuilder: InputForm.() -> ((T) -> Int?)) = apply {
            readyCheck = requirementBuilder(this@InputForm)
        }
    }
}
