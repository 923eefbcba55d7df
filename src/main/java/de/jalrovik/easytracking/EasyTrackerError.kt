/*
 * Defines the errors the tracker raises, all unchecked RuntimeExceptions under one sealed parent,
 * so a when over them can be exhaustive. Each subclass fixes a message or wraps a cause. The
 * internal ones can only be constructed within this module.
 */
package de.jalrovik.easytracking

import de.renmezo.oasisjsbridge.JsBridgeError

sealed class EasyTrackerError(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause) {
    internal class InvalidJS(message: String? = null, cause: Throwable? = null) : EasyTrackerError(message = message
            ?: "Invalid JS", cause = cause)

    class UnknownException(cause: Throwable) : EasyTrackerError(message = "Unknown exception", cause = cause)
    class JSBridgeError(jsBridgeError: JsBridgeError) : EasyTrackerError(cause = jsBridgeError)
    class EventListenerException(cause: Throwable) : EasyTrackerError(message = "Event listener threw an exception on invocation", cause = cause)

    internal class UnknownCommandType(command: TrackerCommand) : EasyTrackerError(
            message = "Command `$command` unknown."
    )

    /**
     * Only message and cause are passed to the parent; command and key are not kept as properties.
     */
    internal class CommandMissingData internal constructor(
            command: TrackerCommand,
            key: String,
            message: String,
            cause: Throwable? = null
    ) : EasyTrackerError(message, cause)

    internal class TrackerError internal constructor(identifier: String, cause: Throwable) : EasyTrackerError(message = "Tracker `$identifier` error", cause = cause)
    internal class GeneralError(message: String?) : EasyTrackerError(message = message, cause = null)
}
