package io.wondrous.sns.api.tmg.realtime

import io.reactivex.Flowable

/**
 * Messages published on the realtime socket, one stream per topic.
 */
interface RealtimeApi {

    /**
     * Messages on a public topic, over a connection without the user's token.
     */
    fun events(topic: String): Flowable<TopicEvent>

    /**
     * Messages on a topic of the logged-in user, over a connection that carries the OAuth token.
     */
    fun authenticatedEvents(topic: String): Flowable<TopicEvent>
}
