/*
 * Pairs each native player event with a fixed camelCase string name. Each constant stores its name
 * in the constructor, and getEventName is the only way to read it.
 */
package de.renmezo.oasisplayer.playback

enum class NativePlaybackEvent(private val eventName: String) {
    ON_VOLUME_CHANGED("onVolumeChanged"),
    ON_STALL_STARTED("onStallStarted"),
    ON_STALL_ENDED("onStallEnded"),
    ON_SEEK("onSeek"),
    ON_SEEKED("onSeeked"),
    ON_PLAYBACK_FINISHED("onPlaybackFinished"),
    ON_PAUSED("onPaused"),
    ON_PLAYING("onPlaying"),
    ON_ERROR("onError"),
    ON_READY("onReady"),
    ON_SOURCE_LOAD("onSourceLoad"),
    ON_VIDEO_PLAYBACK_QUALITY_CHANGED("onVideoPlaybackQualityChanged"),
    ON_PICTURE_IN_PICTURE_AVAILABLE_STATE_CHANGED("onPictureInPictureAvailableStateChanged"),
    ON_PICTURE_IN_PICTURE_ENTERED("onPictureInPictureEntered"),
    ON_PICTURE_IN_PICTURE_EXITED("onPictureInPictureExited"),
    /**
     * The names are stored rather than derived from the constant names, because they differ in
     * case: ON_AIRPLAY_ENTERED maps to "onAirPlayEntered".
     */
    ON_AIRPLAY_AVAILABLE_STATE_CHANGED("onAirPlayAvailableStateChanged"),
    ON_AIRPLAY_ENTERED("onAirPlayEntered"),
    ON_AIRPLAY_EXITED("onAirPlayExited"),
    ON_FULLSCREEN_ENTERED("onFullscreenEntered"),
    ON_FULLSCREEN_EXITED("onFullscreenExited"),
    ON_APP_BACKGROUNDED("onAppBackgrounded"),
    ON_APP_FOREGROUNDED("onAppForegrounded"),
    ON_SUBTITLES_UPDATED("onSubtitlesUpdated"),
    ON_AUDIO_TRACKS_UPDATED("onAudioTracksUpdated"),
    ON_SUBTITLE_SELECTED("onSubtitleSelected"),
    ON_AUDIO_TRACK_SELECTED("onAudioTrackSelected"),
    ON_METADATA_RECEIVED("onMetadataReceived");

    /**
     * Returns the constructor string unchanged, so ON_SEEK yields "onSeek" and ON_SEEKED yields
     * the distinct "onSeeked".
     */
    fun getEventName() = eventName

    companion object
}
