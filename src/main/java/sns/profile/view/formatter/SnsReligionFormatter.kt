/*
 * Contract for turning a Religion into display text, with Context supplying resources.
 */
package sns.profile.view.formatter

import android.content.Context
import io.wondrous.sns.data.model.Religion

interface SnsReligionFormatter {
    fun formatReligion(context: Context, religion: Religion): String
}
