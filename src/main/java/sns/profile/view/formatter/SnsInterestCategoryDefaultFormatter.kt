/*
 * Converts an InterestCategory into its display label by choosing a string resource for each
 * category and resolving it with the caller's Context. Unlike the other formatters, its enum comes
 * from the sns.profile.view package rather than the data model package.
 */
package sns.profile.view.formatter

import android.content.Context

import de.renmezo.calrivex.R

import sns.profile.view.InterestCategory

open class SnsInterestCategoryDefaultFormatter : SnsInterestCategoryFormatter {
    /**
     * The method is final, so subclasses of this open class cannot override the label mapping. The
     * exhaustive when means any new category must be mapped here before the code compiles.
     */
    final override fun formatInterestCategory(context: Context, interestCategory: InterestCategory): String {
        val stringRes = when (interestCategory) {
            InterestCategory.ACTIVITY -> R.string.sns_profile_interests_category_activity
            InterestCategory.ENTERTAINMENT -> R.string.sns_profile_interests_category_entertainment
            InterestCategory.FOOD_DRINK -> R.string.sns_profile_interests_category_food_drink
            InterestCategory.MUSIC -> R.string.sns_profile_interests_category_music
            InterestCategory.SPORTS -> R.string.sns_profile_interests_category_sports
            InterestCategory.TRAITS_VALUES -> R.string.sns_profile_interests_category_traits_values
            InterestCategory.TRAVEL -> R.string.sns_profile_interests_category_travel
        }

        return context.getString(stringRes)
    }
}
