/*
 * Carries a hint's color int, pill text and optional description.
 */
package io.wondrous.sns.data.model

import androidx.annotation.ColorInt

data class UnlockableHint(
        @ColorInt val color: Int,
        val pillText: String,
        val descriptionText: String? = null
)
