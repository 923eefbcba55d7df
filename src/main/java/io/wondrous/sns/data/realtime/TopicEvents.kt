package io.wondrous.sns.data.realtime

import com.google.gson.Gson
import io.wondrous.sns.api.tmg.realtime.TopicEvent
import io.wondrous.sns.data.messages.TmgGenericRealTimeMessage

/**
 * The event's message as the realtime message of its "type"; [gson] carries the deserializer of
 * [TmgGenericRealTimeMessage] that picks the message class.
 */
fun TopicEvent.toRealtimeMessage(gson: Gson): TmgGenericRealTimeMessage =
    gson.fromJson(message, TmgGenericRealTimeMessage::class.java)
