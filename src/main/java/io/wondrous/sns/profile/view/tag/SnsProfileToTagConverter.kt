/*
 * Holds the Android context and profile formatters that the tag mappers read when building text,
 * plus a relative time formatter created once per converter.
 */
package io.wondrous.sns.profile.view.tag

import android.content.Context
import io.wondrous.sns.profile.view.utils.LastActiveRelativeTimeFormatter
import sns.profile.view.formatter.SnsProfileFormattersComponent

class SnsProfileToTagConverter(
    internal val context: Context,
    internal val formatters: SnsProfileFormattersComponent
) {
    internal val lastActiveFormatter = LastActiveRelativeTimeFormatter()
}
