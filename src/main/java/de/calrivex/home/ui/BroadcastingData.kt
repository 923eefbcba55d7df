/*
 * Pairs a broadcast's local date-time (kotlinx LocalDateTime, so no time zone) with its channel
 * logo URL.
 */
package de.calrivex.home.ui

import kotlinx.datetime.LocalDateTime

data class BroadcastingData(
    val time: LocalDateTime,
    val tvChannelLogoUrl: String,
)
