/*
 * Adapts the TMG next-guest gateway and broadcast metadata to the NextGuestRepository interface.
 * Each method wraps one API or repository call, maps the response into the app's models and
 * subscribes on the io scheduler, so the network work runs off the caller's thread. Some errors
 * are rewritten on the way out: a 404 from client status, round accept or next contestant becomes
 * NoSuchElementException, and a 423 on join becomes a verification exception. The two realtime
 * streams come from the metadata repository, narrowed to next-guest messages. No state is held
 * besides the four injected collaborators.
 */
package io.wondrous.sns.data.nextguest

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.metadata.TmgMetadataApi
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsNextGuestFeature
import io.wondrous.sns.api.tmg.nextdate.request.TmgAcceptRoundNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgEndNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgLeaveNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgNextContestantRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgReportContestantRequest
import io.wondrous.sns.api.tmg.nextguest.TmgNextGuestApi
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestFeaturePayload
import io.wondrous.sns.api.tmg.nextguest.request.TmgJoinNextGuestRequest
import io.wondrous.sns.api.tmg.nextguest.request.TmgStartNextGuestRequest
import io.wondrous.sns.api.tmg.nextguest.request.TmgUpdateNextGuestRequest
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.exception.LiveForceVerificationException
import io.wondrous.sns.data.exception.Source
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestClientStatus
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.net.HttpURLConnection
import org.funktionale.option.Option
import org.funktionale.option.toOption
import retrofit2.HttpException

