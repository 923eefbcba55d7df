package io.wondrous.sns.data.model.nextdate

import kotlin.jvm.JvmStatic

enum class NextDateContestantEndReason(val apiValue: String) {

    TIMER("timer"),
    NEXT("next"),
    LEAVE("leave"),
    BAN("ban"),
    LOADING_TIMEOUT("loading_timeout"),
    BLOCK("block"),
    /**
     * Used for any api value that matches no other entry.
     */
    UNKNOWN("unknown");

    companion object {
        /**
         * Null or unmatched values give UNKNOWN; matching is case-sensitive, so "Timer" gives
         * UNKNOWN. JvmStatic allows static calls from Java.
         */
        @JvmStatic
        fun fromApiValue(value: String?) =
            values().find { it.apiValue == value } ?: UNKNOWN
    }
}
