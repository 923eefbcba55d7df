/*
 * Lists the four bottom navigation tabs that the publishers carry.
 */
package de.calrivex.usersession.bottomsheet

enum class BottomNavigationTab {
    HOME, LIVE, CHANNELS, PROFILE
}
