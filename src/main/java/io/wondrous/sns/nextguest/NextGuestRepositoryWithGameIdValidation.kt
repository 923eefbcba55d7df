package io.wondrous.sns.nextguest

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestClientStatus
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestEndedMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestStartedMessage
import io.wondrous.sns.data.model.userids.TmgUserId
import org.funktionale.option.Option
import sns.experimental.SnsFutureInternal
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

/**
 * Delegates to the wrapped repository. Realtime messages are dropped unless their game id equals
 * the game id last taken from a feature or a started message.
 */
@SnsFutureInternal
class NextGuestRepositoryWithGameIdValidation @Inject constructor(
    private val repository: NextGuestRepository
) : NextGuestRepository {
    /**
     * Null means no current game. While it is null, no message passes the filters.
     */
    private val currentGameId = AtomicReference<String?>()

    override fun getClientStatus(broadcastId: String): Single<NextGuestClientStatus> {
        return repository.getClientStatus(broadcastId)
    }

    override fun getGuestFeature(broadcastId: String, userId: String): Single<Option<SnsNextGuestFeature>> {
        return repository.getGuestFeature(broadcastId, userId)
            .doOnSuccess(this::updateCurrentGameId)
    }

    override fun addGuest(broadcastId: String, gameId: String): Completable {
        return repository.addGuest(broadcastId, gameId)
    }

    override fun removeGuest(broadcastId: String): Completable {
        return repository.removeGuest(broadcastId)
    }

    override fun getGuestCount(gameId: String, streamClientId: String): Single<Int> {
        return repository.getGuestCount(gameId, streamClientId)
    }

    override fun getGuestId(
        broadcastId: String,
        roundTimeInSec: Int?,
        allowRepeats: NextGuestAllowRepeats?
    ): Single<String> {
        return repository.getGuestId(broadcastId, roundTimeInSec, allowRepeats)
    }

    override fun getEndedContestant(reason: NextDateContestantEndReason): Single<SnsNextDateContestantInfo> {
        return repository.getEndedContestant(reason)
    }

    override fun updateSettings(gameId: String, roundTimeInSec: Int?, allowRepeats: NextGuestAllowRepeats?): Completable {
        return repository.updateSettings(gameId, roundTimeInSec, allowRepeats)
    }

    override fun getRealtimeMessages(broadcastId: String): Flowable<NextGuestRealtimeMessage> {
        // Order matters. A started message sets the id before the filter, so the first started
        // message of a new game passes and re-syncs it. An ended message passes and then clears
        // the id. On completion, error or cancel, the id resets to null.
        return repository
            .getRealtimeMessages(broadcastId)
            .doOnNext(::consumeEvents)
            .filter { currentGameId.get() == it.gameId }
            .doOnNext(::clearGameIdOnEnd)
            .doFinally { currentGameId.set(null) }
    }

    override fun observeFeature(broadcastId: String): Observable<Option<SnsNextGuestFeature>> {
        return repository
            .observeFeature(broadcastId)
            .doOnNext(this::updateCurrentGameId)
    }

    override fun observeRealtimeMessages(broadcastId: String): Flowable<NextGuestRealtimeMessage> {
        // This stream never updates the id. It depends on the feature calls or getRealtimeMessages
        // to set it.
        return repository
            .observeRealtimeMessages(broadcastId)
            .filter { currentGameId.get() == it.gameId }
    }

    private fun consumeEvents(message: NextGuestRealtimeMessage) {
        if (message is NextGuestStartedMessage) {
            currentGameId.set(message.gameId)
        }
    }

    // The game is over, so later messages no longer belong to it
    private fun clearGameIdOnEnd(message: NextGuestRealtimeMessage) {
        if (message is NextGuestEndedMessage) {
            currentGameId.set(null)
        }
    }

    override fun finishGuest(gameId: String): Completable {
        return repository
            .finishGuest(gameId)
    }

    override fun inviteGuest(
        broadcastId: String,
        @TmgUserId reportedUserId: String,
        chatParticipantId: String,
        streamClientId: String
    ): Completable {
        return repository.inviteGuest(broadcastId, reportedUserId, chatParticipantId, streamClientId)
    }

    /**
     * An absent feature clears the id to null.
     */
    private fun updateCurrentGameId(feature: Option<SnsNextGuestFeature>) {
        currentGameId.set(feature.orNull()?.gameData?.gameId)
    }
}
