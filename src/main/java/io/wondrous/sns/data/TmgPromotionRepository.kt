/*
 * Supplies the live bonus promotion and promotion realtime messages, fetching a promotion only
 * when the live config has the live bonus enabled. getPromotionOnce answers from promotionCache or
 * the network, then keeps emitting promotions pushed into promotionUpdates.
 * observePromotionMessages does the pushing: each live bonus message triggers a fresh fetch whose
 * result goes to the subject. So the realtime stream must be subscribed for those updates to reach
 * getPromotionOnce subscribers. refreshPromotion empties the cache so the next getPromotionOnce
 * goes to the network.
 */
package io.wondrous.sns.data

import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.api.tmg.onboarding.TmgOnboardingApi
import io.wondrous.sns.api.tmg.promotion.TmgPromotionApi
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.data.model.liveonboarding.OnboardingType
import io.wondrous.sns.data.model.promotion.Promotion
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import cache.MaybeObjectCache
import io.wondrous.sns.data.messages.TmgGenericRealTimeMessage

internal class TmgPromotionRepository(
    private val tmgConverter: TmgConverter,
    private val promotionApi: TmgPromotionApi,
    private val onboardingApi: TmgOnboardingApi,
    private val realtimeApi: RealtimeApi,
    private val configRepository: ConfigRepository,
    private val gson: Gson,
    cacheFactory: MaybeObjectCache.Factory
) : PromotionRepository {

    private val promotionCache: MaybeObjectCache<Promotion> = cacheFactory.create()
    /**
     * A PublishSubject, so subscribers get only promotions pushed after they subscribe, none from
     * before.
     */
    private val promotionUpdates: Subject<Promotion> = PublishSubject.create()

    /**
     * The cache is checked at subscription time and skipped when refreshFromCache is true. take(1)
     * keeps only the first of the cached and remote promotions, so a cache hit means no request.
     * replay(1).refCount() shares one subscription among subscribers of the returned Observable
     * and replays the latest promotion to late ones.
     */
    override fun getPromotionOnce(refreshFromCache: Boolean): Observable<Promotion> {
        val remotePromotion = configRepository.getLiveConfig()
            .map { config -> config.getLiveBonusConfig() }
            .filter { liveBonus -> liveBonus.enabled }
            .flatMapSingle { liveBonus ->
                promotionApi.fetchPromotion(liveBonus.name.orEmpty(), true)
                    .map { response -> tmgConverter.convertPromotion(response) }
                    .doOnSuccess { promotion -> promotionCache.set(promotion) }
            }
        return Observable.merge(
            Observable.concat(
                Observable.just(promotionCache)
                    .filter { cache -> !refreshFromCache && cache.hasValue() }
                    .map { cache -> cache.get() },
                remotePromotion
            ).take(1),
            promotionUpdates
        ).replay(1).refCount()
    }

    /**
     * Unlike getPromotionOnce, this neither reads nor writes promotionCache. firstOrError fails
     * with NoSuchElementException if the config stream completes without an enabled live bonus.
     */
    override fun getPromotion(): Single<Promotion> =
        configRepository.getLiveConfig()
            .map { config -> config.getLiveBonusConfig() }
            .filter { liveBonus -> liveBonus.enabled }
            .flatMapSingle { liveBonus ->
                promotionApi.fetchPromotion(liveBonus.name.orEmpty(), true)
                    .map { response -> tmgConverter.convertPromotion(response) }
            }.firstOrError()

    /**
     * Any upstream error, including a JSON parse failure, ends the stream quietly through
     * onErrorResumeNext. An error from getPromotion below comes after that operator and still
     * reaches subscribers.
     */
    override fun observePromotionMessages(): Flowable<RealtimeMessage> =
        realtimeApi.authenticatedEvents(PROMOTION_SOCKET_PATH)
            .map { event -> gson.fromJson<RealtimeMessage>(event.message, TmgGenericRealTimeMessage::class.java) }
            .filter { message -> message.type != null }
            .onErrorResumeNext(Function<Throwable, Flowable<RealtimeMessage>> { Flowable.empty() })
            .flatMap { message ->
                when (message.type) {
                    // The original message is re-emitted only after the fetched promotion has been
                    // pushed to promotionUpdates.
                    MessageType.PROMOTIONS_LIVE_BONUS -> getPromotion()
                        .doOnSuccess { promotion -> promotionUpdates.onNext(promotion) }
                        .map { message }
                        .toFlowable()
                    else -> Flowable.just(message)
                }
            }
            .share()

    override fun refreshPromotion() {
        promotionCache.clear()
    }

    override fun completeOnboarding(type: OnboardingType): Completable {
        val onboardingKey = when (type) {
            OnboardingType.NUE_LIVE_TAB -> ONBOARDING_LIVE_TAB
            OnboardingType.VIEWER_INTERSTITIAL -> VIEWER_INTERSTITIAL
            OnboardingType.VIEWER_FIRST_GIFT -> VIEWER_FIRST_GIFT
            else -> null
        }
        // Types without a key complete at once without a request.
        return onboardingKey?.let { onboardingApi.updateOnboarding(it) } ?: Completable.complete()
    }

    internal companion object {
        internal const val PROMOTION_SOCKET_PATH = "/promotions";


        private const val ONBOARDING_LIVE_TAB = "live_tab"
        private const val VIEWER_FIRST_GIFT = "free_gift"
        private const val VIEWER_INTERSTITIAL = "gifting_interstitial"
    }
}
