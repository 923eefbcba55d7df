/*
 * Carries a user's contest entries as an SnsBroadcastFeature, passing type and unsupportedAction
 * straight from the constructor. As a plain class, it compares by identity.
 */
package io.wondrous.sns.data.contests

import io.wondrous.sns.data.model.metadata.SnsBroadcastFeature
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class SnsContestsBroadcastFeature(
    val contests: List<SnsUserContest>,
    override val type: String,
    override val unsupportedAction: UnsupportedFeatureAction
) : SnsBroadcastFeature
