/*
 * Holds the overlay's visibility, recommendation list and countdown progress in milliseconds.
 */
package de.renmezo.oasisplayer.oasisui.recommendation

data class RecommendationState(
    val isVisible: Boolean = false,
    val recommendations: List<Recommendation> = emptyList(),
    val countdownActive: Boolean = false,
    val countdownMs: Long = 8000L,
    val countdownMsLeft: Long = 8000L
)
