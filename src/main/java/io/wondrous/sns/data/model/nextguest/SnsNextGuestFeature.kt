/*
 * Bundles next-guest game data, the current contestant if there is one, and the queue count as a
 * broadcast feature with its type and unsupported-feature action.
 */
package io.wondrous.sns.data.model.nextguest

import io.wondrous.sns.data.model.metadata.SnsBroadcastFeature
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class SnsNextGuestFeature(
    val gameData: NextGuestGameData,
    val contestantData: NextGuestContestantData?,
    val queueCount: Int,
    override val type: String,
    override val unsupportedAction: UnsupportedFeatureAction
) : SnsBroadcastFeature
