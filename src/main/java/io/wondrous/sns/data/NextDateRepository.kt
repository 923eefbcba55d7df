package io.wondrous.sns.data

import androidx.annotation.CheckResult
import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.model.SnsDateNightDatesPage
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

/**
 * Every operation reports its outcome through an RxJava Single or Completable rather than
 * returning a value directly.
 */
interface NextDateRepository {
    fun getClientStatus(userId: String): Single<SnsNextDateClientStatus>

    /**
     * The page is chosen by a string token rather than a numeric index (null for the first page),
     * and limit caps how many dates one page asks for.
     */
    fun getDatesPage(limit: Int, page: String?): Single<SnsNextDateDatesPage>

    fun respondToDate(dateId: String, response: String): Completable

    fun cancelDate(id: String): Completable

    fun endDate(id: String): Completable

    fun inviteGuest(streamId: String, @TmgUserId guestId: String, reason: String, referringSource: String): Completable

    fun getDateNightDatesPage(limit: Int, page: String?): Single<SnsDateNightDatesPage>

    fun resetDateNight(): Completable

    fun acceptDate(questionId: String): Completable

    fun getDateNightGiftCards(): Single<SnsDateNightGiftCards>

    fun rejectDate(@TmgUserId dateNightId: String): Completable

    fun clearQueue(): Completable

    fun leaveQueue(queueId: String): Completable

    /**
     * shouldSkip is nullable, so callers can leave it unset; null is a separate state from false.
     */
    fun getQueueInfo(token: String, streamId: String, shouldSkip: Boolean?): Single<SnsNextDateQueueInfo>

    fun updateDate(dateNightId: String, @TmgUserId guestId: String, gameType: String): Completable

    /** The page that tells more about date night (the config's more-details URL; empty when none). */
    fun dateNightMoreDetails(): Single<String>

    /**
     * Updates a running game's filters; a null gender or round time is not filtered on.
     */
    fun scheduleGame(
        id: String,
        isCloseInAge: Boolean,
        isNearMe: Boolean,
        selectedGender: String?,
        roundTimeSec: Int?,
        isBlindDate: Boolean
    ): Completable

    /**
     * dateDocumentId and source may be null; the result is the started game itself, not only a
     * completion signal.
     */
    fun startGame(
        guestId: String,
        isWeeklyName: Boolean,
        streamId: Boolean,
        dateDocumentId: String?,
        source: Int?,
        offline: Boolean
    ): Single<SnsNextDateStartGame>

    fun getEventStatus(): Single<SnsDateNightEventStatus>

    /**
     * Lint warns when the returned Single is ignored; a Single that is never subscribed delivers
     * no feature.
     */
    @CheckResult
    fun getFeature(codeName: String, @TmgUserId userId: String): Single<SnsNextDateFeature>

    fun getRemainingCount(tierName: String): Single<Int>

    fun getContestantInfo(dateDocumentId: String): Single<SnsNextDateContestantInfo>

    fun getAcceptedDate(@TmgUserId cameraUserId: String): Single<SnsNextDateAcceptedDate>

    fun requestDate(count: Int, dateType: String, @TmgUserId userId: String): Completable
}
