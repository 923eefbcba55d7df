/*
 * File-private function object that, on each invocation, asks the factory's realtime API for
 * authenticated events on the stored topic.
 */
package io.wondrous.sns.api.tmg.realtime

import io.reactivex.Flowable

private class AuthenticatedEventsProvider(
    private val factory: RealtimeMessageMapperFactory,
    private val topic: String
) : () -> Flowable<TopicEvent> {
    override fun invoke(): Flowable<TopicEvent> = factory.realtimeApi.authenticatedEvents(topic)
}
