/*
 * Joins config, onboarding, promotion and UI events into the streams and LiveData that drive the
 * live bonus UI. Config and the promotion are each shared through replay(1).refCount(), so
 * observers use one upstream subscription and late subscribers get the last value. The promotion
 * is fetched only after the onboarding use case emits true. The UI pushes clicks, search
 * visibility, tabs and bonus-received events into the public subjects. These are combined with the
 * promotion and config into combinedState, availableInfo and the animation outputs. Incoming
 * active bonus messages also update the host economy's balances.
 */
package io.wondrous.sns.livebonus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PromotionRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.promotion.Promotion
import io.wondrous.sns.data.model.promotion.PromotionStatus
import io.wondrous.sns.data.model.promotion.PromotionsLiveBonusMessage
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.liveonboarding.nue.LiveOnboardingNueDialogShowUseCase
import io.wondrous.sns.nextdate.marquee.NextDateTab
import javax.inject.Inject

class LiveBonusViewModel @Inject constructor(
        private val rxTransformer: RxTransformer,
        private val promotionRepository: PromotionRepository,
        configRepository: ConfigRepository,
        liveOnboardingUseCase: LiveOnboardingNueDialogShowUseCase,
        economy: SnsHostEconomy
) : ViewModel() {

    /**
     * Shares one subscription to the config source while anything observes it, replays the latest
     * config to late subscribers, and disconnects when the last one leaves.
     */
    private val liveConfig = configRepository
            .liveConfig
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

    private val liveBonusConfig =
            liveConfig.map { it.getLiveBonusConfig() }

    /**
     * Cached copy used by the animation and popup-delay streams. receivedAnimation reads
     * liveBonusConfig directly, which still shares liveConfig's upstream.
     */
    private val liveBonusConfigReplay = liveBonusConfig
            .replay(1)
            .refCount()

    private val animationDurationObservable = liveBonusConfigReplay.map { it.sparklesAnimationDuration }

    val availablePopupDelay: Observable<Long> = liveBonusConfigReplay
            .map { it.availablePopupDelay }

    /**
     * Only true values trigger a fetch. switchMap drops an unfinished fetch if true arrives again.
     * refreshPromotion() runs for its effect, and getPromotionOnce(false) becomes the inner
     * stream.
     */
    private val onBoardingData = liveOnboardingUseCase
            .shouldShow
            .filter { it }
            .switchMap {
                promotionRepository.refreshPromotion()
                promotionRepository.getPromotionOnce(false)
            }
            .onErrorResumeNext(Observable.empty())
    /**
     * Shared by liveBonusInfo and availableInfo, so the fetch runs once while either is observed.
     */
    val promotionInfo: Observable<Promotion> = onBoardingData.replay(1).refCount()

    private val promotionMessages = promotionRepository
            .observePromotionMessages()
            .subscribeOn(Schedulers.io())

    // Live bonus messages; each one also updates the host's balances
    private val bonusMessages: Flowable<PromotionsLiveBonusMessage> = promotionMessages
            .ofType(PromotionsLiveBonusMessage::class.java)
            .filter { it.status == PromotionStatus.ACTIVE }
            .doOnNext { economy.updateBalances(it.balances) }

    /**
     * PublishSubjects deliver only to subscribers present when a value is sent.
     * liveFeedTabObservable is a BehaviorSubject, so it also hands its latest tab to new
     * subscribers.
     */
    val availableClicksObservable = PublishSubject.create<Boolean>()
    val isSearchVisibleObservable = PublishSubject.create<Boolean>()
    val nextDateTabObservable = PublishSubject.create<NextDateTab>()
    val liveFeedTabObservable = BehaviorSubject.create<LiveFeedTab>()
    val liveBonusReceived = PublishSubject.create<Boolean>()
    val liveBonusReceivedAnimationPlayed = PublishSubject.create<Boolean>()

    val dismissEvent = MutableLiveData<Unit>()

    /**
     * Emits nothing until a live feed tab is sent. The next-date tab starts as NEXT_DATE, so a
     * single live feed tab is enough for the first TabState.
     */
    private val tabStateObservable: Observable<TabState> = Observable.combineLatest(
            liveFeedTabObservable,
            nextDateTabObservable.startWith(NextDateTab.NEXT_DATE),
            BiFunction<LiveFeedTab, NextDateTab, TabState> { liveFeedTab, nextDateTab ->
                TabState(liveFeedTab, nextDateTab)
            }
    )

    val isSearchVisibleObservableWithDefault: Observable<Boolean> = isSearchVisibleObservable.startWith(false)

    /**
     * Maps each promotion to whether its status is ACTIVE. Errors in that inner stream are passed
     * through the transformer's error logger.
     */
    val liveBonusInfo: Observable<Boolean> = promotionInfo
        .flatMap { data ->
            data.createLiveBonusInfo()
                .compose(rxTransformer.errorLogger())
                .subscribeOn(Schedulers.io())
        }
        .replay(1)
        .refCount()

    /**
     * Each click takes the first cached promotion, whatever the click value. If no promotion has
     * been emitted, the click yields nothing until one arrives, and a newer click replaces the
     * wait. showFirstTime is true when the status is not ACTIVE.
     */
    val availableInfo: LiveData<ShowLiveBonusAvailableInfo> =
            availableClicksObservable
                    .switchMap {
                        promotionInfo
                                .take(1)
                                .map { promotion -> promotion.toShowLiveBonusInfo() }
                    }
                    .toLiveDataStream()

    /**
     * Emits only once all three inputs have a value. Search defaults to false, but the tabs need a
     * live feed tab and liveBonusInfo needs a promotion.
     */
    val combinedState: LiveData<LiveBonusInternalState> = Observable.combineLatest(
            isSearchVisibleObservableWithDefault,
            tabStateObservable,
            liveBonusInfo,
            Function3<Boolean, TabState, Boolean, LiveBonusInternalState> { isSearchVisible, tabState, isLiveBonusActive ->
                LiveBonusInternalState(isSearchVisible, tabState, isLiveBonusActive)
            }
    )
            .subscribeOn(Schedulers.io())
            .toLiveDataStream()

    /**
     * Each true bonus-received event emits the current sparkle duration. A new config restarts the
     * inner stream with the new duration.
     */
    val animationDuration = animationDurationObservable
            .switchMap { duration ->
                liveBonusReceived
                        .filter { it }
                        .map { duration }
            }
            .toLiveDataStream()

    /**
     * Fires on any bonus-received value, true or false, and ignores events that arrive before
     * config has emitted. For example, with enabled true and no played event, it emits true. After
     * the UI sends true to liveBonusReceivedAnimationPlayed, later events compute false and are
     * filtered out.
     */
    val receivedAnimation: LiveData<Boolean> = liveBonusReceived
            .withLatestFrom(
                    liveBonusReceivedAnimationPlayed.startWith(false),
                    liveBonusConfig.map { it.enabled },
                    Function3<Boolean, Boolean, Boolean, Boolean> { _, animationPlayed, shouldPlay ->
                        shouldPlay && !animationPlayed
                    }
            )
            .filter { it }
            .toLiveDataStream()

    /**
     * The balance update in bonusMessages runs once for each subscription made through this
     * LiveData.
     */
    val balances: LiveData<PromotionsLiveBonusMessage> = bonusMessages.toLiveDataStream()

    public override fun onCleared() {
        // Asks the repository to refresh the promotion when the view model is cleared.
        promotionRepository.refreshPromotion()
    }

}
