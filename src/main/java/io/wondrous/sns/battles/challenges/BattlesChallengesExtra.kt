/*
 * Parcelable record of one received challenge, holding its broadcast, user and challenge ids, its
 * tag, its round length in seconds and its win count, which defaults to zero.
 */
package io.wondrous.sns.battles.challenges

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BattlesChallengesExtra(
    val broadcastId: String,
    val userId: String,
    val challengeId: String,
    val tag: String,
    val roundDurationSeconds: Int,
    val wins: Int = 0
) : Parcelable
