/*
 * Holds the realtime API that event providers such as AuthenticatedEventsProvider read from.
 */
package io.wondrous.sns.api.tmg.realtime

class RealtimeMessageMapperFactory(
    val realtimeApi: RealtimeApi
)
