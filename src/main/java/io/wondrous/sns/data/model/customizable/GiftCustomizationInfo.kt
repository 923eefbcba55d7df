/*
 * Holds the custom text that gift message metadata carries.
 */
package io.wondrous.sns.data.model.customizable

data class GiftCustomizationInfo(
    val text: String
)
