package io.wondrous.sns.data.inventory

import androidx.activity.result.d_2
import io.reactivex.Observable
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
     * Only changes of the logged-in user id are passed on.
     */
    private val currentUserId: Observable<String> = d_2.b(
        userApi.currentUserId().distinctUntilChanged(),
        "userApi.currentUserId()\n\u2026scribeOn(Schedulers.io())", 1, "replay(bufferSize).refCount()"
    )

    private val primaryInventoryCache: Observable<v.e_2<String, au.c_2<UserInventory>>>

    private val fallbackInventoryCache: Observable<v.e_2<String, au.c_2<UserInventory>>>

    init {
        val inventoryConfig = d_2.b(
            configRepository.inventoryConfig,
            "configRepository\n       \u2026scribeOn(Schedulers.io())", 1, "replay(bufferSize).refCount()"
        )
        // The TTL comes from the first config only, and cache() builds this map once and shares it
        // with every get. Later config changes do not change the TTL.
        primaryInventoryCache = inventoryConfig
            .map { config -> config.currentUserCacheTtlSeconds }
            .take(1)
            .map { ttl -> createCacheWithTtl(ttl) }
            .cache()
        // Same as above, but using the TTL for users other than the logged-in one.
        fallbackInventoryCache = inventoryConfig
            .map { config -> config.otherUsersCacheTtlSeconds }
            .take(1)
            .map { ttl -> createCacheWithTtl(ttl) }
            .cache()
    }

    /**
     * The logged-in user's entries come from the primary map and everyone else's from the fallback
     * map. distinctUntilChanged drops repeats of the same entry.
     */
    fun get(@TmgUserId userId: String): Observable<au.c_2<UserInventory>> {
        return currentUserId
            .flatMap { loggedInUserId ->
                if (loggedInUserId == userId) primaryInventoryCache else fallbackInventoryCache
            }
            .map { caches -> caches.get(userId) }
            .distinctUntilChanged()
    }

    // Each user's entry replays the last inventory for ttl seconds
    private fun createCacheWithTtl(ttl: Long): v.e_2<String, au.c_2<UserInventory>> =
        object : v.e_2<String, au.c_2<UserInventory>>(cacheSize) {
            // Builds the entry for a key on first lookup, using this map's ttl.
            override fun a(key: String): au.c_2<UserInventory> =
                au.c_2.b(ttl, TimeUnit.SECONDS, zt.a_2.a())
        }

    companion object {
        const val ZERO_VALUE = 0
    }
}
