/*
 * Holds the purchase bottom sheet state together with the fragment manager and economy manager it
 * is used alongside.
 */
package de.calrivex.profile.ui.model

import androidx.compose.material.ModalBottomSheetState
import androidx.fragment.app.FragmentManager
import de.calrivex.vpaas.economy.EconomyManager

data class PurchaseDialogState(
    val purchaseBottomSheetState: ModalBottomSheetState,
    val fragmentManager: FragmentManager,
    val economyManager: EconomyManager
)
