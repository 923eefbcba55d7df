/*
 * Asks a list of locale formatters for a language name in turn and returns the first name that is
 * not null.
 */
package io.wondrous.sns.profile.view.utils

import android.content.Context
import java.util.Locale

class SnsLocaleCompositeFormatter : SnsLocaleFormatter {
    private val formatters = arrayListOf<SnsLocaleFormatter>()

    /**
     * Formatters are queried in the order they are added. Returning this lets calls chain, as in
     * add(a).add(b).
     */
    fun add(formatter: SnsLocaleFormatter): SnsLocaleCompositeFormatter {
        formatters.add(formatter)
        return this
    }

    override fun formatLanguage(context: Context, locale: Locale): String? {
        // First formatter that produces a name wins
        for (formatter in formatters) {
            val language = formatter.formatLanguage(context, locale)
            if (language != null) {
                return language
            }
        }
        // An empty list, or one where every formatter returns null, yields null.
        return null
    }
}
