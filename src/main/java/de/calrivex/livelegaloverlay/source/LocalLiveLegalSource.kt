package de.calrivex.livelegaloverlay.source

import kotlinx.coroutines.flow.Flow

interface LocalLiveLegalSource {
    /**
     * Emits whether the user with this id accepted the legal requirements.
     */
    fun observeLegalAccepted(userId: String): Flow<Boolean>
    suspend fun acceptLegalRequirements(userId: String)
}
