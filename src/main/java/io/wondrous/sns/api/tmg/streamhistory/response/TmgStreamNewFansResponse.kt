package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2

/**
 * The b_2 name "users" differs from newFansList, and metadata.nextCursor may be null.
 */
data class TmgStreamNewFansResponse(
    @field:b_2(value = "metadata") val metadata: Metadata,
    @field:b_2(value = "users") val newFansList: List<TmgNewFan>
)
