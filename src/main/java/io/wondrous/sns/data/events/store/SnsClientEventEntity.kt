/*
 * Record of one event: its owning user, body, time, UUID and ongoing flag, with the schema name
 * and version copied from the body by default.
 */
package io.wondrous.sns.data.events.store

import io.wondrous.sns.data.events.model.TmgEventBody
import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Date
import java.util.UUID

data class SnsClientEventEntity(

        @TmgUserId
        val userId: String,

        val body: TmgEventBody,
        val timestamp: Date = Date(),
        val uuid: UUID = UUID.randomUUID(),
        val schemaName: String = body.schema.eventName,
        val schemaVersion: Int = body.schema.version,
        val isOngoing: Boolean = false
) {
    /**
     * Explicit schema values that differ from the body's make construction throw
     * IllegalArgumentException.
     */
    init {
        require(schemaName == body.schema.eventName && schemaVersion == body.schema.version) {
            "Schema name and version must match the schema in the body entity."
        }
    }
}
