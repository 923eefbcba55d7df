/*
 * Decorates a destination adapter so that each destination it creates is wrapped in
 * TrackingPushDestination. A null result from the delegate stays null.
 */
package io.wondrous.sns.push.tracking

import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushDestinationAdapter

internal class TrackingPushDestinationAdapter constructor(
    private val delegate: SnsPushDestinationAdapter
) : SnsPushDestinationAdapter {

    override fun createDestination(destination: String): SnsPushDestination? =
        delegate.createDestination(destination)?.let(::TrackingPushDestination)
}
