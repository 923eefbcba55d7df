/*
 * Streaming event carrying only an integer error code.
 */
package com.meetme.broadcast.event

data class ErrorEvent(val errorCode: Int) : StreamingEvent
