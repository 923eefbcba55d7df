/*
 * Holds the character limit for custom text; nothing here enforces it.
 */
package io.wondrous.sns.data.model.customizable

data class CustomizableTextInfo(
    val maxLength: Int
)
