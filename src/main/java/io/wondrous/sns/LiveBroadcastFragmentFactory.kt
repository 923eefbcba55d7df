/*
 * Supplies a new LiveBroadcastFragment on every invoke, shared through a single INSTANCE function
 * object.
 */
package io.wondrous.sns

import kotlin.jvm.internal.Lambda

internal class LiveBroadcastFragmentFactory : Lambda<LiveBroadcastFragment>(0), () -> LiveBroadcastFragment {
    override fun invoke() = LiveBroadcastFragment()

    companion object {
        val INSTANCE = LiveBroadcastFragmentFactory()
    }
}
