/*
 * Declares the one suspending call that fetches the caller's country code.
 */
package de.calrivex.countrydetection.client.api

import de.calrivex.countrydetection.client.model.ApiCountryDetectionResponse

interface CountryDetectionApi {
    suspend fun getCountryLocation(): ApiCountryDetectionResponse
}
