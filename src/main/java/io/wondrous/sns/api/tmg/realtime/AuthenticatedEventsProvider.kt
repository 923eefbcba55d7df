package io.wondrous.sns.api.tmg.realtime

import io.reactivex.i_2

private class AuthenticatedEventsProvider(
    private val factory: RealtimeMessageMapperFactory,
    private val topic: String
) : () -> i_2<TopicEvent> {
    /**
     * Each call asks realtimeApi for a new stream, and this class caches nothing between calls.
     */
    override fun invoke(): i_2<TopicEvent> = factory.realtimeApi.authenticatedEvents(topic)
}
