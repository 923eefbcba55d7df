/*
 * Implements the next-date and date night repository on top of the TMG next-date API. Most methods
 * build a request object, send it, and convert the reply into a domain model, either through the
 * injected converter or through the extension functions at the bottom. The config repository is
 * read only for the date night flag and the more-details URL, each time taking its first emission.
 * Error handling differs by method. Some run failures through mapHttpException, two replace any
 * failure with a fixed exception, and the rest pass errors through unchanged.
 */
package io.wondrous.sns.data.nextdate

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.nextdate.TmgNextDateApi
import io.wondrous.sns.api.tmg.nextdate.request.TmgAcceptDateNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgAcceptRoundNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgBlurEndRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgDateNightHandshakeRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgDateNightSendGiftRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgEndNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgJoinNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgLeaveNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgLoveometerRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgNextContestantRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgReportContestantRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgSkipLineNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgStartNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgUpdateNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateUser
import io.wondrous.sns.api.tmg.nextdate.model.TmgNextDateContestantInfo
import io.wondrous.sns.api.tmg.nextdate.response.TmgAcceptedDateResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightGiftCardsResponse
import io.wondrous.sns.data.model.SnsDateData
import io.wondrous.sns.data.model.SnsDateNightData
import io.wondrous.sns.data.model.SnsNextDateAcceptedDateUsers
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCard
import java.util.Date
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.api.converter.genderFromApi
import io.wondrous.sns.data.exception.nextdate.DateNightDailyCardsLimitException
import io.wondrous.sns.data.exception.nextdate.DateNightUserClaimLimitException
import io.wondrous.sns.data.exception.nextdate.DateNightVerificationException
import io.wondrous.sns.data.exception.nextdate.NextDateNotAvailableException
import io.wondrous.sns.data.model.fullName
import io.wondrous.sns.data.model.SnsDateNightDatesPage
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.data.model.SnsNextDateAcceptedDate
import io.wondrous.sns.data.model.SnsNextDateClientStatus
import io.wondrous.sns.data.model.SnsNextDateDatesPage
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCards
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.model.nextdate.SnsNextDateFeature
import io.wondrous.sns.data.model.nextdate.SnsNextDateQueueInfo
import io.wondrous.sns.data.model.nextdate.SnsNextDateStartGame
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.tmg.converter.TmgConverter
import retrofit2.HttpException

