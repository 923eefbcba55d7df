/*
 * Maps between repeat-guest policies and their API strings.
 */
package io.wondrous.sns.data.model.nextguest

enum class NextGuestAllowRepeats(val apiValue: String) {
    ALL("all"),
    FAVORITES("favorites"),
    NOBODY("nobody");

    companion object {
        /**
         * Unmatched or null input, such as "All", becomes NOBODY because matching is exact.
         */
        fun fromApiValue(apiValue: String?) = when(apiValue) {
            ALL.apiValue -> ALL
            FAVORITES.apiValue -> FAVORITES
            else -> NOBODY
        }
    }
}
