/*
 * Holds a shared request flags constant whose default is zero.
 */
package io.wondrous.sns.api.tmg.util

object Requests {
    const val DEFAULT_FLAGS = 0
}
