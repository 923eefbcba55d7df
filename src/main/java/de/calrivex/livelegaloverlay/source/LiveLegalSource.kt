/*
 * Declares the contract for streaming legal text for a detected country location.
 */
package de.calrivex.livelegaloverlay.source

import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.livelegaloverlay.model.LiveLegalData
import kotlinx.coroutines.flow.Flow

interface LiveLegalSource {
    fun observeLegalData(countryLocation: CountryLocation): Flow<LiveLegalData>
}