class TmgNextGuestRepository(
    private val nextGuestApi: TmgNextGuestApi,
    private val metadataRepository: MetadataRepository,
    private val metadataApi: TmgMetadataApi,
    private val converter: TmgConverter
) : NextGuestRepository {

    /**
     * Defer builds the metadata request anew for each subscriber. Only the first
     * TmgSnsNextGuestFeature in the feature list counts, so features [other, nextGuest] give
     * Some(converted payload), and a list without one gives an empty Option, not an error.
     */
    override fun observeFeature(broadcastId: String): Observable<Option<SnsNextGuestFeature>> =
        Observable.defer { metadataApi.getBroadcastMetadata(broadcastId).toObservable() }
            .map { metadata -> metadata.features.filterIsInstance<TmgSnsNextGuestFeature>().firstOrNull().toOption() }
            .map { feature -> feature.map { converter.toNextGuestFeature(it.payload) } }
            .subscribeOn(Schedulers.io())

    /**
     * A 404 reaches the subscriber as NoSuchElementException, so "no status" can be told apart
     * from other failures. Any other error passes through unchanged.
     */
    override fun getClientStatus(broadcastId: String): Single<NextGuestClientStatus> {
        return nextGuestApi.getClientStatus(broadcastId)
            .map { NextGuestClientStatus(it.wasParticipant, it.isFavorited, it.numberInQueue) }
            .onErrorResumeNext { error: Throwable -> Single.error(notFoundAsNoElement(error)) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * A null gamePreference gives an empty Option. Otherwise the status fields are packed back
     * into a TmgNextGuestFeaturePayload, so the same converter that observeFeature uses builds the
     * feature.
     */
    override fun getGuestFeature(broadcastId: String, @TmgUserId userId: String): Single<Option<SnsNextGuestFeature>> {
        return nextGuestApi.getFeatureStatus(broadcastId, userId)
            .map { status -> status.gamePreference.toOption().map { game ->
                converter.toNextGuestFeature(
                    TmgNextGuestFeaturePayload(game, status.participantInfo, status.incompatibleAction, status.queueCount))
            } }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends an accept-round request for the game. A 404 is mapped to NoSuchElementException, as in
     * getClientStatus.
     */
    override fun addGuest(broadcastId: String, gameId: String): Completable {
        return nextGuestApi.acceptRoundNextDate(TmgAcceptRoundNextDateRequest(broadcastId, gameId))
            .onErrorResumeNext { error: Throwable -> Completable.error(notFoundAsNoElement(error)) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * There is no error mapping here, so an HttpException, including a 404, reaches the subscriber
     * as it is.
     */
    override fun removeGuest(broadcastId: String): Completable {
        return nextGuestApi.endNextDate(TmgEndNextDateRequest(broadcastId))
            .subscribeOn(Schedulers.io())
    }

    /**
     * ofType both filters and casts, so any other kind of broadcast message is dropped silently.
     */
    override fun getRealtimeMessages(broadcastId: String): Flowable<NextGuestRealtimeMessage> {
        return metadataRepository.observeBroadcastMessages(broadcastId)
            .ofType(NextGuestRealtimeMessage::class.java)
            .subscribeOn(Schedulers.io())
    }

    /**
     * The request takes its arguments in a different order from this method, with broadcastId
     * last, so the order here must follow the request's constructor.
     */
    override fun inviteGuest(
        broadcastId: String,
        reportedUserId: String,
        chatParticipantId: String,
        streamClientId: String
    ): Completable {
        return nextGuestApi.reportContestant(
            TmgReportContestantRequest(
                reportedUserId,
                chatParticipantId,
                streamClientId,
                broadcastId
            )
        ).subscribeOn(Schedulers.io())
    }

    /**
     * A null loveMeter or repeats setting is passed on as null. A non-null NextGuestAllowRepeats
     * is sent as its apiValue.
     */
    override fun updateSettings(gameId: String, loveMeter: Int?, maxSelfieTapRepeats: NextGuestAllowRepeats?): Completable {
        return nextGuestApi.updateNextGuest(gameId, TmgUpdateNextGuestRequest(
            loveMeter, maxSelfieTapRepeats?.apiValue
        )).subscribeOn(Schedulers.io())
    }

    /**
     * Unlike getRealtimeMessages, this reads the repository's realtime stream and also drops any
     * message whose gameId is empty.
     */
    override fun observeRealtimeMessages(broadcastId: String): Flowable<NextGuestRealtimeMessage> {
        return metadataRepository.observeRealtimeMessages(broadcastId)
            .ofType(NextGuestRealtimeMessage::class.java)
            .filter { it.gameId.isNotEmpty() }
            .subscribeOn(Schedulers.io())
    }

    override fun getGuestCount(gameId: String, streamClientId: String): Single<Int> {
        // This sends a join request and maps its response into the count. The gateway's 423 (the
        // user has to verify first) becomes LiveForceVerificationException.
        return nextGuestApi.joinNextGuest(TmgJoinNextGuestRequest(gameId, streamClientId))
            .map { it.positionInQueue }
            .onErrorResumeNext { error: Throwable ->
                Single.error(if (error is HttpException && error.code() == 423) LiveForceVerificationException(error, Source.NEXT_GUEST) else error)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends a leave request for the given game, and any error passes through unmapped.
     */
    override fun finishGuest(gameId: String): Completable {
        return nextGuestApi.leaveNextDate(TmgLeaveNextDateRequest(gameId))
            .subscribeOn(Schedulers.io())
    }

    /**
     * The end reason is sent as its apiValue. The response's user network id, stream client id and
     * queue count become the contestant info, and a 404 is mapped to NoSuchElementException.
     */
    override fun getEndedContestant(reason: NextDateContestantEndReason): Single<SnsNextDateContestantInfo> {
        return nextGuestApi.getNextContestant(TmgNextContestantRequest(reason.apiValue))
            .map { SnsNextDateContestantInfo(it.userNetworkId, it.streamClientId, it.queueCount) }
            .onErrorResumeNext { error: Throwable -> Single.error(notFoundAsNoElement(error)) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends a start request with the optional first love meter and repeats setting, and emits only
     * the gameId from the response.
     */
    override fun getGuestId(broadcastId: String, firstLoveMeter: Int?, maxSelfieTapRepeats: NextGuestAllowRepeats?): Single<String> {
        return nextGuestApi.startNextGuest(TmgStartNextGuestRequest(
            broadcastId, firstLoveMeter, maxSelfieTapRepeats?.apiValue
        )).map { it.gameId }
            .subscribeOn(Schedulers.io())
    }

    /**
     * notFoundAsNoElement sets the HttpException as the new exception's cause with initCause, so
     * callers can still read the HTTP code through getCause.
     */
    companion object {
        const val METADATA_LIMIT = 0

        /** The gateway's 404 (no game, no status, no next contestant) as no element; other errors as they are. */
        private fun notFoundAsNoElement(error: Throwable): Throwable =
            if (error is HttpException && error.code() == HttpURLConnection.HTTP_NOT_FOUND) NoSuchElementException().apply { initCause(error) } else error
    }
}
