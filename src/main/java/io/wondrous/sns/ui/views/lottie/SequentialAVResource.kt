/*
 * Pairs one animation URL with an optional sound URI for a sequence step.
 */
package io.wondrous.sns.ui.views.lottie

data class SequentialAVResource(
    val animationUrl: String,
    val soundUri: String? = null
)
