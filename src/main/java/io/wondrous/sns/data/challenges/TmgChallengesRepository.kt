/*
 * Serves the challenge catalog, the user's progress on it, and the actions around challenges,
 * backed by the challenges, onboarding and realtime APIs. The catalog is built once in the
 * challenges field and shared, and both getChallenges and getChallengeById read from it.
 * claimPrize sends onboarding prizes through clearChallenges first. Realtime challenge events are
 * parsed from JSON and converted to RealtimeMessage values.
 */
package io.wondrous.sns.data.challenges

import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.api.tmg.challenges.TmgChallengesApi
import io.wondrous.sns.api.tmg.onboarding.TmgOnboardingApi
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.challenges.catalog.Challenge
import io.wondrous.sns.data.common.SnsPagedCollection
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.messages.TmgChallengeCompletedMessage
import io.wondrous.sns.data.messages.TmgChallengesProgressChangedMessage
import io.wondrous.sns.data.messages.TmgGenericRealTimeMessage
import io.wondrous.sns.data.paging.RxPageAccumulationUseCase
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import org.funktionale.option.Option
import org.funktionale.option.toOption

class TmgChallengesRepository(
    private val challengesApi: TmgChallengesApi,
    private val realtimeApi: RealtimeApi,
    private val tmgConverter: TmgConverter,
    configRepo: ConfigRepository,
    private val gson: Gson,
    private val onboardingApi: TmgOnboardingApi,
    private val economy: SnsHostEconomy,
    private val hostAppConfig: LegacyHostAppConfig
) : ChallengesRepository {

    /**
     * Catalog stream shared by every reader. The URL is wrapped in an Option so a null URL can
     * still pass through Rx as an empty value, and distinctUntilChanged stops a repeated config
     * from converting the list again. Pages are accumulated from a null page key. combineLatest
     * emits only after both a page list and a URL have arrived, then converts every item again
     * whenever either one changes. replay(1).refCount() keeps a single upstream while anyone is
     * subscribed and gives late subscribers the latest list; once every subscriber leaves, the
     * next one starts the stream over.
     */
    private val challenges: Observable<List<Challenge>> =
        configRepo.challengesConfig
            .map { config -> config.challengeUrl.toOption() }
            .distinctUntilChanged()
            .let { configValues ->
                RxPageAccumulationUseCase { pageKey ->
                    challengesApi.getChallengesCatalog(pageKey).map { page -> SnsPagedCollection(page.items, page.nextCursor) }
                }
                    .accumulatePages(null)
                    .toObservable()
                    .let { pages ->
                        Observable.combineLatest(
                            pages,
                            configValues,
                            BiFunction { items, baseUrl ->
                                items.map { item -> tmgConverter.convertChallenge(item, baseUrl.orNull()) }
                            }
                        )
                    }
            }
            .replay(1)
            .refCount()

    /**
     * Emits a converted list each time the shared catalog emits, paired with the latest progress
     * result for the current user; nothing comes out until both sources have emitted once.
     */
    override fun getChallenges(): Observable<List<UserChallenge>> =
        Observable.combineLatest(
            challenges,
            challengesApi.getChallengeProgress("me").toObservable(),
            BiFunction { challenges, progress ->
                tmgConverter.convertUserChallenges(challenges, progress.items)
            }
        )

    /**
     * The balance refresh runs only after a successful claim, and the claim's own result is
     * discarded.
     */
    override fun acceptChallenge(challengeId: String): Completable =
        challengesApi.claimChallenge(challengeId)
            .doOnSuccess { economy.refreshBalance(0) }
            .ignoreElement()

    /**
     * Messages are told apart by their class (Gson leaves their type fields unset). Unrecognised
     * types emit nothing.
     * share() keeps a single realtime subscription for all observers.
     */
    override fun observeChallengeUpdates(): Flowable<RealtimeMessage> =
        realtimeApi.authenticatedEvents("/challenges")
            .map { event -> gson.fromJson(event.message, TmgGenericRealTimeMessage::class.java) }
            .flatMap { message ->
                when (message) {
                    is TmgChallengeCompletedMessage ->
                        Flowable.just<RealtimeMessage>(tmgConverter.convertChallengeCompleted(message))
                    is TmgChallengesProgressChangedMessage ->
                        Flowable.just<RealtimeMessage>(tmgConverter.convertChallengesProgressChanged(message))
                    else -> Flowable.empty()
                }
            }
            .share()

    /**
     * Example: for an onboarding prize whose clearChallenges call fails, onErrorReturnItem turns
     * the error into an empty Option, so callers get either the wrapped id or an empty Option and
     * never an error.
     */
    override fun claimPrize(challengeId: String, isIntendedForOnboarding: Boolean): Observable<Option<String>> =
        (if (isIntendedForOnboarding) clearChallenges() else Completable.complete())
            .andThen(Observable.just(challengeId.toOption()))
            .onErrorReturnItem(Option.empty())

    override fun clearChallenges(): Completable = onboardingApi.updateOnboarding("challenges")

    /**
     * Searches the latest catalog on every emission; if no id matches, first throws
     * NoSuchElementException and the stream ends with that error.
     */
    override fun getChallengeById(challengeId: String): Observable<Challenge> =
        challenges
            .map { list -> list.first { challenge -> challenge.id == challengeId } }
            ?: Observable.empty()
}
