/*
 * Builds the reactive pipelines that move client events from publishers into a per-user datastore
 * and back out as batches to send. Published bodies enter through eventsSubject and are
 * timestamped. storageCompletable then turns them into entities tagged with the logged-in user's
 * id and saves them. The user status and the client-events config are each replayed to late
 * subscribers, so every pipeline sees the latest value without repeating the upstream request.
 * eventsBatch starts batch queries only from enabled configs. Nothing runs until a caller
 * subscribes.
 */
package io.wondrous.sns.data.events

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.api.tmg.user.UserStatus
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.events.model.TmgEventBody
import io.wondrous.sns.data.events.model.TmgOngoingEventBody
import io.wondrous.sns.data.events.store.JsonClientEvent
import io.wondrous.sns.data.events.store.SnsClientEventEntity
import io.wondrous.sns.data.events.store.TmgEventsDataStore
import io.wondrous.sns.data.events.store.requestObject
import java.util.Date
import java.util.concurrent.TimeUnit

internal class TmgEventsRepoModel(
    val datastore: TmgEventsDataStore,
    configRepo: ConfigRepository,
    userApi: TmgUserApi
    ) {
    // Shared by all user-dependent streams below
    private val currentUserStatus = userApi.getUserStatus()
        .distinctUntilChanged()
        .replay(1)
        .refCount()
        .subscribeOn(Schedulers.io())

    /**
     * Hot entry point, and a PublishProcessor does not buffer, so events published while nothing
     * downstream is subscribed are lost.
     */
    val eventsSubject = PublishProcessor.create<TmgEventBody>()

    /**
     * Merging with never keeps this stream from completing even if the config source completes, so
     * the switchMaps downstream stay alive.
     */
    val clientEventsConfig = configRepo.clientEventsConfig
        .distinctUntilChanged()
        .replay(1)
        .refCount()
        .subscribeOn(Schedulers.io())
        .mergeWith(Observable.never())

    // Published events stamped with the time they were published
    val eventsToStorage = clientEventsConfig.toFlowable(BackpressureStrategy.LATEST)
        .switchMap { eventsSubject }
        .timestamp(TimeUnit.MILLISECONDS)
        .onBackpressureBuffer()

    /**
     * Each new user status cancels the previous inner stream. Only LoggedIn users get events
     * saved, and events published while logged out reach no subscriber.
     */
    val storageCompletable = currentUserStatus
        .toFlowable(BackpressureStrategy.LATEST)
        .switchMap { status ->
            when (status) {
                is UserStatus.LoggedIn -> {
                    eventsToStorage
                        .subscribeOn(Schedulers.computation())
                        .observeOn(Schedulers.computation())
                        .map { timed ->
                            val timestamp = Date(timed.time())
                            // Ongoing bodies also carry their own uuid and ongoing flag into the
                            // entity, while other bodies use the entity's default values.
                            when (val evtBody = timed.value()) {
                                is TmgOngoingEventBody -> SnsClientEventEntity(
                                    userId = status.userId,
                                    body = evtBody,
                                    timestamp = timestamp,
                                    uuid = evtBody.uuid,
                                    isOngoing = evtBody.ongoing
                                )
                                else -> SnsClientEventEntity(
                                    userId = status.userId,
                                    body = evtBody,
                                    timestamp = timestamp
                                )
                            }
                        }
                }
                else -> {
                    Flowable.empty<SnsClientEventEntity>()
                }
            }
        }
        .subscribeOn(Schedulers.computation())
        .flatMapCompletable { entity ->
            datastore.save(entity)
        }

    /**
     * Emits the stored event count for each logged-in status, and nothing for any other status.
     */
    val mappedStatus = currentUserStatus
        .switchMapMaybe {
            when (it) {
                is UserStatus.LoggedIn -> {
                    datastore.countByUserId(it.userId).toMaybe()
                }
                else -> Maybe.empty<Int>()
            }
        }

    /**
     * Re-loads every JSON event for the current user on each status change, or emits an empty list
     * when no user is logged in. share lets several subscribers reuse one query.
     */
    val sharedStatus = currentUserStatus
        .switchMap {
            when (it) {
                is UserStatus.LoggedIn -> {
                    datastore.loadAllJson(it.userId)
                }
                else -> Observable.just(emptyList<JsonClientEvent>())
            }
        }
        .share()

    /**
     * Each enabled config restarts the batch query with its eventBatchSize. Empty batches are
     * skipped, and entries whose requestObject is null are dropped from a batch.
     */
    val eventsBatch = clientEventsConfig.filter { it.isEnabled }
        .switchMap { dbConfig ->
            datastore.loadAllPlainOldEvents(batchSize = dbConfig.eventBatchSize)
                .toObservable()
                .filter { it.isNotEmpty() }
        }
        .map { items -> items.mapNotNull { it.requestObject() } }
}
