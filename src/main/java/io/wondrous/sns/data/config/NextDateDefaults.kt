package io.wondrous.sns.data.config

/**
 * Built-in button orders of the streamer's and viewers' controls, used while the config names
 * none. The names are the button keys that the streamer buttons use case and its
 * RemoveInactiveFeaturesPredicate know; each broadcast mode later drops the buttons of the other
 * modes, and inactive features are removed.
 */
object NextDateDefaults {
    @JvmField
    val STREAMER_BUTTONS_DEFAULT_SORT: List<String> =
        listOf("mute", "guest", "battles", "polls", "nextDate", "nextGuest", "goals", "magicMenu")

    @JvmField
    val STREAMER_OVERFLOW_BUTTONS_DEFAULT_SORT: List<String> =
        listOf("editDescription", "streamTagging", "favoriteBlast", "challenges")

    @JvmField
    val STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT: List<String> = listOf("streamerSettings")

    @JvmField
    val NEXT_DATE_STREAMER_BUTTONS_DEFAULT_SORT: List<String> =
        listOf("mute", "nextDate", "nextDateSettings", "nextDatePrompts", "magicMenu")

    @JvmField
    val NEXT_GUEST_STREAMER_BUTTONS_DEFAULT_SORT: List<String> =
        listOf("mute", "nextGuest", "nextGuestSettings", "magicMenu")

    @JvmField
    val BATTLES_STREAMER_BUTTONS_DEFAULT_SORT: List<String> = listOf("mute", "battles", "magicMenu")

    /** Viewers' overflow items come from the config alone: no built-in order. */
    @JvmField
    val BATTLES_VIEWERS_BUTTONS_DEFAULT_SORT: List<String> = emptyList()

    /** Viewers' overflow items come from the config alone: no built-in order. */
    @JvmField
    val VIEWERS_OVERFLOW_MENU_DEFAULT_SORT: List<String> = emptyList()
}
