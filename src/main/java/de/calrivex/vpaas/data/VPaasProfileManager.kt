/*
 * Contract for watching the diamond and general balances, signalling logout, and pushing profile
 * edits.
 */
package de.calrivex.vpaas.data

import de.calrivex.vpaas.model.VPaasUserUpdate
import kotlinx.coroutines.flow.Flow

interface VPaasProfileManager {
    fun observeDiamondBalance(): Flow<Long>
    fun observeBalance(): Flow<Long>

    fun logout()
    fun updateProfile(user: VPaasUserUpdate)
}
