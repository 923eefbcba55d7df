package de.calrivex.broadcasts.domain.model

/**
 * Domain specific ID of a [Broadcast].
 */
@JvmInline
value class BroadcastId(val value: String) {

    companion object {
        /**
         * Shared instance for an absent ID; equal to any BroadcastId("").
         */
        val EMPTY = BroadcastId("")
    }
}
