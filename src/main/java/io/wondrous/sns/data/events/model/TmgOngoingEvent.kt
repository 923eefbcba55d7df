/*
 * Marks an event as ongoing or not, identified by a UUID.
 */
package io.wondrous.sns.data.events.model

import java.util.UUID

interface TmgOngoingEvent {
    var ongoing: Boolean

    val uuid: UUID
}
