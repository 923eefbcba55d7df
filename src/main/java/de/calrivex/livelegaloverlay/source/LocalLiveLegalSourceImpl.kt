/*
 * Keeps a per-user record of legal acceptance in the local database through two DAOs. Reading maps
 * the stored compliance row to a boolean. Accepting writes a user row and then a compliance row
 * marked accepted for the same id.
 */
package de.calrivex.livelegaloverlay.source

import de.calrivex.livelegaloverlay.local.dao.LiveLegalComplianceDao
import de.calrivex.livelegaloverlay.local.model.LocalLiveLegalCompliance
import de.calrivex.user.local.dao.UserDao
import de.calrivex.user.local.model.LocalUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class LocalLiveLegalSourceImpl(
    private val liveLegalComplianceDao: LiveLegalComplianceDao,
    private val userDao: UserDao
) : LocalLiveLegalSource {

    override fun observeLegalAccepted(userId: String): Flow<Boolean> {
        // Return a simple boolean indicating if accepted for this user, default to false if nothing is stored
        return liveLegalComplianceDao.observeCompliance((userId)).map { compliance ->
            compliance?.isAccepted ?: false
        }
    }

    override suspend fun acceptLegalRequirements(userId: String) {
        val user = LocalUser(id = userId)
        // Written before the compliance row, which carries the same user id.
        userDao.insert(user)
        val compliance = (LocalLiveLegalCompliance(userId = userId, isAccepted = true))
        liveLegalComplianceDao.insert(compliance)
    }
}
