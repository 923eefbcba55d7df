package io.wondrous.sns.broadcast

import io.wondrous.sns.broadcast.BroadcastAnimationsViewModel.GiftMessage
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.ui.views.lottie.AnimationMedia
import io.wondrous.sns.ui.views.lottie.CustomMediaProperties
import io.wondrous.sns.ui.views.lottie.MysteryWheelMediaProperties
import io.wondrous.sns.ui.views.lottie.SequenceAnimationMedia
import io.wondrous.sns.ui.views.lottie.UrlAnimationMedia
import io.wondrous.sns.ui.views.lottie.toSequentialAVResources

/**
 * Any award with a winning id gets a wheel sequence. If there is no such id, or no sequence could
 * be built, only locked gifts get an animation: a sequence, else the icon URL. Otherwise the
 * result is null.
 */
fun GiftMessage.buildGiftAnimation(
    onGiftAnimationMediaFinishListener: ((GiftMessage, Int) -> Unit)?
): AnimationMedia? = snsGiftMessage.award?.winningId
    ?.let {
        gift.buildSequenceAnimation(this, withAudio, it, onGiftAnimationMediaFinishListener)
            ?.also { sequenceAnimationMedia ->
                gift.getOptions().let { giftOptions ->
                    // Splits the wheel slot urls into the purchased slot and all other slots
                    val otherSlotUrls = ArrayList<String>()
                    var winningSlotUrl: String? = null
                    // Slots without a url are skipped. A winning slot with no url therefore leaves
                    // winningSlotUrl null.
                    for ((slotId, option) in giftOptions.options) {
                        val url = option.thumbnail ?: continue
                        if (slotId == it) {
                            winningSlotUrl = url
                        } else {
                            otherSlotUrls.add(url)
                        }
                    }
                    // Wheel properties need both a winning url and at least one other slot url.
                    // Otherwise any existing properties are cleared to null.
                    sequenceAnimationMedia.properties =
                        if (otherSlotUrls.isNotEmpty() && winningSlotUrl != null) {
                            MysteryWheelMediaProperties(otherSlotUrls, winningSlotUrl)
                        } else {
                            null
                        }
                }
            }
    }
    ?: if (gift.isLocked()) {
        gift.buildSequenceAnimation(this, withAudio, null, onGiftAnimationMediaFinishListener)
            ?: (
                    gift.getIconUrl().let {
                        // The icon plays with the priority of purchaseValue.amount converted with
                        // toInt. The gift's thumbnailUrl serves as the audio, and only when
                        // withAudio is set.
                        UrlAnimationMedia(
                            url = it,
                            soundUri = if (withAudio) gift.getThumbnailUrl() else null,
                            tag = onGiftAnimationMediaFinishListener?.let { listener ->
                                onAnimationStart(
                                    listener,
                                    this,
                                    listOf(it)
                                )
                            },
                            priority = gift.purchaseValue.amount.toInt()
                        ).also {
                            // Only customizable gifts get text properties: the gift's text, the
                            // sender's avatar and name. Missing ones are passed as empty strings.
                            if (gift.getCustomizableInfo() != null) {
                                it.properties = CustomMediaProperties(
                                    snsGiftMessage.text ?: "",
                                    snsGiftMessage.sender?.avatarUrl ?: "",
                                    snsGiftMessage.sender?.fullName ?: ""
                                )
                            }
                        }
                    }
                    )
    } else {
        null
    }

fun VideoGiftProduct.buildSequenceAnimation(
    giftMessage: GiftMessage,
    canBuildRainbow: Boolean,
    purchasedWheelSlotId: String?,
    onGiftAnimationMediaFinishListener: ((GiftMessage, Int) -> Unit)?
): SequenceAnimationMedia? = toSequentialAVResources(
    canBuildRainbow,
    purchasedWheelSlotId
)?.let { animationResources ->
    SequenceAnimationMedia(
        animationResources,
        onGiftAnimationMediaFinishListener?.let {
            // Reported indices are positions in this list of resource urls, in resource order.
            onAnimationStart(
                it,
                giftMessage,
                animationResources.map { it.animationUrl }
            )
        },
        purchaseValue.amount.toInt()
    )
}

/**
 * Reports to [listener] the position of the started media within [urls], shifted by one when [isNext] is set.
 * Media not found in [urls] is reported at position -1 before the shift.
 */
private fun onAnimationStart(
    listener: (GiftMessage, Int) -> Unit,
    giftMessage: GiftMessage,
    urls: List<String>
): (AnimationMedia, Boolean) -> Unit = { media, isNext ->
    val index = when (media) {
        is UrlAnimationMedia -> urls.indexOf(media.url)
        is SequenceAnimationMedia -> urls.indexOf(media.animationUrl)
        else -> 0
    }
    listener(giftMessage, index + if (isNext) 1 else 0)
}
