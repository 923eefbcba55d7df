/*
 * Outcome of sending a client event: Ok carries the event's uuid and optionally the event sent,
 * while Error carries a message, optional schema name, version and uuid, and a list of error
 * strings.
 */
package io.wondrous.sns.data.events

import io.wondrous.sns.api.tmg.events.request.TmgClientEventItem

sealed class TmgEventStatus {

    data class Ok(val uuid: String, val originalEvent: TmgClientEventItem? = null): TmgEventStatus()

    data class Error(
        val message: String,
        val uuid: String?,
        val schemaName: String?,
        val schemaVersion: Int?,
        val errors: List<String?> = emptyList()): TmgEventStatus()
}
