/*
 * Maps tab ids from data to menu tabs, each with its title string resource.
 */
package io.wondrous.sns.economy

import androidx.annotation.StringRes
import de.renmezo.calrivex.R

enum class PurchasableMenuTab(val tabId: String, @get:StringRes val titleResId: Int) {
    POPULAR("popular", R.string.sns_tab_title_popular),
    EXCLUSIVE("exclusive", R.string.sns_tab_title_exclusive),
    PREMIUM("premium", R.string.sns_tab_title_premium),
    RECENT("recent", R.string.sns_tab_title_recent),
    GLOBAL("global", R.string.sns_tab_title_global),
    MYSTERY("mystery", R.string.sns_tab_title_mystery),
    CONTEST("contest", R.string.sns_tab_title_contest),
    ITEMS("items", R.string.sns_tab_title_items),
    BADGES("badges", R.string.sns_tab_title_badges),
    SPECIAL("special", R.string.sns_tab_title_special),
    TESTING("testing", R.string.sns_tab_title_testing),
    UNKNOWN("unknown", R.string.sns_empty);

    companion object {

        @JvmStatic
        fun fromId(id: String): PurchasableMenuTab {
            // Matching is exact, so an unknown id or one in a different case, such as "Popular",
            // gives UNKNOWN, whose title is sns_empty.
            return values().firstOrNull { it.tabId == id } ?: UNKNOWN
        }
    }
}
