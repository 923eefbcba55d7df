/*
 * Holds the app-level preferences that the settings source reads and saves.
 */
package de.calrivex.appsettings.domain.model

data class AppSettings(
    val pushNotificationsEnabled: Boolean
)
