/*
 * Contract for observing app settings as a flow and persisting a new snapshot with a suspending
 * save.
 */
package de.calrivex.appsettings.storage

interface AppSettingsStorage {

    val settings: SettingsFlow

    suspend fun saveSettings(settings: CachedAppSettings)
}
