/*
 * Holds one compile-time integer constant, DEFAULT_COUNT, which is set to zero.
 */
package com.meetme.utils.rxjava

object Flowables {
    const val DEFAULT_COUNT = 0
}
