package io.wondrous.sns.api.tmg.realtime

import fe.o_2
import io.reactivex.i_2

/**
 * application and messageType are not stored; only topicProvider and mapper stay reachable.
 */
class RealtimeMessageMapper<T>(
    application: String,
    messageType: String,
    val topicProvider: () -> i_2<TopicEvent>, val mapper: (o_2) -> T
)
