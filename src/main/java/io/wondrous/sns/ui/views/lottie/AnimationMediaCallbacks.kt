package io.wondrous.sns.ui.views.lottie

import com.airbnb.lottie.model.Marker

/**
 * Told how the media that an [AnimationsManager] plays goes: started, each marker reached,
 * canceled, or failed to load; a [BoxAnimationsManager] tells the media's start, end, failure and
 * clearing. Each has a default that does nothing.
 */
interface AnimationMediaCallbacks {

    fun onAnimationStart(animationMedia: AnimationMedia) {}

    fun onAnimationMarker(animationMedia: AnimationMedia, marker: Marker) {}

    fun onAnimationCancel(animationMedia: AnimationMedia) {}

    fun onAnimationError(animationMedia: AnimationMedia) {}

    fun onMediaStarted(media: AnimationMedia?) {}

    fun onMediaFinished(animationMedia: AnimationMedia) {}

    fun onMediaLoaded(media: AnimationMedia?) {}

    fun onMediaError(media: AnimationMedia?, error: Throwable?) {}

    fun onMediaCleared() {}

    fun onMediaSequenceDone() {}
}
