/*
 * Maps the destination string "tmg:live:broadcast" to a new SnsLiveBroadcastDestination, and
 * returns null for any other destination.
 */
package io.wondrous.sns.push.live

import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushDestinationAdapter

class SnsLiveBroadcastDestinationAdapter : SnsPushDestinationAdapter {

    override fun createDestination(destination: String): SnsPushDestination? =
        if (destination == "tmg:live:broadcast") {
            SnsLiveBroadcastDestination()
        } else null
}
