/*
 * Turns an Orientation enum value into its localized label by mapping each constant to a string
 * resource and resolving it through the given Context.
 */
package sns.profile.view.formatter

import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Orientation

open class SnsOrientationDefaultFormatter : SnsOrientationFormatter {
    /**
     * The method is final, so subclasses of this open class cannot change the mapping. The when
     * has no else branch, so it must cover every Orientation constant; a new constant fails to
     * compile until it gets a resource here.
     */
    final override fun formatOrientation(context: Context, orientation: Orientation): String {
        return context.getString(
            when (orientation) {
                Orientation.STRAIGHT -> R.string.sns_profile_orientation_straight
                Orientation.GAY -> R.string.sns_profile_orientation_gay
                Orientation.BISEXUAL -> R.string.sns_profile_orientation_bisexual
                Orientation.LESBIAN -> R.string.sns_profile_orientation_lesbian
                Orientation.ASEXUAL -> R.string.sns_profile_orientation_asexual
                Orientation.DEMISEXUAL -> R.string.sns_profile_orientation_demisexual
                Orientation.PANSEXUAL -> R.string.sns_profile_orientation_pansexual
                Orientation.QUEER -> R.string.sns_profile_orientation_queer
                Orientation.QUESTIONING -> R.string.sns_profile_orientation_questioning
            }
        )
    }
}
