/*
 * Converts an Ethnicity into display text by choosing a string resource for each value and
 * resolving it with the caller's Context. The when has no else branch, so adding an Ethnicity
 * value breaks compilation here until it is mapped.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.Ethnicity

open class SnsEthnicityDefaultFormatter : SnsEthnicityFormatter {
    /**
     * Final even though the class is open, so subclasses cannot replace this mapping.
     */
    final override fun formatEthnicity(context: Context, ethnicity: Ethnicity): String {
        val stringRes = when (ethnicity) {
            Ethnicity.ASIAN -> R.string.sns_profile_ethnicity_asian
            Ethnicity.BLACK -> R.string.sns_profile_ethnicity_black
            Ethnicity.LATINO -> R.string.sns_profile_ethnicity_latino
            Ethnicity.MIDDLE_EASTERN -> R.string.sns_profile_ethnicity_middle_eastern
            Ethnicity.MULTIRACIAL -> R.string.sns_profile_ethnicity_multiracial
            Ethnicity.NATIVE_AMERICAN -> R.string.sns_profile_ethnicity_native
            Ethnicity.OTHER -> R.string.sns_profile_ethnicity_other
            Ethnicity.PACIFIC_ISLANDER -> R.string.sns_profile_ethnicity_pacific_islander
            Ethnicity.SOUTH_ASIAN -> R.string.sns_profile_ethnicity_south_asian
            Ethnicity.WHITE -> R.string.sns_profile_ethnicity_white
            // Shares the prefer-not-to-say string with the education formatter rather than using
            // an ethnicity-specific one.
            Ethnicity.NOT_SPECIFIED -> R.string.sns_profile_edit_prefer_not_to_say
        }
        return context.getString(stringRes)
    }
}
