/*
 * Streaming event carrying an API name, its result text and a numeric code.
 */
package com.meetme.broadcast.event

data class AgoraApiEvent(val api: String?, val result: String?, val code: Int) : StreamingEvent
