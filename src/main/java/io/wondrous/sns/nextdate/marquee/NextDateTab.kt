/*
 * Lists the tabs of the date tab bar, each pairing a title string resource with an icon drawable
 * resource. Declaration order sets the order in which tabs are added.
 */
package io.wondrous.sns.nextdate.marquee

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.renmezo.calrivex.R

enum class NextDateTab(
    @StringRes
    private val titleRes: Int,
    @DrawableRes
    private val iconRes: Int,
) {
    NEXT_DATE(R.string.sns_next_date_label, R.drawable.ic_nd_tab_heart),
    MY_DATE(R.string.sns_next_date_my_date_tab, R.drawable.ic_nd_tab_dates),
    /**
     * This entry is added to the bar only when the holder's freeDrinksEnabled flag is true.
     */
    FREE_DRINKS(R.string.sns_next_date_free_drinks_tab, R.drawable.sns_ic_dn_tab_drinks);

    fun getTitle() = titleRes

    fun getIcon() = iconRes
}
