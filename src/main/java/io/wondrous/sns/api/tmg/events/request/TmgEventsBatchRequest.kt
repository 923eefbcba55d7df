/*
 * Wraps the client events under the JSON key events for the batch endpoint.
 */
package io.wondrous.sns.api.tmg.events.request

import com.google.gson.annotations.SerializedName

data class TmgEventsBatchRequest(@SerializedName("events") val events: List<TmgClientEventItem>) {
    init {
        // An empty list makes construction throw IllegalArgumentException.
        require(events.isNotEmpty()) { "Useless batch of empty events." }
    }

    companion object
}
