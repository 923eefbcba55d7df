/*
 * Splits interests into seven categories, each backed by a fixed set, and gives a static
 * membership check that Java callers can reach on the enum class.
 */
package sns.profile.view

import io.wondrous.sns.data.model.Interest

enum class InterestCategory(private val interests: Set<Interest>, private val order: Int) {
    ENTERTAINMENT(entertainmentInterests, 1),
    ACTIVITY(activityInterests, 2),
    MUSIC(musicInterests, 3),
    FOOD_DRINK(foodDrinkInterests, 4),
    SPORTS(sportsInterests, 5),
    TRAVEL(travelInterests, 6),
    TRAITS_VALUES(traitsValuesInterests, 7);

    /**
     * Order runs 1 to 7 in declaration order, one more than each constant's ordinal.
     */
    fun getOrder() = order

    companion object {
        @JvmStatic
        fun containsInterest(category: InterestCategory, interest: Interest) = category.interests.contains(interest)
    }
}
