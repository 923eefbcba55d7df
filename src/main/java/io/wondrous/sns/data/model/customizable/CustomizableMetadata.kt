/*
 * Metadata attached to a gift message; customization is null when absent.
 */
package io.wondrous.sns.data.model.customizable

data class CustomizableMetadata(
    val customization: GiftCustomizationInfo?
)
