/*
 * Age checks on a birth date against today's local date. The "before today minus N years plus one
 * day" test counts a birthday that falls today, so requiresParentConsent is true only for ages 13
 * through 17.
 */
package com.selrorel.core.use_case

import java.util.Date

import org.joda.time.LocalDate

object BirthDateValidator {

    @JvmStatic
    fun canUseApp(birthDate: Date): Boolean {
        return LocalDate.fromDateFields(birthDate)
                        .isBefore(LocalDate.now().minusYears(13).plusDays(1))
    }

    @JvmStatic
    fun requiresParentConsent(birthDate: Date): Boolean {
        return canUseApp(birthDate) && LocalDate.fromDateFields(birthDate)
                                                .isBefore(LocalDate.now().minusYears(18).plusDays(1)).not()
    }
}
