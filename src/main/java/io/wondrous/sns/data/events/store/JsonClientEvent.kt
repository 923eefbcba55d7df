package io.wondrous.sns.data.events.store

import com.google.gson.JsonElement
import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Date

/**
 * Keeps uuid as a String and the schema as a separate name and version.
 */
data class JsonClientEvent(
    @TmgUserId val tmgUserId: String,
    val body: JsonElement,
    val date: Date,
    val uuid: String,
    val eventName: String,
    val schemaVersion: Int
)
