/*
 * Pairs a topic event provider with a JSON-to-T mapper; application and messageType are only
 * constructor parameters and are not stored.
 */
package io.wondrous.sns.api.tmg.realtime

import com.google.gson.JsonElement
import io.reactivex.Flowable

class RealtimeMessageMapper<T>(
    application: String,
    messageType: String,
    val topicProvider: () -> Flowable<TopicEvent>, val mapper: (JsonElement) -> T
)
