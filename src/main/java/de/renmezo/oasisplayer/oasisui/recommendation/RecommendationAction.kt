/*
 * Closed set of recommendation actions; only Play carries data, namely the chosen item.
 */
package de.renmezo.oasisplayer.oasisui.recommendation

sealed class RecommendationAction {
    object Close : RecommendationAction()
    object CancelCountdown : RecommendationAction()
    data class Play(val item: Recommendation) : RecommendationAction()
}
