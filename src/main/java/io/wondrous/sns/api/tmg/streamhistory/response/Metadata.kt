/*
 * Paging metadata whose nextCursor is nullable, so a response may carry no cursor.
 */
package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName

data class Metadata(
    @field:SerializedName(value = "nextCursor") val nextCursor: String?
)
