/*
 * Lists the events the core reports, each paired with the lowercase, unseparated name returned by
 * getEventName; for example, PLAYLIST_INDEX_CHANGED maps to playlistindexchanged.
 */
package de.renmezo.oasisplayer.oasiscore

enum class OasisCoreEvent(private val eventName: String) {
    DESTROYED("destroyed"),

    PLAYLIST_INDEX_CHANGED("playlistindexchanged"),

    PLAYLIST_END("playlistend"),

    PLAYING("playing"),

    POSITION_CHANGE("positionchange"),

    PAUSED("paused"),

    AD_STARTED("adstarted"),

    AD_IMPRESSION("adimpression"),

    AD_PLAYING("adplaying"),

    AD_POSITION_CHANGE("adpositionchange"),

    AD_PAUSED("adpaused"),

    AD_ROLL_STARTED("adrollstarted"),

    AD_ROLL_EMPTY("adrollempty"),

    AD_ROLL_FINISHED("adrollfinished"),

    REQUIRE_RECOMMENDATIONS("requirerecommendations"),

    RECOMMENDATION_SELECTED("recommendationselected"),

    FULLSCREEN_ENTERED("fullscreenentered"),

    FULLSCREEN_EXITED("fullscreenexited"),

    METADATA_RECEIVED("metadatareceived"),

    CONTENT_LOADED("contentloaded");

    fun getEventName(): String = eventName

    /**
     * The empty companion object lets extensions be declared on OasisCoreEvent.Companion.
     */
    @Suppress("unused")
    companion object
}
