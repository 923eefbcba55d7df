/*
 * Describes a single animation fetched from a URL, with an optional sound, tag and priority.
 */
package io.wondrous.sns.ui.views.lottie

data class UrlAnimationMedia @JvmOverloads constructor (
    val url: String,
    override val soundUri: String? = null,
    override val tag: Any? = null,
    override val priority: Int = 0
) : AnimationMedia()
