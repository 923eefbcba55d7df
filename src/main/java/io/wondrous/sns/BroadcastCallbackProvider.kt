/*
 * Exposes the broadcast callback holder that Fragment.findBroadcastCallback searches a fragment's
 * parents for.
 */
package io.wondrous.sns

interface BroadcastCallbackProvider {
    val broadcastCallback: BroadcastCallbackHolder
}
