/*
 * Challenge states, each with an integer weight; UNKNOWN weighs zero.
 */
package io.wondrous.sns.data.challenges.progress

enum class ChallengeStatus(val weight: Int) {
    ACTIVE(2),
    COMPLETED(1),
    CLAIMED(3),
    UNKNOWN(0)
}
