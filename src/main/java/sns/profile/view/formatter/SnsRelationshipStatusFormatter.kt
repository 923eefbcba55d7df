/*
 * Contract for labelling a relationship-status string; null means no label exists.
 */
package sns.profile.view.formatter

import android.content.Context

interface SnsRelationshipStatusFormatter {
    fun formatRelationshipStatus(context: Context, value: String): String?
}
