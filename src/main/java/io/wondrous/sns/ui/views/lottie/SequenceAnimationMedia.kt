/*
 * Describes a chain of animations, exposing the first resource's URL and sound as the one to play
 * now.
 */
package io.wondrous.sns.ui.views.lottie

data class SequenceAnimationMedia @JvmOverloads constructor(
    val resources: List<SequentialAVResource>,
    override val tag: Any? = null,
    override val priority: Int = 0
) : AnimationMedia() {
    val animationUrl: String? = resources.firstOrNull()?.animationUrl
    override val soundUri: String?
        get() = resources.firstOrNull()?.soundUri
}
