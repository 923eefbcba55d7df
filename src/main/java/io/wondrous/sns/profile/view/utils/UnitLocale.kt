/*
 * Chooses imperial or metric units from the country of the default locale.
 */
package io.wondrous.sns.profile.view.utils

import java.util.Locale

enum class UnitLocale {
    Imperial,
    Metric;

    companion object {
        fun forCurrentLocale(): UnitLocale {
            // The locale is read on every call, so a change to the default locale takes effect on
            // the next call.
            return when (Locale.getDefault().country) {
                "US" -> Imperial // United States
                "LR" -> Imperial // Liberia
                "MM" -> Imperial // Myanmar
                else -> Metric
            }
        }
    }
}
