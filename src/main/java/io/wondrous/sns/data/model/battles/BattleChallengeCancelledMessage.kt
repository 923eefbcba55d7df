/*
 * Read-only contract that exposes only the identifier of a cancelled challenge.
 */
package io.wondrous.sns.data.model.battles

interface BattleChallengeCancelledMessage {

    val challengeId: String
}
