/*
 * Builds a language name from the Locale display methods, adding the country when showCountry is
 * set.
 */
package io.wondrous.sns.profile.view.utils

import android.content.Context
import de.renmezo.calrivex.R
import java.util.Locale

open class SnsLocaleSimpleFormatter(
    private val showCountry: Boolean = false
) : SnsLocaleFormatter {
    override fun formatLanguage(context: Context, locale: Locale): String? {
        // A null result lets a composite formatter try the next formatter.
        if (locale.language.isNullOrEmpty()) {
            return null
        }

        val language = locale.displayLanguage
        // When the runtime has no name for a code, displayLanguage returns the code itself, such
        // as "xx", so this gives the unknown string.
        if (locale.language == language) {
            return context.getString(R.string.sns_language_unknown)
        }

        if (showCountry) {
            val country = locale.displayCountry
            // This yields, for example, "English - United States". It skips empty country names
            // and country names that just repeat the code.
            if (country.isNotEmpty() && locale.country != country) {
                return language + " - " + country
            }
        }

        return language
    }
}
