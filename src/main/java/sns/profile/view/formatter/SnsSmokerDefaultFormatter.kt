/*
 * Maps each Smoker value to its localized string resource through the Context. The when has no
 * else branch, so every Smoker constant must be mapped here or compilation fails.
 */
package sns.profile.view.formatter

import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Smoker

class SnsSmokerDefaultFormatter : SnsSmokerFormatter {
    override fun formatSmoker(context: Context, smoker: Smoker): String {
        return context.getString(
            when (smoker) {
                Smoker.DAILY -> R.string.sns_profile_smoking_daily
                Smoker.OCCASIONALLY -> R.string.sns_profile_smoking_occasionally
                Smoker.NO -> R.string.sns_profile_smoking_no
            }
        )
    }
}
