/*
 * Names an event type and its version; equal by both values.
 */
package io.wondrous.sns.data.events.model

data class TmgEventSchema(val eventName: String, val version: Int)
