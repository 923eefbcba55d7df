package io.wondrous.sns.ui.views.lottie

import com.airbnb.lottie.model.Marker

/**
 * Told how the media that an [AnimationsManager] plays goes: started, each marker reached,
 * canceled, or failed to load.
 */
interface AnimationMediaCallbacks {

    fun onAnimationStart(animationMedia: AnimationMedia)

    fun onAnimationMarker(animationMedia: AnimationMedia, marker: Marker)

    fun onAnimationCancel(animationMedia: AnimationMedia)

    fun onAnimationError(animationMedia: AnimationMedia)
}
