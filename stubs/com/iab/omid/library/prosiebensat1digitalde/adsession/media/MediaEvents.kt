// Stand-in for the Open Measurement SDK's media events (ad viewability measurement, an ad service
// that no registry serves): the calls the player makes, measuring nothing.
package com.iab.omid.library.prosiebensat1digitalde.adsession.media

import com.iab.omid.library.prosiebensat1digitalde.adsession.AdSession

enum class Position { PREROLL, MIDROLL, POSTROLL, STANDALONE }

enum class PlayerState { MINIMIZED, COLLAPSED, NORMAL, EXPANDED, FULLSCREEN }

enum class InteractionType { CLICK, INVITATION_ACCEPTED }

class VastProperties private constructor(val isSkippable: Boolean, val isAutoPlay: Boolean, val position: Position) {
    companion object {
        @JvmStatic
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position) =
            VastProperties(false, isAutoPlay, position)
    }
}

class MediaEvents private constructor(val adSession: AdSession) {
    /**
     * Every event method here has an empty body, whereas the Open Measurement SDK publishes each
     * event through its ad session.
     */
    fun start(duration: Float, volume: Float) {}
    fun firstQuartile() {}
    fun midpoint() {}
    fun thirdQuartile() {}
    fun complete() {}
    fun pause() {}
    fun resume() {}
    fun bufferStart() {}
    fun bufferFinish() {}
    fun skipped() {}
    fun volumeChange(volume: Float) {}
    fun playerStateChange(playerState: PlayerState) {}
    fun adUserInteraction(interactionType: InteractionType) {}

    companion object {
        @JvmStatic
        fun createMediaEvents(adSession: AdSession) = MediaEvents(adSession)
    }
}
