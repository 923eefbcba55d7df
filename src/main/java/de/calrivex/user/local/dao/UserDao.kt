/*
 * Room data access for LocalUser rows, built on the shared BaseDao contract.
 */
package de.calrivex.user.local.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import de.calrivex.database.BaseDao
import de.calrivex.user.local.model.LocalUser

internal abstract class UserDao : BaseDao<LocalUser> {
    /**
     * IGNORE drops a conflicting insert without error, keeping the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract override suspend fun insert(user: LocalUser)
}
