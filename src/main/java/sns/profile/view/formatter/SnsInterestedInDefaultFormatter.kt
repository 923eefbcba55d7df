/*
 * Resolves an InterestedIn value to display text: a when picks a string resource id and the given
 * Context looks it up.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.InterestedIn

class SnsInterestedInDefaultFormatter : SnsInterestedInFormatter {

    override fun formatInterestedIn(context: Context, interestedIn: InterestedIn): String {
        // With no else branch, a new InterestedIn constant will not compile until it is mapped
        // here.
        val stringRes = when (interestedIn) {
            InterestedIn.MEN -> R.string.sns_profile_interested_in_men
            InterestedIn.WOMEN -> R.string.sns_profile_interested_in_women
            InterestedIn.BOTH -> R.string.sns_profile_interested_in_both
        }
        return context.getString(stringRes)
    }
}
