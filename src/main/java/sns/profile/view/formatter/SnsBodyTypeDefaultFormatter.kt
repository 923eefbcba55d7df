/*
 * Turns a profile body type into display text by choosing a string resource for each BodyType and
 * resolving it through the caller's Context. Gender is consulted only for the stocky wording.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.Gender

open class SnsBodyTypeDefaultFormatter : SnsBodyTypeFormatter {
    final override fun formatBodyType(context: Context, bodyType: BodyType, gender: Gender?): String {
        val stringRes = when (bodyType) {
            BodyType.ATHLETIC -> R.string.sns_profile_body_type_athletic
            BodyType.SLENDER -> R.string.sns_profile_body_type_slender
            BodyType.AVERAGE -> R.string.sns_profile_body_type_average
            // Only Gender.FEMALE picks the female string; every other value, including a null
            // gender, gets the male string.
            BodyType.STOCKY -> if (gender == Gender.FEMALE) R.string.sns_profile_body_type_stocky_female else R.string.sns_profile_body_type_stocky_male
            BodyType.MORE_TO_LOVE -> R.string.sns_profile_body_type_more_to_love
        }

        return context.getString(stringRes)
    }
}
