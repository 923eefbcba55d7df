/*
 * Backs the date-night dates screen: it pages date-night data through a cached pagination base and
 * turns config, session status and user actions into LiveData for the UI. One shared config stream
 * feeds the paused, enabled, video-call, message and gift-card streams. Subjects let callers push
 * events, such as selections, errors, matches and dialogs, which come back out as LiveData
 * streams. A nearby-session flow is tracked in mutable fields. markBusy, scheduleTimeout,
 * startClaim and clearPendingWork manage one timeout and a busy flag, and cancelNearbySession and
 * clearSessionInfo drop the session.
 */
package io.wondrous.sns.nextdate.datenight

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.CachedPaginationViewModel
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.DateNightConfig
import io.wondrous.sns.data.exception.nextdate.DateNightDailyCardsLimitException
import io.wondrous.sns.data.exception.nextdate.DateNightUserClaimLimitException
import io.wondrous.sns.data.exception.nextdate.DateNightVerificationException
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsDateNightData
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCard
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.nextdate.datenight.giftcards.DateNightGiftCardsDialog
import io.wondrous.sns.nextdate.datenight.nearby.CancelNearbyMessage
import io.wondrous.sns.nextdate.datenight.nearby.NearbyMessage
import org.funktionale.option.Option
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DateNightDatesViewModel @Inject constructor(
        repository: NextDateRepository,
        dateNightStatusChecker: DateNightStatusChecker,
        val profileRepository: ProfileRepository,
        configRepository: ConfigRepository,
        val rxTransformer: RxTransformer,
        val appSpecifics: SnsAppSpecifics
) : CachedPaginationViewModel<SnsDateNightData, DateNightDataSource.Factory>(DateNightDataSource.Factory(repository)) {

    val nextDateRepository: NextDateRepository = repository

    val sessionStatusStream: LiveData<SnsDateNightEventStatus> = dateNightStatusChecker
            .dateNightStatusObservable
            .subscribeOn(Schedulers.io())
            .toLiveDataStream()

    /**
     * replay(1).refCount() makes every consumer share one upstream subscription, and a late
     * subscriber gets the latest config at once. distinctUntilChanged stops repeated equal configs
     * from re-triggering downstream streams. When the last subscriber leaves, the upstream is
     * disposed.
     */
    val dateNightConfig: Observable<DateNightConfig> = configRepository
            .getNextDateConfig()
            .map(DateNightConfig::mapDefaultBlur)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .replay(1)
            .refCount()

    val pausedStream: LiveData<Boolean> = dateNightConfig
            .map { it.paused }
            .toLiveDataStream()

    val moreDetailsSubject: PublishSubject<Unit> = PublishSubject.create()
    val selectGiftCardSubject: PublishSubject<SnsDateNightGiftCard> = PublishSubject.create()

    val loadingState = MutableLiveData<Boolean>()

    /**
     * switchMap drops the previous inner stream whenever the video-calling flag changes. If the
     * flag is false, this emits false whatever the date-night config says. If it is true, it
     * follows the config's isEnabled. For example, flag true and config disabled gives false.
     */
    val videoCallStream: LiveData<Boolean> = configRepository
            .getVideoCallingConfig()
            .map { it.isDateNightEnabled }
            .switchMap { enabled: Boolean ->
                if (enabled) {
                    dateNightConfig.map { config -> config.isEnabled }
                } else {
                    Observable.just(false)
                }
            }
            .subscribeOn(Schedulers.io())
            .toLiveDataStream()

    val dateNightConfigStream: LiveData<Boolean> = dateNightConfig
            .map { it.isEnabled }
            .compose(rxTransformer.composeObservableSchedulers())
            .toLiveDataStream()

    /**
     * switchMap discards the result of a still-running details request when moreDetailsSubject
     * fires again, so only the latest trigger produces an event.
     */
    val moreDetailsStream = moreDetailsSubject
            .switchMap { nextDateRepository.dateNightMoreDetails().toObservable() }
            .map { LiveDataEvent(it) }
            .toLiveDataStream()

    /**
     * withLatestFrom only combines a selection once the config has emitted at least once;
     * selections made earlier are dropped. Each selected card is copied with the config's default
     * drink quantity and default event.
     */
    val giftCardSelectedStream = selectGiftCardSubject
            .withLatestFrom(
                    dateNightConfig.map(DateNightConfig::mapDefaultDrinks),
                    BiFunction { giftCard: SnsDateNightGiftCard, config: DateNightConfig ->
                        giftCard.copy(
                                quantity = config.defaultDrinkQuantity,
                                event = config.defaultEvent
                        )
                    }
            )
            .map { LiveDataEvent(it) }
            .toLiveDataStream()

    /**
     * Emits true only when the paged composite state is non-null and loadingState is exactly true.
     * A null loadingState counts as false.
     */
    val combinedState = CompositeLiveData.zip(
            true,
            compositeLiveData,
            loadingState
    ) { state, isSelected -> state != null && isSelected == true }

    /**
     * Messages are forwarded only while the config is enabled. Disabled configs are filtered out
     * rather than mapped to an empty message.
     */
    val dateNightMessages: Observable<String> = dateNightConfig
            .filter { it.isEnabled }
            .map(DateNightConfig::dateNightMessage)
            .subscribeOn(Schedulers.io())

    /**
     * Re-evaluated for each new composite state; the inner stream reports true only while that
     * state is non-null and date night is enabled.
     */
    val freeDrinksState: LiveData<Boolean> = compositeLiveData.switchMap { state -> freeDrinksState(state) }

    val errorSubject: PublishSubject<Throwable> = PublishSubject.create()
    val errorStream: LiveData<Throwable> = errorSubject.toLiveDataStream()

    val busyState = MutableLiveData<Boolean>()
    val busyLiveData = busyState

    val nearbyMessageEvents = MutableLiveData<LiveDataEvent<NearbyMessage>>()
    val nearbyMessages = nearbyMessageEvents

    val matchedUserSubject: PublishSubject<SnsDateUser> = PublishSubject.create()
    val matchedUserStream: LiveData<SnsDateUser> = matchedUserSubject.toLiveDataStream()

    val rejectedUserSubject: PublishSubject<SnsDateUser> = PublishSubject.create()
    val rejectedUserStream: LiveData<SnsDateUser> = rejectedUserSubject.toLiveDataStream()

    val sessionEndedSubject: PublishSubject<Unit> = PublishSubject.create()
    val sessionEndedStream: LiveData<Unit> = sessionEndedSubject.toLiveDataStream()

    val cancelReasonSubject: PublishSubject<Option<String>> = PublishSubject.create()
    /**
     * Converts the Option into a nullable string, so an empty Option reaches the UI as null.
     */
    val showSessionCanceledDialog: LiveData<String?> = cancelReasonSubject.toLiveDataStream().map { it.orNull() }

    val giftCardsDialogSubject: PublishSubject<DateNightGiftCardsDialog.DialogInfo> = PublishSubject.create()
    val giftCardsDialogStream: LiveData<DateNightGiftCardsDialog.DialogInfo> = giftCardsDialogSubject.toLiveDataStream()

    val dialogMessageSubject: PublishSubject<String> = PublishSubject.create()
    val dialogMessageStream: LiveData<String> = dialogMessageSubject.toLiveDataStream()

    val pendingState = MutableLiveData<Boolean?>()

    val sessionStartEvents = MutableLiveData<LiveDataEvent<Unit>>()
    val sessionStartEventsLive = sessionStartEvents

    val errorEvents = MutableLiveData<LiveDataEvent<Throwable>>()
    val errorEventsLive = errorEvents

    val claimErrorEvents = MutableLiveData<LiveDataEvent<Throwable>>()
    val claimErrorEventsLive = claimErrorEvents

    val claimEvents = MutableLiveData<LiveDataEvent<SnsDateNightData>>()
    val claimEventsLive = claimEvents

    val dismissEvents = MutableLiveData<LiveDataEvent<Unit>>()
    val dismissEventsLive = dismissEvents

    val verificationEvents = MutableLiveData<LiveDataEvent<Unit>>()
    val verificationEventsLive = verificationEvents

    val userClaimLimitEvents = MutableLiveData<LiveDataEvent<Unit>>()
    val userClaimLimitEventsLive = userClaimLimitEvents

    val dailyCardsLimitEvents = MutableLiveData<LiveDataEvent<Unit>>()
    val dailyCardsLimitEventsLive = dailyCardsLimitEvents

    val sendFailedEvents = MutableLiveData<LiveDataEvent<Boolean>>()
    val sendFailedEventsLive = sendFailedEvents

    /**
     * Each live-config emission is replaced by a fresh default UserRenderConfig, so the config's
     * contents never affect the emitted value; only the timing of emissions does.
     */
    val userRenderConfigStream: Observable<UserRenderConfig> = configRepository.liveConfig
            .replay()
            .refCount()
            .subscribeOn(Schedulers.io())
            .map { _ -> UserRenderConfig() }

    var timeoutDisposable: Disposable? = null
    var claimDisposable: Disposable? = null
    var pendingClaim: Pair<String, SnsDateNightData>? = null
    var cancelDisposable: Disposable? = null
    /**
     * Holds the current nearby session. It is read by cancelNearbySession, sendGiftCard and
     * showGiftCardsDialog, and cleared by clearSessionInfo.
     */
    var sessionInfo: NearbySessionInfo? = null
    /**
     * Cached profile details, filled by getProfileUserDetailsObservable. It stays null until the
     * first profile load succeeds.
     */
    var userDetails: SnsUserDetails? = null
    /**
     * Set by startClaim when a cancel message was published and its timeout had not yet fired.
     */
    var sessionCancelled = false
    var claimedData: SnsDateNightData? = null

    private fun freeDrinksState(state: Any?): LiveData<Boolean> =
            dateNightConfigStream.map { enabled -> state != null && enabled == true }

    fun clearSessionInfo() {
        cancelDisposable?.dispose()
        sessionInfo = null
    }

    /**
     * Known limit and verification failures become one-shot events through postValue, which is
     * allowed from background threads. Any other throwable goes to errorSubject and surfaces on
     * errorStream.
     */
    fun handleError(throwable: Throwable) {
        when (throwable) {
            is DateNightVerificationException -> verificationEvents.postValue(LiveDataEvent(Unit))
            is DateNightUserClaimLimitException -> userClaimLimitEvents.postValue(LiveDataEvent(Unit))
            is DateNightDailyCardsLimitException -> dailyCardsLimitEvents.postValue(LiveDataEvent(Unit))
            else -> errorSubject.onNext(throwable)
        }
    }

    /**
     * A null or empty session id (the NearbySessionInfo default is empty) means nothing was
     * announced, so only pending work is cleared. Otherwise a cancel message is published and a
     * timeout is started to reset the busy flag.
     */
    fun cancelNearbySession() {
        val sessionId = sessionInfo?.sessionId
        if (sessionId.isNullOrEmpty()) {
            clearPendingWork()
        } else {
            // setValue requires the main thread, unlike the postValue calls elsewhere. The message
            // is published synchronously, so startClaim can inspect it immediately.
            nearbyMessageEvents.value = LiveDataEvent(CancelNearbyMessage(sessionId))
            scheduleTimeout()
        }
        // Runs in both branches. The session id was already read above, so clearing here does not
        // affect the message.
        clearSessionInfo()
    }

    /**
     * Does nothing without a session and a chosen card. On success, the card's brand name is sent
     * as a dialog message, and failures go through handleError.
     */
    fun sendGiftCard(email: String) {
        val info = sessionInfo ?: return
        val card = info.chosenCard ?: return
        addDisposable(nextDateRepository.updateDate(card.cardId, info.participantData.networkUserId, email)
                .compose(rxTransformer.composeCompletableSchedulers())
                .subscribe(
                        { dialogMessageSubject.onNext(card.brandName) },
                        { handleError(it) }
                ))
    }

    /**
     * When accepted, this calls the repository's rejectDate with the participant's id and then
     * opens the gift-cards dialog without waiting for that call. When not accepted, the
     * participant is emitted on rejectedUserSubject.
     */
    fun onStartMessageReceived(accepted: Boolean, info: NearbySessionInfo) {
        val participant = info.participantData
        if (accepted) {
            val userId = participant.networkUserId
            addDisposable(nextDateRepository.rejectDate(userId)
                    .compose(rxTransformer.composeCompletableSchedulers())
                    .subscribe(
                            { dialogMessageSubject.onNext(userId) },
                            {
                                // Failures of the call are only logged, and only for VPaaS app
                                // specifics. The user sees no error.
                                if (appSpecifics is VPaasAppSpecifics) {
                                    Log.e(TAG, "Failed to send handshake request: $it")
                                }
                            }
                    ))
            showGiftCardsDialog()
        } else {
            rejectedUserSubject.onNext(participant)
        }
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "onStartMessageReceived: $info")
        }
    }

    /**
     * Does nothing without a session. The own avatar is null if the profile details have not been
     * loaded yet.
     */
    fun showGiftCardsDialog() {
        val sessionInfo = this.sessionInfo ?: return
        val genericUser = sessionInfo.participantData

        val dialogInfo = DateNightGiftCardsDialog.DialogInfo(
                genericUser.fullName,
                genericUser.photo,
                userDetails?.avatarUrl
        )

        giftCardsDialogSubject.onNext(dialogInfo)
    }

    fun startClaim(item: SnsDateNightData) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "startClaim")
        }
        claimEvents.value = LiveDataEvent(item)
        // a cancel message may still be published while the timeout is pending
        if (timeoutDisposable?.isDisposed == false) {
            // This check must run before clearPendingWork below, because disposing the timeout
            // would make isDisposed true and hide the pending cancel.
            if (nearbyMessageEvents.value?.content is CancelNearbyMessage) {
                sessionCancelled = true
            }
        }
        clearPendingWork()
        // The profile details are loaded or served from the cache first. claimedData is recorded
        // only after they succeed.
        addDisposable(getProfileUserDetailsObservable()
                .compose(rxTransformer.composeSingleSchedulers())
                .subscribe(
                        { claimedData = item },
                        { handleError(it) }
                ))
    }

    /**
     * Returns the cached details when present. Otherwise it loads the profile, casts its
     * userDetails and caches the result. A failed cast or load reaches the subscriber's error
     * handler.
     */
    private fun getProfileUserDetailsObservable(): Single<SnsUserDetails> {
        val currentUserDetails = userDetails
        return if (currentUserDetails != null) {
            Single.just(currentUserDetails)
        } else {
            profileRepository.getMyProfile()
                    .map { it.userDetails }
                    .map { details -> details as SnsUserDetails }
                    .doOnSuccess { userDetails -> this.userDetails = userDetails }
        }
    }

    /**
     * The busy flag is reset only when it is currently true, which avoids redundant false
     * emissions.
     */
    fun clearPendingWork() {
        timeoutDisposable?.dispose()
        claimDisposable?.dispose()
        if (busyState.value == true) {
            busyState.postValue(false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // forget everything on death
        clearPendingWork()
    }

    /**
     * Single.timer fires on a background scheduler by default, which is why postValue is used.
     * After TIMEOUT_IN_SECONDS, for example 10 seconds, busy is cleared unless markBusy or
     * clearPendingWork disposes the timer first.
     */
    fun scheduleTimeout() {
        // forget previous timeout work
        timeoutDisposable?.dispose()
        claimDisposable?.dispose()

        timeoutDisposable = Single
                .timer(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .subscribe { _ -> busyState.postValue(false) }
                .apply { addDisposable(this) }
    }

    /**
     * Disposing the timeout first keeps a previously scheduled reset from clearing the new busy
     * state. The value check skips posting when the flag already reads true.
     */
    fun markBusy() {
        // forget pending cancel work
        timeoutDisposable?.dispose()
        claimDisposable?.dispose()

        if (busyState.value != true) {
            busyState.postValue(true)
        }
    }

    companion object {
        private const val TAG = "DateNightDatesViewModel"

        // timeout in seconds
        private const val TIMEOUT_IN_SECONDS = 10L
    }

    /**
     * Describes one nearby session. An empty sessionId is treated as "no session announced" by
     * cancelNearbySession, and chosenCard must be set before sendGiftCard does anything.
     */
    data class NearbySessionInfo(
            val startTime: Long,
            val claimId: String,
            val participantData: SnsDateUser,
            val sessionId: String = "",
            val isInitiator: Boolean = false,
            val chosenCard: SnsDateNightGiftCard? = null
    )
}
