package io.wondrous.sns.data.events.store

import io.reactivex.c0_2
import io.reactivex.t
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

    abstract fun loadEvents(limit: Int, @TmgUserId userId: String): t<List<SnsClientEventEntity>>

    abstract fun countByUserId(@TmgUserId userId: String): c0_2<Int>

    abstract fun countByUuids(uuids: List<String>): c0_2<Int>

    class Converters
}
