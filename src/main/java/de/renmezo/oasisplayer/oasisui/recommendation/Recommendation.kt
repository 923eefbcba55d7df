/*
 * Holds one recommended item: a required index and optional display details that default to null,
 * plus an empty companion for extensions.
 */
package de.renmezo.oasisplayer.oasisui.recommendation

data class Recommendation(
        val index: Int,
        val title: String? = null,
        val subtitle: String? = null,
        val duration: Double? = null,
        val ageRestriction: Int? = null,
        val thumbnailUrl: String? = null,
        val brand: String? = null,
        val parentalRatingCategories: String? = null
) {
    companion object
}
