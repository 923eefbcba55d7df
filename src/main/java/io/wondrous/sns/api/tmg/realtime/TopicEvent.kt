/*
 * Wraps one raw JSON topic message; the empty companion lets callers add companion extensions.
 */
package io.wondrous.sns.api.tmg.realtime

import com.google.gson.JsonElement

data class TopicEvent(
    val message: JsonElement
) {
    companion object
}
