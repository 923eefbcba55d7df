/*
 * Gives each interest category two RecyclerView view types, one for its header and one for its
 * items, and inflates both with a theme overlay chosen by category. getItemViewType assigns the
 * type from the element and its category. isCategoryTitle lets the base adapter tell headers from
 * items by that type alone. getLayoutInflater folds the type back to its category, resolves the
 * overlay style and returns a themed inflater. Inflaters are stored in a cache field that lives as
 * long as the adapter, one per view type.
 */
package sns.profile.edit.page.module.interests

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Interest
import io.wondrous.sns.profile.view.utils.InflaterCache
import io.wondrous.sns.theme.SnsOverlayTheme
import io.wondrous.sns.theme.resolveResourceId
import sns.profile.edit.page.module.select.ProfileEditSelectCategorizedOptionsAdapter
import sns.profile.edit.page.module.select.ProfileEditSelectCategorizedOptionsAdapter.CategoryFormatter
import sns.profile.edit.page.module.select.ProfileEditSelectCategorizedOptionsAdapter.CategoryHeader
import sns.profile.edit.page.module.select.ProfileEditSelectCategorizedOptionsAdapter.CategoryItem
import sns.profile.edit.page.module.select.ProfileEditSelectCategorizedOptionsAdapter.Formatter
import sns.profile.edit.page.module.select.ProfileEditSelectCategorizedOptionsAdapter.Listener
import sns.profile.view.InterestCategory

