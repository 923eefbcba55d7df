/*
 * Base for playable animation sources with sound, tag and priority, and higher priority sorts
 * first, so 5 comes before 0.
 */
package io.wondrous.sns.ui.views.lottie

sealed class AnimationMedia : Comparable<AnimationMedia> {

    internal var properties: MediaProperties? = null

    abstract val priority: Int

    abstract val soundUri: String?

    abstract val tag: Any?

    final override fun compareTo(other: AnimationMedia) = other.priority.compareTo(priority)
}
