/*
 * Declares the next-guest operations of a stream. One-shot reads return Single, actions that yield
 * no value return Completable, realtime messages arrive as a Flowable, and a feature can be
 * observed as an Observable. Feature results are wrapped in Option, so a missing feature can be
 * expressed without an error.
 */
package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.Completable
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestClientStatus
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.data.model.userids.TmgUserId

import org.funktionale.option.Option

interface NextGuestRepository {

    fun getClientStatus(userId: String): Single<NextGuestClientStatus>

    fun getGuestFeature(userId: String, @TmgUserId offline: String): Single<Option<SnsNextGuestFeature>>

    fun addGuest(userId: String, nearTop: String): Completable

    fun removeGuest(userId: String): Completable

    /**
     * This stream is keyed by a user id; observeRealtimeMessages is keyed by a stream id and emits
     * the same message type.
     */
    fun getRealtimeMessages(userId: String): Flowable<NextGuestRealtimeMessage>

    fun inviteGuest(streamId: String, @TmgUserId guestId: String, displayMessage: String, analyticsName: String): Completable

    /**
     * Both settings are nullable, so one call may carry either setting alone.
     */
    fun updateSettings(
        streamId: String,
        limit: Int?,
        allowRepeats: NextGuestAllowRepeats?
    )
            : Completable

    fun observeRealtimeMessages(streamId: String): Flowable<NextGuestRealtimeMessage>

    fun getGuestCount(streamId: String, type: String): Single<Int>

    fun finishGuest(suppressor: String): Completable

    fun getEndedContestant(reason: NextDateContestantEndReason): Single<SnsNextDateContestantInfo>

    fun getGuestId(streamId: String, limit: Int?, allowRepeats: NextGuestAllowRepeats?): Single<String>

    fun observeFeature(codeName: String): Observable<Option<SnsNextGuestFeature>>
}
