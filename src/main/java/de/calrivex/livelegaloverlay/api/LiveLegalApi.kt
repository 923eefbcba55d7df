/*
 * Suspending contract that turns a country location into the API model of live legal data.
 */
package de.calrivex.livelegaloverlay.api

import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.livelegaloverlay.model.ApiLiveLegalData

interface LiveLegalApi {
    suspend fun getLegalData(location: CountryLocation): ApiLiveLegalData
}
