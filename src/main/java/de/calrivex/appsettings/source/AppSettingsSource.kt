/*
 * Contract between the use cases and storage: a settings stream and a suspending save.
 */
package de.calrivex.appsettings.source

import de.calrivex.appsettings.domain.model.AppSettings
import kotlinx.coroutines.flow.Flow

interface AppSettingsSource {

    val appSettings: Flow<AppSettings>

    suspend fun saveAppSettings(appSettings: AppSettings)

}
