/*
 * Wraps a TmgBattlesApi so that every endpoint is forwarded to the delegate through Kotlin
 * interface delegation. Only the vote call changes behaviour: its failures are routed through a
 * TmgErrorConverter.
 */
package io.wondrous.sns.api.tmg.battles.internal

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.battles.TmgBattlesApi
import io.wondrous.sns.api.tmg.battles.response.TmgBattleVoteResponse
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter

internal class TmgBattlesWrapperApi(
    private val delegate: TmgBattlesApi,
    private val errorConverter: TmgErrorConverter
) : TmgBattlesApi by delegate {

    override fun voteForBattler(
        battleId: String,
        voteId: String,
        productId: String,
        battlerId: String
    ): Single<TmgBattleVoteResponse> {
        // A failed vote is handed to the converter's resumeSingle(), and the Single it returns
        // takes the place of the original error.
        return delegate.voteForBattler(battleId, voteId, productId, battlerId)
            .onErrorResumeNext(errorConverter.resumeSingle())
    }

    override fun updateChallenge(
        challengeId: String,
        broadcastId: String,
        streamClientId: Int,
        opponentId: String,
        tag: String,
        duration: Int?
    ): Completable {
        // Forwarded as is, with no error conversion, so failures surface exactly as the delegate
        // raises them.
        return delegate.updateChallenge(challengeId, broadcastId, streamClientId, opponentId, tag, duration)
    }

    override fun respondToChallenge(
        challengeId: String,
        action: String,
        broadcastId: String,
        streamClientId: Int
    ): Completable {
        // Same plain forwarding as updateChallenge.
        return delegate.respondToChallenge(challengeId, action, broadcastId, streamClientId)
    }

}
