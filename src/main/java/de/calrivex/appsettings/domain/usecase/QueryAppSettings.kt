/*
 * Gives readers the source's settings stream; each read of query returns the source's appSettings
 * flow, with no logic of its own.
 */
package de.calrivex.appsettings.domain.usecase

import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.core.useCase.QueryUseCase
import kotlinx.coroutines.flow.Flow

class QueryAppSettings(private val appSettingsSource: AppSettingsSource) :
    QueryUseCase<AppSettings> {

    val query: Flow<AppSettings> get() = appSettingsSource.appSettings

}
