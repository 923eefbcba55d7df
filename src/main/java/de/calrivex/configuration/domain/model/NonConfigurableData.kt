/*
 * Holds the values the user cannot edit: tokens, detected country, default configuration URL and
 * two SDK versions with defaults. The companion supplies an EMPTY placeholder.
 */
package de.calrivex.configuration.domain.model

import de.calrivex.countrydetection.domain.model.CountryLocation

data class NonConfigurableData(
    val userAuthToken: String,
    val firebaseToken: String,
    val detectedCountryLocation: CountryLocation,
    val defaultEveConfigurationUrl: String,
    val eveSdkVersion: String = "1.6.9",
    val vpaasSdkVersion: String = "5.22.6",
) {
    companion object {
        /**
         * Uses blank strings and UNSUPPORTED for the location, while both SDK versions keep their
         * constructor defaults.
         */
        val EMPTY =
            NonConfigurableData(
                userAuthToken = "",
                firebaseToken = "",
                detectedCountryLocation = CountryLocation.UNSUPPORTED,
                defaultEveConfigurationUrl = "",
            )
    }
}
