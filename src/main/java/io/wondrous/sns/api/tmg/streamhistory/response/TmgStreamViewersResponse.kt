package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2

/**
 * The list is read under the "users" key but exposed as viewers.
 */
data class TmgStreamViewersResponse(
    @b_2("metadata") val metadata: Metadata,
    @b_2("users") val viewers: List<TmgViewer>
)
