/*
 * Immutable pairing of a challenger's mini profile with the challenge's data; wins defaults to
 * zero.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.model.SnsMiniProfile

data class BattleChallengerProfile(
    val miniProfile: SnsMiniProfile,
    val challengeId: String,
    val tag: SnsTag,
    val roundDurationSeconds: Int,
    val wins: Int = 0
)
