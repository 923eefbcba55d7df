package io.wondrous.sns.ui.views.lottie

/**
 * Plays animation media in order of their priority, one at a time, and tells each one's
 * [AnimationMediaCallbacks] how it goes.
 */
interface AnimationsManager {

    fun play(media: AnimationMedia, callbacks: AnimationMediaCallbacks?)
}
