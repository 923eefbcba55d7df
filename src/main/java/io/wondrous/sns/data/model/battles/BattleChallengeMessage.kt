/*
 * Read-only contract for a challenge: its ids, round duration and win count.
 */
package io.wondrous.sns.data.model.battles

interface BattleChallengeMessage {

    val challengeId: String

    val battleId: String

    val challengerId: String

    val roundDurationSeconds: Int

    val wins: Int
}
