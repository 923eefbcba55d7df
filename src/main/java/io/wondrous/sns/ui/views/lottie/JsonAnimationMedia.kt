/*
 * Animation media given as a JSON string, where sound and tag default to null and priority to 0.
 */
package io.wondrous.sns.ui.views.lottie

data class JsonAnimationMedia @JvmOverloads constructor(
    val json: String,
    override val soundUri: String? = null,
    override val tag: Any? = null,
    override val priority: Int = 0
) : AnimationMedia()
