package com.belrelia.sdk.ui.data.repositories

import com.belrelia.sdk.ui.R

/**
 * Enumeration for special themes.
 * Each theme is decorated with a theme resource ID, which is used to apply the corresponding theme in the UI.
 */
enum class SpecialTheme(val id: Int) {
    Orchid(R.style.Axs_Theme_Special_Orchid),

    Peach(R.style.Axs_Theme_Special_Peach),

    Mojito(R.style.Axs_Theme_Special_Mojito),

    Daffodil(R.style.Axs_Theme_Special_Daffodil),

    Blue(R.style.Axs_Theme_Special_Blue),

    Custom(R.style.Axs_Theme_Special_Custom);

    companion object {
        /**
         * Fallback theme, returned when the running region does not support theme customization; a
         * stored index of 0 maps to Orchid, not to this default.
         */
        val DEFAULT = Blue
    }
}
