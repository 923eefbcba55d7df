package sns.profile.view.formatter

import android.content.Context

import sns.profile.view.InterestCategory

/**
 * Contract for turning an InterestCategory into a display label via a Context.
 */
interface SnsInterestCategoryFormatter {
    fun formatInterestCategory(context: Context, interestCategory: InterestCategory): String
}
