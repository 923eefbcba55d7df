/*
 * Marker interface with a nested Component interface and Module object, neither of which has
 * members.
 */
package io.wondrous.sns.broadcast.guest.request

import sns.experimental.SnsFutureInternal

@SnsFutureInternal
interface GuestRequests {

    interface Component

    object Module
}
