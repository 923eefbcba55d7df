/*
 * Live broadcast search parameters: strategy, source and network are required, and the other
 * fields are nullable or default to null.
 */
package io.wondrous.sns.data.model.search

data class SnsLiveBroadcastSearchRequest(
    val strategy: String,
    val source: String,
    val network: String,
    val sessionId: String?,
    val defaultUserType: String? = null,
    val filters: SnsLiveSearchFilters? = null,
    val fields: List<String>? = null
) {
    class Builder
}
