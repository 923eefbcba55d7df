/*
 * Keeps a replaying inventory subject per user in two size-limited LRU caches, one for the
 * signed-in user and one for everyone else. Each cache takes its own replay time from the
 * inventory config. get chooses the cache by comparing the requested id with the current
 * authenticated id, then returns that user's subject, creating it on first access.
 */
package io.wondrous.sns.data.inventory

import androidx.collection.LruCache
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.UserInventory
import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.concurrent.TimeUnit

class TmgInventoryCache(
    userApi: TmgUserApi,
    configRepository: ConfigRepository,
    private val cacheSize: Int = 10
) {

    /**
     * Shared and replaying the latest id, so every get call reuses one upstream subscription.
     */
    private val currentUserId: Observable<String> = userApi.getAuthenticatedUserId().distinctUntilChanged()
        .subscribeOn(Schedulers.io()).replay(1).refCount()

    private val primaryInventoryCache: Observable<LruCache<String, ReplaySubject<UserInventory>>>

    private val fallbackInventoryCache: Observable<LruCache<String, ReplaySubject<UserInventory>>>

    init {
        val inventoryConfig = configRepository.inventoryConfig.subscribeOn(Schedulers.io()).replay(1).refCount()
        // Only the first config value is used. cache() then keeps that single LruCache for the
        // life of this object, so later config changes do not rebuild it.
        primaryInventoryCache = inventoryConfig
            .map { config -> config.getSelfUserCacheTtlSeconds() }
            .take(1)
            .map { ttl -> createCacheWithTtl(ttl) }
            .cache()
        fallbackInventoryCache = inventoryConfig
            .map { config -> config.getCacheTtlSeconds() }
            .take(1)
            .map { ttl -> createCacheWithTtl(ttl) }
            .cache()
    }

    /**
     * The !! cannot fail because create never returns null. distinctUntilChanged suppresses repeat
     * emissions of the same subject instance.
     */
    fun get(@TmgUserId userId: String): Observable<ReplaySubject<UserInventory>> {
        return currentUserId
            .flatMap { loggedInUserId ->
                if (loggedInUserId == userId) primaryInventoryCache else fallbackInventoryCache
            }
            .map { caches -> caches.get(userId)!! }
            .distinctUntilChanged()
    }

    // Each user's entry replays the last inventory for ttl seconds
    private fun createCacheWithTtl(ttl: Long): LruCache<String, ReplaySubject<UserInventory>> =
        object : LruCache<String, ReplaySubject<UserInventory>>(cacheSize) {
            // Called on every miss, including after an eviction, so an evicted user starts again
            // with an empty subject.
            override fun create(key: String): ReplaySubject<UserInventory> =
                ReplaySubject.createWithTime(ttl, TimeUnit.SECONDS, Schedulers.computation())
        }

    companion object {
        const val ZERO_VALUE = 0
    }
}
