/*
 * Wraps next-date game data, date night status, contestant data and queue count as a broadcast
 * feature.
 */
package io.wondrous.sns.data.model.nextdate

import io.wondrous.sns.data.model.metadata.SnsBroadcastFeature
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Only dateNight and contestantData may be null.
 */
data class SnsNextDateFeature(
    val gameData: SnsNextDateGameData,
    val dateNight: SnsDateNightEventStatus?,
    val contestantData: SnsNextDateContestantData?,
    val queueCount: Int,
    override val type: String,
    override val unsupportedAction: UnsupportedFeatureAction
) : SnsBroadcastFeature
