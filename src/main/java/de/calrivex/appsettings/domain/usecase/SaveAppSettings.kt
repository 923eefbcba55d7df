/*
 * Passes a settings value to the source to be saved; invoke suspends until the source's
 * saveAppSettings returns, so callers must run in a coroutine.
 */
package de.calrivex.appsettings.domain.usecase

import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.core.useCase.CommandUseCaseWithParam

class SaveAppSettings(private val appSettingsSource: AppSettingsSource) :
    CommandUseCaseWithParam<AppSettings> {

    suspend operator fun invoke(value: AppSettings) {
        appSettingsSource.saveAppSettings(value)
    }

}
