/*
 * Contract for turning a height value into display text; unlike the other formatters, the Context
 * comes second.
 */
package sns.profile.view.formatter

import android.content.Context

interface SnsHeightFormatter {
    fun formatHeight(height: Int, context: Context): String
}
