/*
 * Turns a point count into display text: the number is formatted for the default locale and put
 * into the template's current_value placeholder.
 */
package io.wondrous.sns.levels.progress.common

import android.content.Context
import androidx.annotation.StringRes

import com.squareup.phrase.Phrase

import java.text.NumberFormat

class LevelProgressPointsFormatter constructor(
    private val context: Context,
    @StringRes private val templateStringResId: Int
) {

    private val numberFormatter = lazy { NumberFormat.getNumberInstance() }

    fun formatPoints(points: Long?): CharSequence? {
        // A null count gives null rather than a formatted template.
        return points?.let {
            Phrase.from(context, templateStringResId).apply {
                put("current_value", numberFormatter.value.format(it))
            }.format()
        }
    }
}