class ProfileEditSelectCategorizedInterestsAdapter(
    categoryFormatter: CategoryFormatter<InterestCategory>,
    itemFormatter: Formatter<Interest>,
    listener: Listener<Interest>
) : ProfileEditSelectCategorizedOptionsAdapter<InterestCategory, Interest>(
    categoryFormatter,
    itemFormatter,
    listener
) {

    /**
     * Keyed by view type, so it holds at most fourteen inflaters, and each is reused for every
     * later view of that type.
     */
    private val inflaterCache = InflaterCache<Int>()

    /**
     * The even constants, named with _VALUE, are headers and the odd ones are items; any other
     * number throws, so types outside this adapter's range must never reach it.
     */
    override fun isCategoryTitle(viewType: Int): Boolean {
        return when (viewType) {
            VIEW_TYPE_ENTERTAINMENT_VALUE, VIEW_TYPE_ACTIVITY_VALUE, VIEW_TYPE_MUSIC_VALUE, VIEW_TYPE_FOOD_DRINK_VALUE,
            VIEW_TYPE_SPORTS_VALUE, VIEW_TYPE_TRAVEL_VALUE, VIEW_TYPE_TRAITS_VALUES_VALUE -> true

            VIEW_TYPE_ENTERTAINMENT, VIEW_TYPE_ACTIVITY, VIEW_TYPE_MUSIC, VIEW_TYPE_FOOD_DRINK, VIEW_TYPE_SPORTS,
            VIEW_TYPE_TRAVEL, VIEW_TYPE_TRAITS_VALUES -> false

            else -> error("Unsupported view type")
        }
    }

    /**
     * Both inner whens cover every InterestCategory with no else branch, so a new category will
     * not compile until it gets its own pair of constants here, in isCategoryTitle and in
     * getLayoutInflater.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val element = getItem(position)) {
            is CategoryHeader -> when (element.category) {
                InterestCategory.ENTERTAINMENT -> VIEW_TYPE_ENTERTAINMENT_VALUE
                InterestCategory.ACTIVITY -> VIEW_TYPE_ACTIVITY_VALUE
                InterestCategory.MUSIC -> VIEW_TYPE_MUSIC_VALUE
                InterestCategory.FOOD_DRINK -> VIEW_TYPE_FOOD_DRINK_VALUE
                InterestCategory.SPORTS -> VIEW_TYPE_SPORTS_VALUE
                InterestCategory.TRAVEL -> VIEW_TYPE_TRAVEL_VALUE
                InterestCategory.TRAITS_VALUES -> VIEW_TYPE_TRAITS_VALUES_VALUE
            }

            is CategoryItem -> when (element.category) {
                InterestCategory.ENTERTAINMENT -> VIEW_TYPE_ENTERTAINMENT
                InterestCategory.ACTIVITY -> VIEW_TYPE_ACTIVITY
                InterestCategory.MUSIC -> VIEW_TYPE_MUSIC
                InterestCategory.FOOD_DRINK -> VIEW_TYPE_FOOD_DRINK
                InterestCategory.SPORTS -> VIEW_TYPE_SPORTS
                InterestCategory.TRAVEL -> VIEW_TYPE_TRAVEL
                InterestCategory.TRAITS_VALUES -> VIEW_TYPE_TRAITS_VALUES
            }
        }
    }

    /**
     * A header and its items share one theme overlay. For example, viewType 5, a music item, folds
     * to 6, so it uses the music overlay pair.
     */
    override fun getLayoutInflater(viewType: Int, parent: ViewGroup): LayoutInflater {
        val categoryType = when (viewType) {
            VIEW_TYPE_ENTERTAINMENT, VIEW_TYPE_ENTERTAINMENT_VALUE -> VIEW_TYPE_ENTERTAINMENT_VALUE
            VIEW_TYPE_ACTIVITY, VIEW_TYPE_ACTIVITY_VALUE -> VIEW_TYPE_ACTIVITY_VALUE
            VIEW_TYPE_MUSIC, VIEW_TYPE_MUSIC_VALUE -> VIEW_TYPE_MUSIC_VALUE
            VIEW_TYPE_FOOD_DRINK, VIEW_TYPE_FOOD_DRINK_VALUE -> VIEW_TYPE_FOOD_DRINK_VALUE
            VIEW_TYPE_SPORTS, VIEW_TYPE_SPORTS_VALUE -> VIEW_TYPE_SPORTS_VALUE
            VIEW_TYPE_TRAVEL, VIEW_TYPE_TRAVEL_VALUE -> VIEW_TYPE_TRAVEL_VALUE
            VIEW_TYPE_TRAITS_VALUES, VIEW_TYPE_TRAITS_VALUES_VALUE -> VIEW_TYPE_TRAITS_VALUES_VALUE
            else -> error("Unsupported view type")
        }
        val overlay = when (categoryType) {
            VIEW_TYPE_ENTERTAINMENT_VALUE -> Pair(
                R.attr.snsProfileInterestEntertainmentThemeOverlay,
                R.style.ThemeOverlay_ProfileEditPage_Interests_Entertainment
            )
            VIEW_TYPE_ACTIVITY_VALUE -> Pair(
                R.attr.snsProfileInterestActivityThemeOverlay,
                R.style.ThemeOverlay_ProfileEditPage_Interests_Activity
            )
            VIEW_TYPE_MUSIC_VALUE -> Pair(
                R.attr.snsProfileInterestMusicThemeOverlay,
                R.style.ThemeOverlay_ProfileEditPage_Interests_Music
            )
            VIEW_TYPE_FOOD_DRINK_VALUE -> Pair(
                R.attr.snsProfileInterestFoodDrinkThemeOverlay,
                R.style.ThemeOverlay_ProfileEditPage_Interests_FoodDrink
            )
            VIEW_TYPE_SPORTS_VALUE -> Pair(
                R.attr.snsProfileInterestSportsThemeOverlay,
                R.style.ThemeOverlay_ProfileEditPage_Interests_Sports
            )
            VIEW_TYPE_TRAVEL_VALUE -> Pair(
                R.attr.snsProfileInterestTravelThemeOverlay,
                R.style.ThemeOverlay_ProfileEditPage_Interests_Travel
            )
            VIEW_TYPE_TRAITS_VALUES_VALUE -> Pair(
                R.attr.snsProfileInterestTraitsValuesThemeOverlay,
                R.style.ThemeOverlay_ProfileEditPage_Interests_TraitsValues
            )
            else -> error("No style mapping for category view type")
        }
        // This id is computed on every call, but it is only used when no inflater is cached yet
        // for this view type.
        val categoryThemeId = parent.context.resolveResourceId(overlay.first, overlay.second)
        val context = parent.context
        // One themed inflater is cached per view type
        val inflaters = inflaterCache.cache
        // The lookup uses the unfolded viewType, so a header (6) and its items (5) get separate
        // inflater entries that carry the same theme. The wrapped context comes from the parent of
        // the first call for each type, and later calls reuse it whatever parent they pass.
        var inflater: LayoutInflater? = inflaters.get(viewType)
        if (inflater == null) {
            inflater = LayoutInflater.from(
                SnsOverlayTheme(categoryThemeId, emptyList(), true).wrapContextDefault(context)
            )
            inflaters.put(viewType, inflater)
        }
        return inflater
    }

    /**
     * Each category owns a consecutive pair: the odd number for items and the even number for its
     * header. All fourteen values must stay distinct because they serve as both RecyclerView view
     * types and cache keys.
     */
    companion object {
        private const val VIEW_TYPE_ENTERTAINMENT = 1
        private const val VIEW_TYPE_ENTERTAINMENT_VALUE = 2
        private const val VIEW_TYPE_ACTIVITY = 3
        private const val VIEW_TYPE_ACTIVITY_VALUE = 4
        private const val VIEW_TYPE_MUSIC = 5
        private const val VIEW_TYPE_MUSIC_VALUE = 6
        private const val VIEW_TYPE_FOOD_DRINK = 7
        private const val VIEW_TYPE_FOOD_DRINK_VALUE = 8
        private const val VIEW_TYPE_SPORTS = 9
        private const val VIEW_TYPE_SPORTS_VALUE = 10
        private const val VIEW_TYPE_TRAVEL = 11
        private const val VIEW_TYPE_TRAVEL_VALUE = 12
        private const val VIEW_TYPE_TRAITS_VALUES = 13
        private const val VIEW_TYPE_TRAITS_VALUES_VALUE = 14
    }
}
