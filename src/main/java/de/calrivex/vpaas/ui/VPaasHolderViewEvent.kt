/*
 * Closed set of events: two payload-free singletons, one carrying a bottom-navigation tab and one
 * carrying a broadcast id.
 */
package de.calrivex.vpaas.ui

import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.usersession.bottomsheet.BottomNavigationTab

sealed class VPaasHolderViewEvent {

    object GoLive : VPaasHolderViewEvent()

    object LegalRequirementsAccepted : VPaasHolderViewEvent()

    data class BottomNavTab(val screen: BottomNavigationTab) : VPaasHolderViewEvent()

    data class NavigateToStream(val broadcastId: BroadcastId) : VPaasHolderViewEvent()
}
