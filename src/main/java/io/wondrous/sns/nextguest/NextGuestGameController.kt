/*
 * Exposes the next-guest game's host and viewer operations as Rx streams, mostly delegating to the
 * game-id-validating repository and a set of use cases. On the feature and realtime streams,
 * errors are logged through socketLogger and the stream ends empty instead of failing. Reading a
 * feature through the repository also records the current game id. Realtime messages are filtered
 * against that id, so feature reads decide which messages get through.
 */
package io.wondrous.sns.nextguest

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.NextGameController
import io.wondrous.sns.broadcast.BroadcastSocketLogger
import io.wondrous.sns.broadcast.unsupported.IncompatibleFeatureUseCase
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestClientStatus
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.nextguest.usecase.NextGuestFaceObscureUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestShowJoinTooltipUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestShowNueUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestStartUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestUpdateUseCase
import org.funktionale.option.Option
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class NextGuestGameController @Inject constructor(
    val nextGuestRepository: NextGuestRepositoryWithGameIdValidation,
    val startGameUseCase: NextGuestStartUseCase,
    val updateGameUseCase: NextGuestUpdateUseCase,
    val showNueUseCase: NextGuestShowNueUseCase,
    val incompatibleFeatureUseCase: IncompatibleFeatureUseCase,
    val joinTooltipUseCase: NextGuestShowJoinTooltipUseCase,
    val faceObscureUseCase: NextGuestFaceObscureUseCase,
    val socketLogger: BroadcastSocketLogger
) :
    NextGameController<NextGuestHostSettings, NextGuestRealtimeMessage, Option<SnsNextGuestFeature>,
        SnsNextDateContestantInfo, NextGuestClientStatus> {

    /**
     * Shows the new-user explanation only when the config enables joining and the stored flag is
     * false. It re-evaluates on every config emission and subscribes on the io scheduler.
     */
    fun observeShowNue(): Observable<Boolean> {
        return showNueUseCase.configRepository.nextGuestConfig
            .map { config -> config.isJoinEnabled() && !showNueUseCase.nuePreference.get() }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Takes only the first loaded settings value. An empty settings stream fails the Single with
     * NoSuchElementException.
     */
    fun hostSettings(): Single<NextGuestHostSettings> =
        startGameUseCase.nextGuestSettingsUseCase.loadSettings().firstOrError()

    // A disabled setting is sent as null, as the update use case does.
    fun startGame(broadcastId: String, settings: NextGuestHostSettings): Single<String> =
        nextGuestRepository.getGuestId(
            broadcastId,
            if (settings.roundTimeEnabled) settings.roundTimeInSec else null,
            if (settings.allowRepeatsEnabled) NextGuestAllowRepeats.fromApiValue(settings.allowRepeats) else null
        )

    fun endGame(broadcastId: String): Completable = nextGuestRepository.removeGuest(broadcastId)

    fun updateGame(gameId: String, settings: NextGuestHostSettings): Observable<Result<Boolean>> =
        updateGameUseCase.execute(gameId, settings)

    // An absent feature fails with NoSuchElementException.
    fun featureStatus(broadcastId: String): Observable<SnsNextGuestFeature> =
        nextGuestRepository.observeFeature(broadcastId)
            .onErrorResumeNext(FetchFeatureErrorHandler(this))
            .map { it.get() }

    /**
     * Unlike featureStatus, this has no error handler, so repository errors reach the subscriber
     * unchanged.
     */
    fun featureStatusForUser(broadcastId: String, userNetworkId: String): Single<SnsNextGuestFeature> =
        nextGuestRepository.getGuestFeature(broadcastId, userNetworkId).map { it.get() }

    /**
     * The repository's Flowable is already filtered by game id. On error, it is logged and
     * replaced by an empty Flowable before conversion to an Observable.
     */
    fun realtimeMessages(broadcastId: String): Observable<NextGuestRealtimeMessage> =
        nextGuestRepository.getRealtimeMessages(broadcastId)
            .onErrorResumeNext(RealtimeMessagesErrorHandler(this))
            .toObservable()

    /**
     * Has the same error handling as realtimeMessages but stays a Flowable. Messages pass only
     * while their game id matches the shared current game id.
     */
    fun privateRealtimeMessages(broadcastId: String): Flowable<NextGuestRealtimeMessage> =
        nextGuestRepository.observeRealtimeMessages(broadcastId)
            .onErrorResumeNext(PrivateRealtimeMessagesErrorHandler(this))

    fun clientState(broadcastId: String): Single<NextGuestClientStatus> = nextGuestRepository.getClientStatus(broadcastId)

    /**
     * Uses the box's own end reason when the contestant left the box, and NEXT for every other
     * state.
     */
    fun nextContestant(state: NextGuestState): Single<SnsNextDateContestantInfo> =
        nextGuestRepository.getEndedContestant(
            (state as? NextGuestState.ContestantLeftBox)?.endReason ?: NextDateContestantEndReason.NEXT
        )

    /**
     * The state argument is ignored, so a skip is always reported with reason NEXT.
     */
    fun skipContestant(state: NextGuestState): Single<SnsNextDateContestantInfo> =
        nextGuestRepository.getEndedContestant(NextDateContestantEndReason.NEXT)

    /**
     * addGuest produces no value, so completion maps to true. Its error still fails the Single.
     */
    fun contestantStarted(broadcastId: String, gameId: String): Single<Boolean> =
        nextGuestRepository.addGuest(broadcastId, gameId).toSingleDefault(true)

    /** Answers the viewer's position in the queue. */
    fun joinQueue(gameId: String, streamClientId: Int): Single<Int> =
        nextGuestRepository.getGuestCount(gameId, Integer.toUnsignedString(streamClientId))

    /**
     * Finishing maps to true on completion, as in contestantStarted.
     */
    fun leaveQueue(gameId: String): Single<Boolean> = nextGuestRepository.finishGuest(gameId).toSingleDefault(true)

    fun incompatibleFeatureType(featureType: String): Observable<Int> =
        incompatibleFeatureUseCase.incompatibilityFor(featureType)
}
