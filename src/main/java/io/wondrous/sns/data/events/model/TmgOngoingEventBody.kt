/*
 * Body with an ongoing flag, initially false, and a random per-instance UUID; both are transient,
 * so kept out of JSON.
 */
package io.wondrous.sns.data.events.model

import androidx.annotation.RestrictTo
import java.util.UUID

abstract class TmgOngoingEventBody(schema: TmgEventSchema) : TmgEventBody(schema), TmgOngoingEvent {
    @Transient
    override var ongoing = false

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Transient
    override val uuid: UUID = UUID.randomUUID()

}
