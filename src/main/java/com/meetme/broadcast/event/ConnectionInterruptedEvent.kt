package com.meetme.broadcast.event

/**
 * Connection to the Agora servers was interrupted.
 */
@Deprecated(
    message = "As of Agora v2.3.2",
    replaceWith = ReplaceWith(
        "ConnectionStateChangedEvent"
    )
)
/**
 * No state and no equals override, so instances are equal only when identical.
 */
class ConnectionInterruptedEvent : StreamingEvent
