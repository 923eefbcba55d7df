package io.wondrous.sns.api.tmg.challenges.catalog

import ge.b_2

/**
 * Reads the JSON key endTime into a Long named endTimeMillis.
 */
data class TmgChallengeAvailability(@b_2("endTime") val endTimeMillis: Long)
