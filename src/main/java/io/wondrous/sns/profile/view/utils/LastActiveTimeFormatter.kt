/*
 * Holds a "MMM d" date format that is built in the default locale on first use.
 */
package io.wondrous.sns.profile.view.utils

import java.text.SimpleDateFormat
import java.util.Locale

internal class LastActiveTimeFormatter {
    private val dateFormat by lazy {
        SimpleDateFormat(
            "MMM d",
            Locale.getDefault())
    }
}
