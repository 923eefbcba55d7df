/*
 * Sends shoutouts and reports the shoutout balance through the shoutout and economy APIs. The
 * shoutout config is held in an expiring cache and fetched only when the cache has nothing.
 * Fetched balances are also pushed into a time-bounded replay subject that later callers read
 * first. toSingleError maps HTTP failures from every path to app exceptions, and a 400 also clears
 * the cached config so that the next shoutout fetches it again.
 */
package io.wondrous.sns.data.economy

import cache.ExpiringCache
import com.meetme.util.okhttp.ApiNotFoundException
import com.meetme.util.okhttp.ConnectionFailedException
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.economy.TmgEconomyApi
import io.wondrous.sns.api.tmg.shoutouts.TmgShoutoutApi
import io.wondrous.sns.api.tmg.shoutouts.request.SendShoutoutRequest
import io.wondrous.sns.data.ShoutoutsRepository
import io.wondrous.sns.data.exception.MessageValidationException
import io.wondrous.sns.data.model.Shoutout
import io.wondrous.sns.data.model.ShoutoutConfig
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.util.UUID
import java.util.concurrent.TimeUnit
import retrofit2.HttpException
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject

class TmgShoutoutsRepository(
    private val shoutoutApi: TmgShoutoutApi,
    private val economyApi: TmgEconomyApi,
    private val converter: TmgConverter,
    cacheFactory: ExpiringCache.Factory
) : ShoutoutsRepository {

    /**
     * Entries expire after 30 minutes, passed as 1,800,000 milliseconds.
     */
    private val configCache: ExpiringCache<ShoutoutConfig> = cacheFactory.create(TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES))

    /**
     * Replays balances received within the last 5 minutes to each new subscriber, timed on the
     * computation scheduler.
     */
    private val cachedBalance: ReplaySubject<Long> = ReplaySubject.createWithTime(5L, TimeUnit.MINUTES, Schedulers.computation())

    override fun getShoutout(message: String, broadcastId: String): Single<Shoutout> {
        // The key is made once per getShoutout call, so resubscribing to the returned Single
        // resends the same key, while a new call gets a new one.
        val uuidKey = UUID.randomUUID().toString()
        // Uses the cached config when present; otherwise it fetches it, keeps only the product id
        // and stores it. Fetch errors pass through toSingleError before the send is attempted.
        return configCache.get().switchIfEmpty(shoutoutApi.getShoutoutConfig()
            .map { remote -> ShoutoutConfig(remote.productId) }
            .doOnSuccess { config -> configCache.set(config) }
            .onErrorResumeNext { error -> toSingleError(error) })
            .flatMap { config ->
                shoutoutApi.sendShoutout(uuidKey, SendShoutoutRequest(message, broadcastId, config.productId))
                    .map { response -> Shoutout(response.shoutoutId) }
                    .onErrorResumeNext { error -> toSingleError(error) }
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getShoutoutCount(): Observable<Long> {
        // Merges recently replayed balances with a fresh fetch. The fetched value reaches the
        // merge both through cachedBalance and directly, and distinctUntilChanged drops the
        // adjacent repeat. A fetch error ends the stream with the mapped exception.
        return Observable.merge(cachedBalance,
            economyApi.getBalance("consumable:shoutout")
                .map { it.balance.toLong() }
                .doOnSuccess { cachedBalance.onNext(it) }
                .onErrorResumeNext { error -> toSingleError(error) }
                .toObservable()
                .subscribeOn(Schedulers.io())
        ).distinctUntilChanged()
            .subscribeOn(Schedulers.io())
    }

    /**
     * Only HttpException is mapped. 400 becomes ConnectionFailedException and clears the config
     * cache, 404 becomes ApiNotFoundException, 451 becomes MessageValidationException, and any
     * other code or non-HTTP error passes through unchanged.
     */
    fun <T> toSingleError(e: Throwable): Single<T> {
        return if (e is HttpException) {
            when (e.code()) {
                400 -> {
                    configCache.clear()
                    Single.error(ConnectionFailedException(e))
                }
                404 -> Single.error(ApiNotFoundException(e))
                451 -> Single.error(MessageValidationException(e))
                else -> Single.error(e)
            }
        } else Single.error(e)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
