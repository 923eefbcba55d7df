/*
 * Serves user inventories from TmgInventoryCache and reloads them from the inventory API.
 * getUserInventory returns a user's cached replay subject when it already holds a value; otherwise
 * it loads from the server. loadInventory2 pushes each server result into that subject, so cached
 * subscribers also see later refreshes. A refresh pipeline stays subscribed for the process
 * lifetime and reloads the signed-in user's inventory on manual clears, realtime inventory-changed
 * events and expiration signals.
 */
package io.wondrous.sns.data.inventory

import androidx.lifecycle.LifecycleOwner
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.google.gson.Gson
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import io.wondrous.sns.api.tmg.inventory.TmgInventoryApi
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.api.tmg.user.UserStatus
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.economy.TmgGiftsManager
import io.wondrous.sns.data.messages.TmgInventoryChangedMessage
import io.wondrous.sns.data.model.UserInventory
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.data.rx.toResource
import io.wondrous.sns.data.rx.unwrapValues
import io.wondrous.sns.data.tmg.converter.TmgConverter
import org.funktionale.option.Option
import java.util.concurrent.TimeUnit

class TmgInventoryRepository(
    private val inventoryApi: TmgInventoryApi,
    private val gson: Gson,
    private val tmgConverter: TmgConverter,
    private val tmgGiftsManager: TmgGiftsManager,
    private val processLifecycle: LifecycleOwner,
    private val inventoryCache: TmgInventoryCache,
    userApi: TmgUserApi,
    realtimeApi: RealtimeApi
) : InventoryRepository {

    /**
     * Emitted by clearInventoryCache to force a reload.
     */
    private val forceReload: PublishSubject<Boolean> = PublishSubject.create()
    private val expirationRelay: BehaviorSubject<Option<Long>> = BehaviorSubject.create()

    private val currentUserId: Observable<String> = userApi.getAuthenticatedUserId()
        .subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    /**
     * Three triggers feed one reload: forceReload, realtime /inventory events that arrive only
     * while the user status is LoggedIn, and defined values from expirationRelay. Empty options
     * emit nothing. The realtime subscription is switched afresh on each LoggedIn status.
     */
    private val onRefresh: Observable<Resource<UserInventory>> = Observable.merge(
        forceReload,
        userApi.getUserStatus()
            .subscribeOn(Schedulers.io())
            .ofType(UserStatus.LoggedIn::class.java)
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { realtimeApi.authenticatedEvents("/inventory") }
            .subscribeOn(Schedulers.io())
            .map { event -> tmgConverter.convertRealtimeMessage(gson, event) }
            .ofType(TmgInventoryChangedMessage::class.java)
            .map { true }
            .toObservable(),
        expirationRelay.switchMap { expOpt -> if (expOpt.isDefined()) Observable.just(true) else Observable.empty() }
    ).switchMap {
            // switchMap drops an in-flight load when a newer trigger or user id arrives, so only
            // the latest result is emitted and cached.
            currentUserId.switchMap { userId ->
                loadInventory2(userId, null).toResource(Resource.Type.Remote)
            }
        }
        .replay(1)
        .refCount()

    /**
     * This block must stay below onRefresh. Kotlin runs property initializers and init blocks in
     * declaration order, so otherwise onRefresh would still be null here.
     */
    init {
        // keeps the refresh stream subscribed for the process lifecycle, retrying after errors
        var retryCount = 0
        val refreshedInventory = onRefresh
            .unwrapValues()
            .retryWhen { errors ->
                errors.flatMap {
                    // The delay grows by one second per error and the counter is never reset, so
                    // the third error waits 3 seconds.
                    retryCount++
                    Observable.timer(retryCount.toLong(), TimeUnit.SECONDS)
                }
            }
        // Subscribes with an empty observer; the subscription exists only so that refreshes keep
        // writing into the cache.
        LiveDataUtils.observe(refreshedInventory, processLifecycle) { }
    }

    private val inventoryStream: Observable<UserInventory> = currentUserId.switchMap { userId ->
        getUserInventory(userId, null)
    }

    override fun getUserInventory(@TmgUserId userId: String, itemTypes: Set<String>?): Observable<UserInventory> {
        // Entries are keyed by user id alone, so itemTypes only affects the request made on a
        // miss.
        return inventoryCache.get(userId)
            .switchMap { inventoryCached ->
                if (inventoryCached.hasValue()) {
                    // cache hit, will just return previous value
                    inventoryCached
                } else {
                    // cache miss, will talk to server
                    loadInventory2(userId, itemTypes)
                }
            }
    }

    override fun getVipStatus(): Observable<VipStatus> = inventoryApi.getVipStatus()
        .map { tmgConverter.convertInventoryStatus(it) }

    override fun clearInventoryCache() {
        forceReload.onNext(true)
    }

    override fun observeInventory(): Observable<Resource<UserInventory>> = currentUserId.switchMap { userId ->
        getUserInventory(userId, null).toResource(Resource.Type.Remote)
    }

    override fun refreshInventory(): Observable<UserInventory> {
        return inventoryStream
    }

    override fun userInventory(): Observable<UserInventory> = inventoryStream

    /**
     * zipWith pairs the first inventory with the first cache entry emission. Writing into the
     * subject turns later getUserInventory calls for this user into cache hits.
     */
    fun loadInventory2(@TmgUserId userId: String, itemTypes: Set<String>?): Observable<UserInventory> =
        inventoryApi.getInventory(userId, itemTypes.orEmpty())
            .subscribeOn(Schedulers.io())
            .toObservable()
            .map { tmgConverter.toDomainUserInventory(it) }
            .zipWith(inventoryCache.get(userId)) { inventory: UserInventory, cache: ReplaySubject<UserInventory> ->
                // store the fresh server inventory in this user's cache entry
                cache.onNext(inventory)
                inventory
            }
}
