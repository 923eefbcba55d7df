/*
 * Names the three ad break positions, each paired with a lowercase key string.
 */
package de.renmezo.oasisplayer.ad

enum class AdRollType(private val key: String) {
    Preroll("preroll"),
    Midroll("midroll"),
    Postroll("postroll");

    internal companion object
}
