/*
 * Handles a profile image click by publishing the profile bottom navigation tab.
 */
package de.calrivex.home.ui

import de.calrivex.usersession.bottomsheet.BottomNavigationTab

internal suspend fun HomeViewModel.sendProfileImageClick() {
    bottomNavTabPublisher.send(BottomNavigationTab.PROFILE)
}
