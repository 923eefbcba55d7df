/*
 * Resolves a LookingFor value to display text: a when picks one of nine string resource ids and
 * the given Context looks it up, with no state kept between calls.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.LookingFor

/**
 * Open for subclassing, yet formatLookingFor is final, so no subclass can change the mapping.
 */
open class SnsLookingForDefaultFormatter : SnsLookingForFormatter {

    final override fun formatLookingFor(context: Context, lookingFor: LookingFor): String {
        // Each resource name is sns_profile_looking_for_ plus the constant in lower case, for
        // example CASUAL to sns_profile_looking_for_casual.
        val stringRes = when (lookingFor) {
            LookingFor.CHAT -> R.string.sns_profile_looking_for_chat
            LookingFor.DATING -> R.string.sns_profile_looking_for_dating
            LookingFor.FRIENDSHIP -> R.string.sns_profile_looking_for_friendship
            LookingFor.HUSBAND -> R.string.sns_profile_looking_for_husband
            LookingFor.NETWORKING -> R.string.sns_profile_looking_for_networking
            LookingFor.NO_STRINGS_ATTACHED -> R.string.sns_profile_looking_for_no_strings_attached
            LookingFor.SIGNIFICANT_OTHER -> R.string.sns_profile_looking_for_significant_other
            LookingFor.CASUAL -> R.string.sns_profile_looking_for_casual
            LookingFor.SERIOUS -> R.string.sns_profile_looking_for_serious
        }
        return context.getString(stringRes)
    }
}
