/*
 * Checks BirthDateValidator's two age limits exactly at the birthday, using birth dates computed
 * back from today.
 */
package com.selrorel.core.use_case;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.LocalDate;
import org.junit.Test;

/** The age rules behind the fame SDK's birthday step: under 13 may not use the app, 13 to 17 need a parent. */
public class BirthDateValidatorTest {

    /**
     * Subtracts whole years from today and then adds days, so plusDays 1 gives a birthday that
     * falls tomorrow. For example, yearsAgo(13, 1) is someone turning 13 tomorrow.
     */
    private static java.util.Date yearsAgo(int years, int plusDays) {
        return LocalDate.now().minusYears(years).plusDays(plusDays).toDate();
    }

    @Test
    public void thirteenthBirthdayIsTheLimit() {
        assertTrue(BirthDateValidator.canUseApp(yearsAgo(13, 0)));
        assertFalse(BirthDateValidator.canUseApp(yearsAgo(13, 1)));
    }

    @Test
    public void parentConsentUntilTheEighteenthBirthday() {
        assertTrue(BirthDateValidator.requiresParentConsent(yearsAgo(18, 1)));
        assertFalse(BirthDateValidator.requiresParentConsent(yearsAgo(18, 0)));
        // Someone under 13 also gets false, so consent is asked only between the two limits.
        assertFalse(BirthDateValidator.requiresParentConsent(yearsAgo(12, 0)));
    }
}
