/*
 * Events from the user session screen: switching to a given bottom navigation tab, or logging out.
 */
package de.calrivex.usersession.ui

import de.calrivex.usersession.bottomsheet.BottomNavigationTab

sealed class UserSessionViewEvent {
    data class BottomNavTab(val screen: BottomNavigationTab) : UserSessionViewEvent()
    object LoggedOut : UserSessionViewEvent()
}
