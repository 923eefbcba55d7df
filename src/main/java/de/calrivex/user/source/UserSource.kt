/*
 * Contract for user data: update-time and expiry streams, refresh, settings writes and session
 * events.
 */
package de.calrivex.user.source

import de.calrivex.user.domain.model.User
import de.calrivex.user.domain.model.UserSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Main User Data access
 */
interface UserSource {
    fun observeLastUpdate(): Flow<Long>
    fun refresh()
    fun observeExpiry(): Flow<Long>
    suspend fun updateSettings(userId: String, settings: UserSettings)
    /**
     * Being a SharedFlow, several collectors can observe the same User emissions.
     */
    fun sessionEvents(): SharedFlow<User>
}
