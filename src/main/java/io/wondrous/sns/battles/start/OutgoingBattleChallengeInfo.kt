/*
 * Carries an outgoing challenge id and its instant-match flag for navigation.
 */
package io.wondrous.sns.battles.start

data class OutgoingBattleChallengeInfo(
    val outgoingChallengeId: String,
    val isInstantMatch: Boolean,
)
