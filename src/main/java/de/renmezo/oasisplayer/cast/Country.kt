package de.renmezo.oasisplayer.cast

/**
 * Those countries represent available country-specific settings for the OasisCast client.
 */
enum class Country(private val countryCode: String) {
    /**
     * The private codes are lowercase ISO 3166-1 alpha-2 country codes.
     */
    GERMANY("de"),
    AUSTRIA("at"),
    SWITZERLAND("ch"),
}
