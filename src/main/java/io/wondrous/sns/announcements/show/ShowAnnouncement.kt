/*
 * Pairs an empty Component interface with a Module whose DEFAULT_VALUE is zero.
 */
package io.wondrous.sns.announcements.show

interface ShowAnnouncement {
    interface Component

    object Module {

        const val DEFAULT_VALUE = 0
    }
}
