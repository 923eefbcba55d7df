/*
 * Wraps the connections array of a response body as a list.
 */
package io.wondrous.sns.api.tmg.connect.response

import com.google.gson.annotations.SerializedName

data class TmgConnections(
    @SerializedName("connections")
    val connections: List<TmgConnection>
)
