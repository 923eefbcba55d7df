package io.wondrous.sns.data.events.store

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.Observable
import io.wondrous.sns.data.model.userids.TmgUserId

abstract class EventsDao {

    /**
     * Inserts only when countExisting returns zero. What counts as a match is left to the
     * implementation.
     */
    open fun insertIfMissing(event: SnsClientEventEntity) {
        if (countExisting(event) == 0) {
            insert(event)
        }
    }

    abstract fun insert(event: SnsClientEventEntity)

    abstract fun countExisting(event: SnsClientEventEntity): Int

    abstract fun loadEvents(limit: Int, @TmgUserId userId: String): Observable<List<SnsClientEventEntity>>

    abstract fun countByUserId(@TmgUserId userId: String): Single<Int>

    abstract fun countByUuids(uuids: List<String>): Single<Int>

    /** The user's stored events as their JSON, again on each change. */
    abstract fun loadJson(@TmgUserId userId: String): Observable<List<JsonClientEvent>>

    /**
     * Takes (reads and removes) up to [limit] of the oldest events that are not ongoing, of all
     * users; again on each change.
     */
    abstract fun takePlainOldEvents(limit: Int): Flowable<List<JsonClientEvent>>

    class Converters
}
