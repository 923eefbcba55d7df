/*
 * Abstraction for a shared stream of detected country locations.
 */
package de.calrivex.countrydetection.source

import de.calrivex.countrydetection.domain.model.CountryLocation
import kotlinx.coroutines.flow.SharedFlow

interface CountryLocationSource {

    fun observeCountryLocation(): SharedFlow<CountryLocation>
}
