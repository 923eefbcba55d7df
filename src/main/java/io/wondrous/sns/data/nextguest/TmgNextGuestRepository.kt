package io.wondrous.sns.data.nextguest

import com.meetme.broadcast.service.AcceptRoundMapper
import com.meetme.broadcast.service.ContestantInfoMapper
import com.meetme.broadcast.service.GuestFeatureMapper
import com.meetme.broadcast.service.RealtimeMessageFilter
import com.meetme.util.androidx.lifecycle.GameStatusMapper
import com.meetme.utils.rxjava.ClientStatusErrorHandler
import com.meetme.utils.rxjava.EndedContestantErrorHandler
import com.meetme.utils.rxjava.StartGameMapper
import fu.ClientStatusMapper
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.JoinGuestErrorHandler
import io.wondrous.sns.api.tmg.metadata.FeaturesSupplier
import io.wondrous.sns.api.tmg.metadata.FirstNextGuestFeatureMapper
import io.wondrous.sns.api.tmg.metadata.TmgMetadataApi
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsNextGuestFeature
import io.wondrous.sns.api.tmg.nextdate.request.TmgAcceptRoundNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgEndNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgLeaveNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgNextContestantRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgReportContestantRequest
import io.wondrous.sns.api.tmg.nextguest.TmgNextGuestApi
import io.wondrous.sns.api.tmg.nextguest.request.TmgJoinNextGuestRequest
import io.wondrous.sns.api.tmg.nextguest.request.TmgStartNextGuestRequest
import io.wondrous.sns.api.tmg.nextguest.request.TmgUpdateNextGuestRequest
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestClientStatus
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.tmg.converter.TmgConverter
import org.funktionale.option.Option
import qs.JoinGuestMapper

class TmgNextGuestRepository(
    private val nextGuestApi: TmgNextGuestApi,
    private val metadataRepository: MetadataRepository,
    private val metadataApi: TmgMetadataApi,
    private val converter: TmgConverter
) : NextGuestRepository {

    override fun observeFeature(broadcastId: String): Observable<Option<SnsNextGuestFeature>> =
        Observable.defer(FeaturesSupplier(metadataApi, broadcastId))
            .map(FirstNextGuestFeatureMapper(TmgSnsNextGuestFeature::class.java, 0))
            .map(GuestFeatureMapper(this, 10))
            .subscribeOn(Schedulers.io())

    override fun getClientStatus(broadcastId: String): Single<NextGuestClientStatus> {
        return nextGuestApi.getClientStatus(broadcastId)
            .map(ClientStatusMapper(10))
            .onErrorResumeNext(ClientStatusErrorHandler(12))
            .subscribeOn(Schedulers.io())
    }

    override fun getGuestFeature(broadcastId: String, @TmgUserId userId: String): Single<Option<SnsNextGuestFeature>> {
        return nextGuestApi.getFeatureStatus(broadcastId, userId)
            .map(GameStatusMapper(this, 11))
            .subscribeOn(Schedulers.io())
    }

    override fun addGuest(broadcastId: String, gameId: String): Completable {
        return nextGuestApi.acceptRoundNextDate(TmgAcceptRoundNextDateRequest(broadcastId, gameId))
            .onErrorResumeNext(AcceptRoundMapper(18))
            .subscribeOn(Schedulers.io())
    }

    override fun removeGuest(broadcastId: String): Completable {
        // There is no error handler here, so any request failure reaches the subscriber as an
        // error.
        return nextGuestApi.endNextDate(TmgEndNextDateRequest(broadcastId))
            .subscribeOn(Schedulers.io())
    }

    override fun getRealtimeMessages(broadcastId: String): Flowable<NextGuestRealtimeMessage> {
        // ofType drops every broadcast message that is not a NextGuestRealtimeMessage, so other
        // message types never reach subscribers.
        return metadataRepository.observeBroadcastMessages(broadcastId)
            .ofType(NextGuestRealtimeMessage::class.java)
            .subscribeOn(Schedulers.io())
    }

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

    override fun updateSettings(gameId: String, loveMeter: Int?, maxSelfieTapRepeats: NextGuestAllowRepeats?): Completable {
        // A null maxSelfieTapRepeats becomes a null apiValue through the safe call, and loveMeter
        // passes through unchanged, including null.
        return nextGuestApi.updateNextGuest(gameId, TmgUpdateNextGuestRequest(
            loveMeter, maxSelfieTapRepeats?.apiValue
        )).subscribeOn(Schedulers.io())
    }

    override fun observeRealtimeMessages(broadcastId: String): Flowable<NextGuestRealtimeMessage> {
        // Unlike getRealtimeMessages, this reads the realtime stream and also applies
        // RealtimeMessageFilter after narrowing to next-guest messages.
        return metadataRepository.observeRealtimeMessages(broadcastId)
            .ofType(NextGuestRealtimeMessage::class.java)
            .filter(RealtimeMessageFilter(5))
            .subscribeOn(Schedulers.io())
    }

    override fun getGuestCount(gameId: String, streamClientId: String): Single<Int> {
        // This sends a join request and maps its response into the count. Mapping precedes
        // onErrorResumeNext, so mapping failures are handled by JoinGuestErrorHandler too.
        return nextGuestApi.joinNextGuest(TmgJoinNextGuestRequest(gameId, streamClientId))
            .map(JoinGuestMapper(9))
            .onErrorResumeNext(JoinGuestErrorHandler(this, 6))
            .subscribeOn(Schedulers.io())
    }

    override fun finishGuest(gameId: String): Completable {
        return nextGuestApi.leaveNextDate(TmgLeaveNextDateRequest(gameId))
            .subscribeOn(Schedulers.io())
    }

    override fun getEndedContestant(reason: NextDateContestantEndReason): Single<SnsNextDateContestantInfo> {
        // Mapping precedes the error handler, so errors from both the request and
        // ContestantInfoMapper go to EndedContestantErrorHandler.
        return nextGuestApi.getNextContestant(TmgNextContestantRequest(reason.apiValue))
            .map(ContestantInfoMapper(17))
            .onErrorResumeNext(EndedContestantErrorHandler(12))
            .subscribeOn(Schedulers.io())
    }

    override fun getGuestId(broadcastId: String, firstLoveMeter: Int?, maxSelfieTapRepeats: NextGuestAllowRepeats?): Single<String> {
        return nextGuestApi.startNextGuest(TmgStartNextGuestRequest(
            broadcastId, firstLoveMeter, maxSelfieTapRepeats?.apiValue
        )).map(StartGameMapper(9))
            .subscribeOn(Schedulers.io())
    }

    companion object {
        const val METADATA_LIMIT = 0
    }
}
