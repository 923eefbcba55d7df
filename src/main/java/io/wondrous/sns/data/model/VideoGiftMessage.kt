/*
 * Bundles a video gift product with its customizable gift and chat options.
 */
package io.wondrous.sns.data.model

data class VideoGiftMessage(
    val product: VideoGiftProduct,
    val message: CustomizableGift,
    val options: ChatMessageOptions
)
