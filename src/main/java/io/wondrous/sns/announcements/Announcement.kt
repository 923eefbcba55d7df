/*
 * Declares an empty Announcement interface holding an empty nested Component interface.
 */
package io.wondrous.sns.announcements

interface Announcement {
    interface Component
}
