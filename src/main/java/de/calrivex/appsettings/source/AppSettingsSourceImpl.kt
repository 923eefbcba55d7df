/*
 * Converts between the storage and domain models both ways: reads turn each stored
 * CachedAppSettings, which may be null, into AppSettings, and saves copy the single flag into a
 * new CachedAppSettings.
 */
package de.calrivex.appsettings.source

import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.storage.AppSettingsStorage
import de.calrivex.appsettings.storage.CachedAppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppSettingsSourceImpl(
    private val appSettingsStorage: AppSettingsStorage
) : AppSettingsSource {

    // Falls back to push notifications enabled when nothing is stored yet
    override val appSettings: Flow<AppSettings>
        get() = appSettingsStorage.settings
            .map {
                // Example: a null emission yields pushNotificationsEnabled = true, while a stored
                // false stays false.
                AppSettings(pushNotificationsEnabled = it?.pushNotificationsEnabled ?: true)
            }

    override suspend fun saveAppSettings(appSettings: AppSettings) {
        appSettingsStorage.saveSettings(
            CachedAppSettings(
                pushNotificationsEnabled = appSettings.pushNotificationsEnabled
            )
        )
    }
}
