/*
 * Event for a notification that the user opened, holding the push type and an optional message
 * name.
 */
package io.wondrous.sns.push.tracking

internal data class SnsPushOpenedEvent(
    override val pushType: String,
    val pushName: String?
) : SnsPushEvent() {

    override val name: String
        get() = "SnsPushOpenedEvent"

    override val displayName: String
        get() = "Push Notification Opened"
}
