/*
 * Defines the contract for turning a locale into a display language name, or null if none can be
 * given.
 */
package io.wondrous.sns.profile.view.utils

import android.content.Context
import java.util.Locale

interface SnsLocaleFormatter {
    fun formatLanguage(context: Context, locale: Locale): String?
}
