/*
 * Pairs each supported country with its lowercase code; UNSUPPORTED catches unknown codes and
 * Switzerland is the default.
 */
package de.calrivex.countrydetection.domain.model

enum class CountryLocation(private val countryCode: String) {
    GERMANY("de"),
    AUSTRIA("at"),
    SWITZERLAND("ch"),
    UNSUPPORTED(countryCode = "unsupported");

    fun getCountryCode(): String = countryCode

    companion object
}

val DEFAULT_LOCATION = CountryLocation.SWITZERLAND
