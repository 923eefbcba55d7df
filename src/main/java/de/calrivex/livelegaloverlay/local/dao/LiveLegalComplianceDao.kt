/*
 * Room DAO that streams one user's stored acceptance row, with write operations inherited from
 * BaseDao.
 */
package de.calrivex.livelegaloverlay.local.dao

import androidx.room.Dao
import androidx.room.Query
import de.calrivex.database.BaseDao
import de.calrivex.livelegaloverlay.local.model.LocalLiveLegalCompliance
import kotlinx.coroutines.flow.Flow

@Dao
internal abstract class LiveLegalComplianceDao : BaseDao<LocalLiveLegalCompliance> {

    @Query(
        "SELECT * FROM local_live_legal_compliance " +
                "WHERE userId = :userId"
    )
    /**
     * Emits null while no row exists for the given user.
     */
    abstract fun observeCompliance(userId: String): Flow<LocalLiveLegalCompliance?>
}
