/*
 * Animation media named by an asset path, where sound and tag default to null and priority to 0.
 */
package io.wondrous.sns.ui.views.lottie

data class AssetAnimationMedia @JvmOverloads constructor(
    val assetPath: String,
    override val soundUri: String? = null,
    override val tag: Any? = null,
    override val priority: Int = 0
) : AnimationMedia()
