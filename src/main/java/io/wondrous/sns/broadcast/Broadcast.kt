/*
 * Nests an empty object and an empty interface with no members of their own.
 */
package io.wondrous.sns.broadcast

class Broadcast {
    object Module

    interface Component
}
