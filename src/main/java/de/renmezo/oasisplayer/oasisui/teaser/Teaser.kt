/*
 * Immutable value holding one teaser's position and optional display metadata, with every optional
 * field defaulting to null so callers set only what they have.
 */
package de.renmezo.oasisplayer.oasisui.teaser

data class Teaser(val index: Int,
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
