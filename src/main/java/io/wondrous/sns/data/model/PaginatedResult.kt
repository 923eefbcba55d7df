package io.wondrous.sns.data.model

/**
 * One page of a cursor-paged list: [items] and the cursor that fetches the next page, null on the
 * last page.
 */
data class PaginatedResult<T>(
    val items: List<T>,
    val nextCursor: String?
) {
    val hasMore: Boolean get() = nextCursor != null
}
