/*
 * Groups customization settings, which here hold only the text limits.
 */
package io.wondrous.sns.data.model.customizable

data class CustomizableInfo(
    val textInfo: CustomizableTextInfo
)
