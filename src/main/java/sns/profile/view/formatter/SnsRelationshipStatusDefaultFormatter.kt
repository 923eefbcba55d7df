/*
 * Maps a raw relationship-status string to its localized label, or gives null when the value is
 * not one of four known keys.
 */
package sns.profile.view.formatter

import android.content.Context
import de.renmezo.calrivex.R

class SnsRelationshipStatusDefaultFormatter : SnsRelationshipStatusFormatter {
    override fun formatRelationshipStatus(context: Context, value: String): String? {
        // The else branch returns null from the whole function before getString runs. Matching is
        // exact, so "Single" also yields null.
        return context.getString(
            when (value) {
                "single" -> R.string.sns_profile_rs_single
                "taken" -> R.string.sns_profile_rs_taken
                "complicated" -> R.string.sns_profile_rs_complicated
                "married" -> R.string.sns_profile_rs_married
                else -> return null
            }
        )
    }
}
