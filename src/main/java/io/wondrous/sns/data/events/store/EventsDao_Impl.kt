/*
 * Stores client events in the client_events table and reads them back as JsonClientEvent values.
 * insert turns the body into JSON text and writes it inside a transaction. Every read goes through
 * query and read, which turn each cursor row into a Row carrying the event and its ongoing flag.
 * loadEvents and loadJson are RxRoom observables that run their query again whenever client_events
 * changes. takePlainOldEvents hands out the oldest events that are not ongoing and deletes them.
 */
package io.wondrous.sns.data.events.store

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.events.model.TmgEventBody
import io.wondrous.sns.data.events.model.TmgEventSchema
import java.util.Date
import java.util.UUID

/**
 * The implementation Room's annotation processor writes for [EventsDao] (the build does not run
 * the processor), on the `client_events` table as SnsDatabase_Impl creates it: the body as its
 * JSON, the timestamp as epoch milliseconds, rows in the order they were stored.
 */
class EventsDao_Impl(private val __db: RoomDatabase) : EventsDao() {

    /**
     * Serializes the bodies of events that were not read back from this table.
     */
    private val gson = Gson()

    /** A stored body: its schema and its JSON, as read back from the table. */
    private class StoredEventBody(schema: TmgEventSchema, val json: JsonElement) : TmgEventBody(schema)

    override fun insert(event: SnsClientEventEntity) {
        // A body that was read back keeps its parsed JSON, so storing it again writes that same
        // JSON instead of passing the wrapper class through Gson.
        val body = (event.body as? StoredEventBody)?.json ?: gson.toJsonTree(event.body)
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __db.compileStatement(
                "INSERT OR REPLACE INTO `client_events` (`user_id`,`body`,`timestamp`,`uuid`,`schema_name`,`schema_version`,`is_ongoing`) VALUES (?,?,?,?,?,?,?)"
            ).use { statement ->
                statement.bindString(1, event.userId)
                statement.bindString(2, body.toString())
                // The timestamp is stored as the text of its epoch milliseconds, for example
                // "1700000000000"; read parses it back with toLong.
                statement.bindString(3, event.timestamp.time.toString())
                statement.bindString(4, event.uuid.toString())
                statement.bindString(5, event.schemaName)
                statement.bindLong(6, event.schemaVersion.toLong())
                // Stored as 1 or 0; read treats any nonzero value as ongoing.
                statement.bindLong(7, if (event.isOngoing) 1L else 0L)
                statement.executeInsert()
            }
            // Without this call, endTransaction rolls the insert back.
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun countExisting(event: SnsClientEventEntity): Int =
        count("SELECT COUNT(*) FROM client_events WHERE uuid = ?", listOf(event.uuid.toString()))

    override fun loadEvents(limit: Int, userId: String): Observable<List<SnsClientEventEntity>> =
        RxRoom.createObservable(__db, false, arrayOf("client_events")) {
            // Rows come back in storage order. Each row becomes an entity whose body wraps the
            // stored JSON in a StoredEventBody, with a schema built from the stored name and
            // version.
            query("SELECT * FROM client_events WHERE user_id = ? ORDER BY rowid LIMIT ?", listOf(userId, limit.toString())).map { row ->
                row.json.run {
                    SnsClientEventEntity(
                        tmgUserId, StoredEventBody(TmgEventSchema(eventName, schemaVersion), body), date,
                        UUID.fromString(uuid), eventName, schemaVersion, row.ongoing
                    )
                }
            }
        }

    override fun countByUserId(userId: String): Single<Int> =
        Single.fromCallable { count("SELECT COUNT(*) FROM client_events WHERE user_id = ?", listOf(userId)) }

    override fun countByUuids(uuids: List<String>): Single<Int> = Single.fromCallable {
        // Adds one placeholder per uuid, so three uuids give "IN (?,?,?)", each bound to its own
        // value.
        count("SELECT COUNT(*) FROM client_events WHERE uuid IN (" + uuids.joinToString(",") { "?" } + ")", uuids)
    }

    override fun loadJson(userId: String): Observable<List<JsonClientEvent>> =
        RxRoom.createObservable(__db, false, arrayOf("client_events")) {
            query("SELECT * FROM client_events WHERE user_id = ? ORDER BY rowid", listOf(userId)).map { it.json }
        }

    override fun takePlainOldEvents(limit: Int): Flowable<List<JsonClientEvent>> =
        RxRoom.createFlowable(__db, true, arrayOf("client_events")) {
            // The select and the deletes share one transaction, so an exception before
            // setTransactionSuccessful rolls back every delete and the rows stay stored.
            __db.beginTransaction()
            try {
                // Takes only finished events, the oldest first, up to limit rows.
                val taken = query("SELECT * FROM client_events WHERE is_ongoing = 0 ORDER BY rowid LIMIT ?", listOf(limit.toString()))
                taken.forEach {
                    val delete = __db.compileStatement("DELETE FROM client_events WHERE uuid = ?")
                    delete.bindString(1, it.json.uuid)
                    delete.executeUpdateDelete()
                }
                __db.setTransactionSuccessful()
                taken.map { it.json }
            } finally {
                __db.endTransaction()
            }
        }

    private class Row(val json: JsonClientEvent, val ongoing: Boolean)

    /**
     * The cursor is closed by use once every row has been read; the sequence ends at the first
     * failed moveToNext.
     */
    private fun query(sql: String, args: List<String>): List<Row> =
        __db.query(sql, args.toTypedArray()).use { c ->
            generateSequence { if (c.moveToNext()) read(c) else null }.toList()
        }

    /**
     * Columns are looked up by name, so getColumnIndexOrThrow throws if the table lacks one of
     * them.
     */
    private fun read(c: Cursor): Row {
        fun str(name: String) = c.getString(c.getColumnIndexOrThrow(name))
        fun long(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
        return Row(
            JsonClientEvent(
                str("user_id"), JsonParser.parseString(str("body")), Date(str("timestamp").toLong()), str("uuid"),
                str("schema_name"), long("schema_version").toInt()
            ),
            long("is_ongoing") != 0L
        )
    }

    /**
     * Returns 0 when the cursor has no row; otherwise returns the first column of the first row.
     */
    private fun count(sql: String, args: List<String>): Int =
        __db.query(sql, args.toTypedArray()).use { if (it.moveToFirst()) it.getInt(0) else 0 }
}
