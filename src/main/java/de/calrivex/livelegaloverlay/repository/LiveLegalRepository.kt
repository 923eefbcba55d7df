/*
 * Contract for reading country-specific legal text, watching whether the current user accepted it,
 * and recording that acceptance.
 */
package de.calrivex.livelegaloverlay.repository

import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.livelegaloverlay.model.LiveLegalData
import kotlinx.coroutines.flow.Flow

interface LiveLegalRepository {

    fun observeLiveLegalData(countryLocation: CountryLocation): Flow<LiveLegalData>
    fun isLegalAccepted(): Flow<Boolean>

    suspend fun acceptLegalRequirements()
}
