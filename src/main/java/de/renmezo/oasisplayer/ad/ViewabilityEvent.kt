/*
 * Lists ad lifecycle, progress and user-interaction events for viewability tracking, each paired
 * with the exact event name string it stands for.
 */
package de.renmezo.oasisplayer.ad

enum class ViewabilityEvent(val eventName: String) {
    AD_LOADED("AdLoaded"),
    AD_VIDEO_START("AdVideoStart"),
    AD_STARTED("AdStarted"),
    AD_IMPRESSION("AdImpression"),
    AD_PLAYING("AdPlaying"),
    AD_PAUSED("AdPaused"),
    /**
     * These three, together with AD_VIDEO_COMPLETE, mark progress through the ad video.
     */
    AD_VIDEO_FIRST_QUARTILE("AdVideoFirstQuartile"),
    AD_VIDEO_MIDPOINT("AdVideoMidpoint"),
    AD_VIDEO_THIRD_QUARTILE("AdVideoThirdQuartile"),
    AD_VIDEO_COMPLETE("AdVideoComplete"),
    AD_STOPPED("AdStopped"),
    AD_SKIPPED("AdSkipped"),
    AD_SKIPPABLE_STATE_CHANGE("AdSkippableStateChange"),
    AD_SIZE_CHANGE("AdSizeChange"),
    AD_LINEAR_CHANGE("AdLinearChange"),
    AD_DURATION_CHANGE("AdDurationChange"),
    AD_EXPANDED_CHANGE("AdExpandedChange"),
    AD_VOLUME_CHANGE("AdVolumeChange"),
    AD_INTERACTION("AdInteraction"),
    AD_USER_ACCEPT_INVITATION("AdUserAcceptInvitation"),
    AD_USER_MINIMIZE("AdUserMinimize"),
    AD_USER_CLOSE("AdUserClose"),
    AD_LOG("AdLog"),
    /**
     * Its event name is spelled AdClickThru, unlike the constant name.
     */
    AD_CLICK_THROUGH("AdClickThru"),
    AD_ERROR("AdError"),
    AD_STALL_STARTED("AdStallStarted"),
    AD_STALL_ENDED("AdStallEnded");

    companion object
}
