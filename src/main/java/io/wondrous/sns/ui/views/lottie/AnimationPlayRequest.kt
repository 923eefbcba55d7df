/*
 * Pairs media with optional callbacks, and requests sort by their media, so higher priority comes
 * first.
 */
package io.wondrous.sns.ui.views.lottie

data class AnimationPlayRequest internal constructor(
    val media: AnimationMedia,
    val callbacks: AnimationMediaCallbacks?
) : Comparable<AnimationPlayRequest> {

    override fun compareTo(other: AnimationPlayRequest) = media.compareTo(other.media)
}
