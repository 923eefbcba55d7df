/*
 * Holds an empty component marker and a zero default constant.
 */
package io.wondrous.sns.broadcast.guest.menu

interface GuestMenu {

    interface Component

    object Module {
        const val DEFAULT_VALUE = 0
    }
}
