package io.wondrous.sns.data.model

/**
 * A page of items and the score from which the next page starts ("0" only for the first page).
 */
data class ScoredCollection<T>(
    val items: List<T>,
    val score: String
)
