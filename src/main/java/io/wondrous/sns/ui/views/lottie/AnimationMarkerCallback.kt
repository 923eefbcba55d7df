package io.wondrous.sns.ui.views.lottie

/**
 * Lifecycle of the media an [SnsAnimationView] plays. Sequence steps report once, for the whole
 * sequence.
 */
interface AnimationMarkerCallback {
    fun onAnimationStarted(view: SnsAnimationView, media: AnimationMedia)
    fun onAnimationCanceled(view: SnsAnimationView, media: AnimationMedia)
    fun onAnimationEnded(view: SnsAnimationView, media: AnimationMedia)
    fun onFailedToLoad(view: SnsAnimationView, media: AnimationMedia, error: Throwable)
}
