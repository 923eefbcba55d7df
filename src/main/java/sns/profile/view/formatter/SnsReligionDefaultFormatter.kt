/*
 * Turns a Religion enum value into its localized label by mapping each constant to a string
 * resource and resolving it through the given Context.
 */
package sns.profile.view.formatter

import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Religion

open class SnsReligionDefaultFormatter : SnsReligionFormatter {
    /**
     * The method is final, so subclasses of this open class cannot change the mapping. The when
     * has no else branch, so it must cover every Religion constant; a new constant fails to
     * compile until it gets a resource here.
     */
    final override fun formatReligion(context: Context, religion: Religion): String {
        return context.getString(
            when (religion) {
                Religion.AGNOSTIC -> R.string.sns_profile_religion_agnostic
                Religion.ATHEIST -> R.string.sns_profile_religion_atheist
                Religion.BUDDHIST -> R.string.sns_profile_religion_buddhist
                Religion.CATHOLIC -> R.string.sns_profile_religion_catholic
                Religion.CHRISTIAN -> R.string.sns_profile_religion_christian
                Religion.HINDU -> R.string.sns_profile_religion_hindu
                Religion.JEWISH -> R.string.sns_profile_religion_jewish
                Religion.MUSLIM -> R.string.sns_profile_religion_muslim
                Religion.SPIRITUAL -> R.string.sns_profile_religion_spiritual
                Religion.OTHER -> R.string.sns_profile_religion_other
            }
        )
    }
}
