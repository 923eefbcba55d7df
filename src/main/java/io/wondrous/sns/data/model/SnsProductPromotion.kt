/*
 * Holds a product promotion badge: its type, optional text and two color ints, all defaulted so a
 * no-argument instance is valid.
 */
package io.wondrous.sns.data.model

import android.graphics.Color
import androidx.annotation.ColorInt

data class SnsProductPromotion(
        val type: TYPE = TYPE.UNDEFINED,
        val text: String? = null,
        @ColorInt val textColor: Int = Color.BLACK,
        @ColorInt val backgroundColor: Int = Color.TRANSPARENT) {

    enum class TYPE(val title: String) {
        CONTEST("contest"),
        CUSTOM("custom"),
        DIAMOND_BONUS("diamondbonus"),
        EARLY_ACCESS("earlyaccess"),
        JACKPOT("jackpot"),
        LIMITED("limited"),
        MYSTERY("mystery"),
        NEW("new"),
        SALE("sale"),
        TEXT("text"),
        TIMER("timer"),
        UNDEFINED("undefined");

        companion object
    }

    companion object {
        /**
         * Shared instance with every default: UNDEFINED type, null text, black text color and
         * transparent background, exposed to Java as a static field.
         */
        @JvmField val DEFAULT = SnsProductPromotion()
    }
}
