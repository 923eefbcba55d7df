/*
 * Contract for storing events and reading them back as entities, JSON or counts, with each result
 * given as an Rx type. Saving returns a Completable, and batched reads of events that are not
 * ongoing come as a Flowable.
 */
package io.wondrous.sns.data.events.store

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.Observable
import io.wondrous.sns.data.model.userids.TmgUserId

interface TmgEventsDataStore {

    fun save(event: SnsClientEventEntity): Completable
    fun loadEvents(limit: Int, @TmgUserId userId: String): Observable<List<SnsClientEventEntity>>
    fun countByUserId(@TmgUserId userId: String): Single<Int>
    fun countByUuids(uuids: List<String>): Single<Int>
    fun loadAllJson(@TmgUserId userId: String): Observable<List<JsonClientEvent>>
    fun loadAllPlainOldEvents(batchSize: Int): Flowable<List<JsonClientEvent>>
}
