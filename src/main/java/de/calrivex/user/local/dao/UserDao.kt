package de.calrivex.user.local.dao

import de.calrivex.database.BaseDao
import de.calrivex.user.local.model.LocalUser

internal abstract class UserDao : BaseDao<LocalUser> {
    /**
     * Delegates straight to the BaseDao insert and adds no behaviour of its own.
     */
    override suspend fun insert(user: LocalUser) {
        super.insert(user)
    }
}
