/*
 * Describes a level group's name, two ColorInt tints, decoration style and visibility flags, and
 * offers a shared NONE group.
 */
package io.wondrous.sns.data.model.levels

import androidx.annotation.ColorInt

data class LevelGroup(
        val id: String,
        val name: String,
        @ColorInt val tintColor: Int,
        @ColorInt val secondaryTintColor: Int,
        // Types of decorations
        val decoration: DecorationType,
        val isHidden: Boolean = false,
        val displayInChat: Boolean = false
) {
    companion object {
        /**
         * NONE is built once, on first access; it is hidden, with a grey tint and a fully
         * transparent secondary tint.
         */
        val NONE by lazy {
            // 0xFF666666 is a Long literal, so toInt is needed to fit the Int field.
            LevelGroup(
                    id = "none",
                    name = "None",
                    tintColor = 0xFF666666.toInt(),
                    secondaryTintColor = 0x00000000,
                    decoration = DecorationType.DEFAULT,
                    isHidden = true
            )
        }
    }

    enum class DecorationType {
        DEFAULT,
        VERTICAL_STRIPES
    }
}
