package de.calrivex.core.utils

/**
 * @property items - Chunk of paginated response.
 * @property totalCount - Total count of paginated response.
 */
data class PaginatedResponse<T>(
    val items: List<T>,
    val totalCount: Long,
)
