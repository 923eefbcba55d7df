/*
 * Holds one nullable cursor string that Gson reads from the JSON key nextCursor.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class Metadata constructor(
    @SerializedName("nextCursor") val nextCursor: String?
)
