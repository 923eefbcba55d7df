package de.calrivex.shows.domain.model

import kotlinx.datetime.LocalDateTime

/**
 * One upcoming broadcast of a show on a TV channel (the next one per channel), with the URL of
 * that channel's logo.
 */
data class Epg(
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,
    val channelLogoUrl: String,
)
