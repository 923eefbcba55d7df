package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2

/**
 * nextCursor is nullable, but every fetch method takes a non-null cursor.
 */
data class Metadata(
    @field:b_2(value = "nextCursor") val nextCursor: String?
)
