package io.wondrous.sns.data.config

/**
 * Built-in button orders of a poll broadcast's streamer controls, used while the config names
 * none (button keys as in [NextDateDefaults]).
 */
object ConfigDefaults {
    @JvmField
    val POLLS_STREAMER_BUTTONS_DEFAULT_SORT: List<String> = listOf("mute", "polls", "magicMenu")

    @JvmField
    val POLLS_STREAMER_OVERFLOW_BUTTONS_DEFAULT_SORT: List<String> =
        NextDateDefaults.STREAMER_OVERFLOW_BUTTONS_DEFAULT_SORT

    @JvmField
    val POLLS_STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT: List<String> =
        NextDateDefaults.STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT
}
