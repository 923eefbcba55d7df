package de.renmezo.oasisplayer.oasisui.recommendation

/**
 * Data class equality makes this equal to any argument-free RecommendationState().
 */
val defaultRecommendationState = RecommendationState()
