/*
 * Stored event as JSON with its user, date, UUID, name and schema version; requestObject maps it
 * to an ingest item, giving the date as epoch milliseconds.
 */
package io.wondrous.sns.data.events.store

import com.google.gson.JsonElement
import io.wondrous.sns.api.tmg.events.request.TmgClientEventItem
import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Date

data class JsonClientEvent(
    @TmgUserId val tmgUserId: String,
    val body: JsonElement,
    val date: Date,
    val uuid: String,
    val eventName: String,
    val schemaVersion: Int
)

/** The event as the events ingest takes it. */
fun JsonClientEvent.requestObject(): TmgClientEventItem? = TmgClientEventItem(eventName, schemaVersion, date.time, uuid, body)
