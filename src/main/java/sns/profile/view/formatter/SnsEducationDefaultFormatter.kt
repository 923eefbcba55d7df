/*
 * Converts an Education level into display text by choosing one string resource per level and
 * resolving it through the caller's Context.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.Education

open class SnsEducationDefaultFormatter : SnsEducationFormatter {
    /**
     * The class is open but this method is final, so subclasses cannot change how education text
     * is chosen.
     */
    final override fun formatEducation(context: Context, education: Education): String {
        val stringRes = when (education) {
            Education.HIGH_SCHOOL -> R.string.sns_profile_education_high_school
            Education.SOME_COLLEGE -> R.string.sns_profile_education_some_college
            Education.ASSOCIATE_DEGREE -> R.string.sns_profile_education_associate
            Education.BACHELOR_DEGREE -> R.string.sns_profile_education_bachelor
            Education.MASTER_DEGREE -> R.string.sns_profile_education_masters
            Education.DOCTORATE_DEGREE -> R.string.sns_profile_education_doctorate
            // NOT_SPECIFIED reuses the edit screen's prefer-not-to-say string instead of an
            // education-specific one.
            Education.NOT_SPECIFIED -> R.string.sns_profile_edit_prefer_not_to_say
        }
        return context.getString(stringRes)
    }
}
