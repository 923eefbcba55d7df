package io.wondrous.sns

import io.wondrous.sns.data.model.VideoGiftProduct

/**
 * Told by a gift menu which gift the user picked to send.
 */
interface ChatCallbacks {
    fun onGiftSelected(product: VideoGiftProduct)
}