class TmgNextDateRepository(
    private val nextDateApi: TmgNextDateApi,
    private val converter: TmgConverter,
    private val configRepository: ConfigRepository
) : NextDateRepository {

    /**
     * Converts the client status reply; HTTP 423, 406 and 429 become date night exceptions, other
     * errors pass through.
     */
    override fun getClientStatus(broadcastId: String): Single<SnsNextDateClientStatus> =
        nextDateApi.getClientStatus(broadcastId)
            .map { converter.toNextDateClientStatus(it) }
            .onErrorResumeNext { Single.error(mapHttpException(it)) }

    /**
     * Each history entry keeps its status and wraps createdDate in a java.util.Date; the
     * metadata's nextCursor is returned so the caller can ask for the following page. Errors are
     * not remapped.
     */
    override fun getDatesPage(limit: Int, cursor: String?): Single<SnsNextDateDatesPage> =
        nextDateApi.getHistoryDates(limit, cursor)
            .map { page ->
                SnsNextDateDatesPage(page.dates.map { SnsDateData(Date(it.createdDate), it.status, it.user.toSnsDateUser()) }, page.metadata.nextCursor)
            }

    /**
     * Sends an accept-round request built from the broadcast and game ids; failures reach the
     * subscriber unchanged.
     */
    override fun respondToDate(broadcastId: String, gameId: String): Completable =
        TmgAcceptRoundNextDateRequest(broadcastId, gameId)
            .let(nextDateApi::acceptRound)

    /**
     * Sends an end request for the broadcast's game.
     */
    override fun cancelDate(broadcastId: String): Completable =
        TmgEndNextDateRequest(broadcastId)
            .let(nextDateApi::endNextDate)

    /**
     * Deletes the history entry for this user id directly; no request object is built.
     */
    override fun endDate(userId: String): Completable =
        nextDateApi.deleteHistoryDate(userId)

    override fun inviteGuest(
        broadcastId: String,
        reportedUserId: String,
        chatParticipantId: String,
        streamClientId: String
    ): Completable {
        // The request takes broadcastId last, unlike this method's parameter order, so the
        // positions must stay matched when either side changes.
        return TmgReportContestantRequest(
            reportedUserId,
            chatParticipantId,
            streamClientId,
            broadcastId
        ).let(nextDateApi::reportContestant)
    }

    /**
     * Same paging as getDatesPage, but each entry carries the claimed flag instead of a status.
     */
    override fun getDateNightDatesPage(limit: Int, cursor: String?): Single<SnsDateNightDatesPage> =
        nextDateApi.getDateNightDates(limit, cursor)
            .map { page ->
                SnsDateNightDatesPage(page.dates.map { SnsDateNightData(Date(it.createdDate), it.isClaimed, it.user.toSnsDateUser()) }, page.metadata.nextCursor)
            }

    override fun resetDateNight(): Completable {
        // Sends the pre-claim request without checking the config, unlike clearQueue.
        return nextDateApi.getDateNightPreClaim()
            .onErrorResumeNext { Completable.error(mapHttpException(it)) }
    }

    /**
     * Sends a leave request built from the game id.
     */
    override fun acceptDate(gameId: String): Completable =
        TmgLeaveNextDateRequest(gameId)
            .let(nextDateApi::leaveNextDate)

    /**
     * The reply is turned into domain gift cards by toSnsDateNightGiftCards; errors are not
     * remapped.
     */
    override fun getDateNightGiftCards(): Single<SnsDateNightGiftCards> =
        nextDateApi.getDateNightGiftCards()
            .map { it.toSnsDateNightGiftCards() }

    override fun rejectDate(partnerUserNetworkId: String): Completable {
        // Sends a date night handshake carrying the partner's network user id.
        return TmgDateNightHandshakeRequest(partnerUserNetworkId)
            .let(nextDateApi::dateNightHandshake)
    }

    /**
     * The config's date night flag is read first: only with date night on is the pre-claim request sent.
     * Mapping covers only the API call, so a config failure arrives unchanged.
     */
    override fun clearQueue(): Completable =
        configRepository.nextDateConfig
            .firstOrError()
            .map { it.isDateNightEnabled() }
            .flatMapCompletable { enabled ->
                (if (enabled) nextDateApi.getDateNightPreClaim() else Completable.complete())
                    .onErrorResumeNext { Completable.error(mapHttpException(it)) }
            }

    /**
     * Sends a blur-end request for the broadcast.
     */
    override fun leaveQueue(broadcastId: String): Completable =
        TmgBlurEndRequest(broadcastId)
            .let(nextDateApi::blurEnd)

    override fun getQueueInfo(gameId: String, streamClientId: String, skipLine: Boolean?): Single<SnsNextDateQueueInfo> {
        // skipLine may be null and is passed into the join request as is; the reply is converted
        // into queue info.
        return TmgJoinNextDateRequest(gameId, streamClientId, skipLine)
            .let(nextDateApi::joinNextDate)
            .map { converter.toNextDateQueueInfo(it) }
            .onErrorResumeNext { Single.error(mapHttpException(it)) }
    }

    /**
     * A missing date night config or a null URL yields an empty string rather than an error.
     */
    override fun dateNightMoreDetails(): Single<String> =
        configRepository.nextDateConfig
            .firstOrError()
            .map { it.getDateNightConfig()?.moreDetailsUrl.orEmpty() }

    override fun updateDate(cardId: String, partnerUserNetworkId: String, email: String): Completable {
        // The request orders its fields as card id, email, then partner id. A 406 or 429 reply
        // becomes a claim-limit or daily-cards-limit exception.
        return TmgDateNightSendGiftRequest(cardId, email, partnerUserNetworkId)
            .let(nextDateApi::sendDateNightGift)
            .onErrorResumeNext { Completable.error(mapHttpException(it)) }
    }

    override fun scheduleGame(
        gameId: String,
        isPrivate: Boolean,
        isDateNight: Boolean,
        title: String?,
        durationMinutes: Int?,
        isEnabled: Boolean
    ): Completable {
        // run exposes the request as this, so gameId can be passed to updateNextDate as a separate
        // argument next to it.
        return TmgUpdateNextDateRequest(isPrivate, isDateNight, title, durationMinutes, isEnabled)
            .run { nextDateApi.updateNextDate(gameId, this) }
    }

    override fun startGame(
        broadcastId: String,
        isPrivate: Boolean,
        isDateNight: Boolean,
        title: String?,
        durationMinutes: Int?,
        isEnabled: Boolean
    ): Single<SnsNextDateStartGame> {
        // Carries the same fields as scheduleGame plus the broadcast id; the reply is converted
        // into the start-game model and errors are not remapped.
        return TmgStartNextDateRequest(broadcastId, isPrivate, isDateNight, title, durationMinutes, isEnabled)
            .let(nextDateApi::startNextDate)
            .map { converter.toNextDateStartGame(it) }
    }

    override fun getEventStatus(): Single<SnsDateNightEventStatus> {
        return nextDateApi.getDateNightStatus()
            .map { converter.toDateNightEventStatus(it) }
            .onErrorResumeNext { Single.error(IllegalStateException("Date night status request failed with $it")) }
    }

    override fun getFeature(
        broadcastId: String,
        @TmgUserId userId: String
    ): Single<SnsNextDateFeature> {
        return nextDateApi.getNextDateStatus(broadcastId, userId)
            .map { converter.toNextDateFeature(it) }
            .onErrorResumeNext { Single.error(NextDateNotAvailableException()) }
    }

    /**
     * Each call sends a skip-line request; only the new position in the queue from the reply is returned.
     */
    override fun getRemainingCount(broadcastId: String): Single<Int> {
        return TmgSkipLineNextDateRequest(broadcastId)
            .let(nextDateApi::skipTheLine)
            .map { it.positionInQueue }
            .onErrorResumeNext { Single.error(mapHttpException(it)) }
    }

    override fun getContestantInfo(reason: String): Single<SnsNextDateContestantInfo> {
        // The reason string goes into a next-contestant request, and the reply is converted by
        // toSnsNextDateContestantInfo.
        return TmgNextContestantRequest(reason)
            .let(nextDateApi::nextContestant)
            .map { it.toSnsNextDateContestantInfo() }
            .onErrorResumeNext { Single.error(mapHttpException(it)) }
    }

    override fun getAcceptedDate(participantId: String): Single<SnsNextDateAcceptedDate> {
        // The reply is converted by toSnsNextDateAcceptedDate; HTTP errors go through
        // mapHttpException.
        return TmgAcceptDateNextDateRequest(participantId)
            .let(nextDateApi::acceptDate)
            .map { it.toSnsNextDateAcceptedDate() }
            .onErrorResumeNext { Single.error(mapHttpException(it)) }
    }

    override fun requestDate(
        score: Int,
        broadcastId: String,
        @TmgUserId broadcasterId: String
    ): Completable {
        // Sends the loveometer score together with the broadcast and broadcaster ids; HTTP errors
        // go through mapHttpException.
        return TmgLoveometerRequest(score, broadcastId, broadcasterId)
            .let(nextDateApi::sendLoveometer)
            .onErrorResumeNext { Completable.error(mapHttpException(it)) }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /** Maps the Date Night HTTP error codes to their domain exceptions; anything else is returned as is. */
        @JvmStatic
        fun mapHttpException(throwable: Throwable): Throwable =
            if (throwable is HttpException) {
                // For example, a 429 reply yields DateNightDailyCardsLimitException, while a 500
                // reply keeps its HttpException.
                when (throwable.code()) {
                    423 -> DateNightVerificationException()
                    406 -> DateNightUserClaimLimitException()
                    429 -> DateNightDailyCardsLimitException()
                    else -> throwable
                }
            } else {
                // Non-HTTP failures such as network errors are returned unchanged.
                throwable
            }
    }

    /**
     * Used by both page mappers. It takes the square URL of the first image, or null when the list
     * is empty, and joins the names with fullName.
     */
    fun TmgDateUser.toSnsDateUser(): SnsDateUser = SnsDateUser(
        networkUserId,
        fullName(firstName, lastName),
        images.firstOrNull()?.square,
        age,
        converter.toLocation(location),
        gender.genderFromApi()
    )

    /**
     * A null queueCount becomes 0, so the domain model always has a count.
     */
    private fun TmgNextDateContestantInfo.toSnsNextDateContestantInfo() =
        SnsNextDateContestantInfo(userNetworkId, streamClientId, queueCount ?: 0)

    /**
     * Either square image may be null; a missing dateNight block reads as not unlocked.
     */
    private fun TmgAcceptedDateResponse.toSnsNextDateAcceptedDate() = SnsNextDateAcceptedDate(
        SnsNextDateAcceptedDateUsers(images.broadcaster?.square, images.participant?.square),
        dateNight?.isDateNightUnlocked ?: false
    )

    /**
     * Copies each card's fields one to one and keeps the general disclaimer beside the list.
     */
    private fun TmgDateNightGiftCardsResponse.toSnsDateNightGiftCards() = SnsDateNightGiftCards(
        giftCards.map { SnsDateNightGiftCard(it.cardId, it.brandName, it.amount, it.giftCardImageUrl, it.htmlDisclaimer) },
        generalDisclaimer
    )
}
