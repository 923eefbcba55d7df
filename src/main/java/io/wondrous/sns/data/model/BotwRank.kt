package io.wondrous.sns.data.model

/**
 * A broadcaster-of-the-week rank shown beside a chat name; NONE shows no badge.
 */
enum class BotwRank {
    NONE,
    BRONZE,
    SILVER,
    GOLD
}
