/*
 * Serializable settings snapshot, stored as JSON, holding only the push-notification flag.
 */
package de.calrivex.appsettings.storage

import kotlinx.serialization.Serializable

@Serializable
data class CachedAppSettings(
    val pushNotificationsEnabled: Boolean
)
