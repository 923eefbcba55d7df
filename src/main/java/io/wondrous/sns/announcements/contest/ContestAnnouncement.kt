/*
 * Declares an empty Component marker and a Module holding DEFAULT_VALUE zero.
 */
package io.wondrous.sns.announcements.contest

interface ContestAnnouncement {

    interface Component

    object Module {
        const val DEFAULT_VALUE = 0
    }

}
