package io.wondrous.sns.api.tmg.realtime

import fe.o_2

data class TopicEvent(
    val message: o_2
) {
    /**
     * An empty companion gives extension functions a target, so they can be called as
     * TopicEvent.name().
     */
    companion object
}
