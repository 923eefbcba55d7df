/*
 * Groups an empty Component interface and an empty Module object under GuestNavigation.
 */
package io.wondrous.sns.broadcast.guest.navigation

interface GuestNavigation {

    interface Component

    object Module
}
