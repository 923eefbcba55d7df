package de.renmezo.oasisplayer.playback

/**
 * Errors and app background or foreground transitions form the critical set.
 */
internal val criticalEvents = setOf(
    NativePlaybackEvent.ON_ERROR,
    NativePlaybackEvent.ON_APP_BACKGROUNDED,
    NativePlaybackEvent.ON_APP_FOREGROUNDED
)
