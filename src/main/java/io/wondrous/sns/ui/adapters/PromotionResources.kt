/*
 * Maps each product promotion TYPE to the label text, pill background and optional compound
 * drawables used to draw it. Callers look up an entry with findByType and read its resource
 * fields. A drawable value of 0 means that side has no drawable, and the fallback entry hides the
 * label.
 */
package io.wondrous.sns.ui.adapters

import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.SnsProductPromotion.TYPE

internal enum class PromotionResources(
        val type: TYPE,
        @StringRes val title: Int = R.string.sns_empty,
        @DrawableRes val bgResource: Int = 0,
        @DrawableRes val compoundDrawablesLeft: Int = 0,
        @DrawableRes val compoundDrawablesTop: Int = 0,
        @DrawableRes val compoundDrawablesRight: Int = 0,
        @DrawableRes val compoundDrawablesBottom: Int = 0,
        @Dimension val compoundDrawablePadding: Int = 0,
        val isVisible: Boolean = true

) {
    PROMOTION_NEW(TYPE.NEW, R.string.sns_live_gifts_text_new, R.drawable.sns_gift_text_pill_green),
    PROMOTION_LIMITED(TYPE.LIMITED, R.string.sns_live_gifts_text_limited, R.drawable.sns_gift_text_pill_purple),
    PROMOTION_SALE(TYPE.SALE, R.string.sns_live_gifts_text_sale, R.drawable.sns_gift_text_pill_red),
    PROMOTION_MYSTERY(TYPE.MYSTERY, R.string.sns_live_gifts_text_mystery, R.drawable.sns_gift_text_pill_orange),
    PROMOTION_CONTEST(TYPE.CONTEST, R.string.sns_live_gifts_text_contest, R.drawable.sns_gift_text_pill_dark_blue),
    PROMOTION_JACKPOT(TYPE.JACKPOT, R.string.sns_live_gifts_text_jackpot, R.drawable.sns_gift_text_pill_rose),
    PROMOTION_TEXT(TYPE.TEXT, R.string.sns_live_gifts_text_text, R.drawable.sns_gift_text_pill_light_red),
    /**
     * The fourth positional argument is compoundDrawablesLeft, so the diamond icon sits left of
     * the text with a padding of 2. The early-access entry below also puts its star on the left,
     * but with the default padding of 0.
     */
    PROMOTION_DIAMOND_BONUS(
            TYPE.DIAMOND_BONUS,
            R.string.sns_live_gifts_text_bonus,
            R.drawable.sns_gift_text_pill_blue,
            R.drawable.sns_ic_list_diamond_white,
            compoundDrawablePadding = 2
    ),
    PROMOTION_EARLY_ACCESS(
            TYPE.EARLY_ACCESS,
            R.string.sns_live_gifts_text_early,
            R.drawable.sns_gift_text_pill_lilac,
            R.drawable.sns_ic_star_white_8dp
    ),
    PROMOTION_NONE(TYPE.UNDEFINED, isVisible = false);

    companion object {

        /**
         * Returns the first declared entry whose type matches, so with duplicate types the earlier
         * entry wins. A type with no entry yields PROMOTION_NONE, whose empty title, zero
         * background and isVisible false hide the label.
         */
        fun findByType(promotionType: TYPE) = values()
                .firstOrNull { it.type == promotionType } ?: PROMOTION_NONE
    }
}
